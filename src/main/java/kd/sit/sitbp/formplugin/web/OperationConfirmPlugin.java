/*
 * Shows a confirm dialog with a title and an HTML error message taken from the caller's
 * parameters. OK returns Boolean.TRUE to the parent and closes the dialog. More, visible only when
 * hasMore is Boolean.TRUE, opens a modal operation-result form with pkNumbers and operateName
 * passed on. Before that form is shown, setFailMessageToCache turns each "failList" string into an
 * error entry of a new OperationResult, serializes it and stores it under "operationresult" in
 * this dialog's page cache.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 操作确认提示窗口
 *
 */
public class OperationConfirmPlugin extends AbstractFormPlugin {

    private static final String BTN_MORE = "btnmore";

    private static final String BTN_OK = "btnok";


    @Override
    public void initialize() {
        this.addClickListeners(BTN_MORE, BTN_OK);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Label label = this.getControl("ftitle");
        label.setText((String) parameter.getCustomParam("title"));

        Html content = this.getControl("fcontent");
        content.setConent((String) parameter.getCustomParam("errorMsg"));

        // A null or non-TRUE hasMore hides the More button.
        if (Boolean.TRUE != parameter.getCustomParam("hasMore")) {
            this.getView().setVisible(Boolean.FALSE, new String[] {BTN_MORE});
        }
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
            case BTN_MORE:
                this.showMore();
                break;
            case BTN_OK:
                this.returnTrueToParent();
                break;
            default:
                break;
        }
    }

    private void returnTrueToParent() {
        IFormView view = this.getView();
        view.returnDataToParent(Boolean.TRUE);
        view.close();
    }

    private void showMore() {
        FormShowParameter param = this.getView().getFormShowParameter();
        IFormView view = this.getView();

        // Opened as a modal child of this dialog, which stays open underneath.
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId("ide_showoperationresult");
        parameter.setCustomParam("pkNumbers", param.getCustomParam("pkNumbers"));
        parameter.setCustomParam("operateName", param.getCustomParam("operateName"));

        // The cache is written before showForm, so the serialized result is already stored when
        // the child form opens.
        this.setFailMessageToCache();
        view.showForm(parameter);
    }

    private void setFailMessageToCache() {
        FormShowParameter param = this.getView().getFormShowParameter();
        Object operateName = param.getCustomParam("operateName");
        // The page cache is this dialog's own, obtained as a view service.
        IPageCache pageCache = this.getView().getService(IPageCache.class);
        DataEntitySerializerOption option = new DataEntitySerializerOption();
        // Complex properties are included so that the nested error entries are serialized.
        option.setIncludeComplexProperty(true);
        OperationResult operationResult = new OperationResult();
        List<OperateErrorInfo> allErrorInfo = operationResult.getAllErrorInfo();
        Object failListObj = param.getCustomParam("failList");
        // Without a failList, an empty result is still serialized and cached, replacing any
        // earlier value under the key.
        if (failListObj != null) {
            List<String> failList = (List<String>) failListObj;
            for (String message : failList) {
                OperateErrorInfo errorInfo = new OperateErrorInfo();
                errorInfo.setMessage(message);
                // The title is set only when an operation name was passed.
                if (operateName != null) {
                    errorInfo.setTitle(operateName.toString());
                }
                // Every entry gets the Error level, stored in its string form.
                errorInfo.setErrorLevel(String.valueOf(ErrorLevel.Error));
                allErrorInfo.add(errorInfo);
            }
        }
        String serialResult = DataEntitySerializer.serializerToString(operationResult, option);
        pageCache.put("operationresult", serialResult);
    }
}
