/*
 * Holds prompt texts with their resource ids. Each text is returned through
 * ResManager.loadKDString, which is passed the stored text, its resource id and the
 * "sit-sitbp-common" project.
 */
package kd.sit.sitbp.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 社保提示信息
 */
public enum SInsuranceInfoEnum {
    COMMON_BATCH_OP_TIPS("执行中...", "SInsuranceInfoEnum_0");

    private final String errInfo;
    private final String resourceId;

    SInsuranceInfoEnum(String errInfo, String resourceId) {
        this.errInfo = errInfo;
        this.resourceId = resourceId;
    }

    public String getErrInfo() {
        return ResManager.loadKDString(errInfo, resourceId, "sit-sitbp-common");
    }
}
