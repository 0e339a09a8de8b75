package kd.sit.sitbp.business.servicehelper;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class SITPermissionServiceHelper {
    /**
     * Whether the current user holds the function permission on the entity of the application.
     */
    public static boolean hasPerm(String appId, String entityNumber, String permItemId) {
        // The check always uses the user of the current request. No other user can be passed.
        return PermissionServiceHelper.checkFunctionPermission(RequestContext.get().getCurrUserId(), appId,
            entityNumber, permItemId);
    }
}
