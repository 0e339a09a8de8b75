// Stand-in of the host (form platform): an open form as its plug-ins see it.
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    String getPageId();

    String getEntityId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    <T extends Control> T getControl(String key);

    IFormView getView(String pageId);

    IFormView getParentView();

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setStatus(OperationStatus status);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    /**
     * Binds the data again: beforeBindData, then afterBindData.
     */
    void updateView();

    /**
     * Redraws one control on the client.
     */
    void updateView(String key);

    void sendFormAction(IFormView view);

    void cacheFormShowParameter();

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showErrMessage(String message, String title);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
        ConfirmCallBackListener listener, Map<Integer, String> buttonNames);
}
