/*
 * Shows an operation-result dialog: an optional head text, a title, an HTML error message and a
 * More button shown only when hasMore is Boolean.TRUE. While creating its data, it logs each
 * "failList" message against the parent view under the operation name. The buttonap control
 * returns Boolean.TRUE to the parent and closes. More passes the details to the parent: it
 * serializes an OperationResult with one Error entry per failure into the parent's page cache,
 * opens the modal detail form from the parent, sends the parent's actions and closes this dialog.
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
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.helper.SITLogServiceHelper;

/**
 * 操作结果显示窗口
 *
 */
public class OperationResultPlugin extends AbstractFormPlugin {

    private static final String BTN_MORE = "btnmore";
    private static final String BTN_BUTTONAP = "buttonap";

    @Override
    public void initialize() {
        this.addClickListeners(BTN_MORE, BTN_BUTTONAP);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        String title = (String) parameter.getCustomParam("title");
        // 空标题不显示图标分割线
        if (HRStringUtils.isEmpty(title)) {
            // An empty or null title also hides the flexline separator.
            this.getView().setVisible(Boolean.FALSE, new String[] {"flexline"});
        }
        // head为空，显示默认值，不为空显示参数值
        String head = (String) parameter.getCustomParam("head");
        // Without a head parameter, the head label keeps its designed text.
        if (!HRStringUtils.isEmpty(head)) {
            Label headLabel = this.getControl("head");
            headLabel.setText(head);
        }
        Label label = this.getControl("ftitle");
        label.setText(title);
        String opName = (String) parameter.getCustomParam("operateName");
        List<String> failList = (List<String>) parameter.getCustomParam("failList");
        // An absent failList means nothing is logged.
        if (failList != null) {
            for (String fail : failList) {
                // One log entry is written per failure, recorded against the parent view and
                // tagged with the operation name.
                SITLogServiceHelper.addLog(this.getView().getParentView(), opName, fail);
            }
        }
        Html content = this.getControl("fcontent");
        content.setConent((String) parameter.getCustomParam("errorMsg"));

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
            case BTN_BUTTONAP:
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
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId("ide_showoperationresult");
        parameter.setCustomParam("pkNumbers", param.getCustomParam("pkNumbers"));
        parameter.setCustomParam("operateName", param.getCustomParam("operateName"));
        this.setFailMessageToCache();
        // The detail form is opened from the parent so that it stays open after this dialog closes
        // below.
        view.getParentView().showForm(parameter);
        // The parent view was changed while handling this view's event, so its actions are sent
        // explicitly.
        view.sendFormAction(view.getParentView());
        // 关闭当前页面
        view.close();
    }

    private void setFailMessageToCache() {
        FormShowParameter param = this.getView().getFormShowParameter();
        Object operateName = param.getCustomParam("operateName");
        // Unlike the confirm dialog, the result goes into the parent's page cache, the view that
        // opens the detail form, because this dialog is closed right afterwards.
        IPageCache pageCache = this.getView().getParentView().getService(IPageCache.class);
        DataEntitySerializerOption option = new DataEntitySerializerOption();
        option.setIncludeComplexProperty(true);
        OperationResult operationResult = new OperationResult();
        List<OperateErrorInfo> allErrorInfo = operationResult.getAllErrorInfo();
        Object failListObj = param.getCustomParam("failList");
        // Without a failList, an empty result is still serialized and stored.
        if (failListObj != null) {
            List<String> failList = (List<String>) failListObj;
            for (String message : failList) {
                OperateErrorInfo errorInfo = new OperateErrorInfo();
                errorInfo.setMessage(message);
                if (operateName != null) {
                    errorInfo.setTitle(operateName.toString());
                }
                // Every entry is marked with the Error level as a string.
                errorInfo.setErrorLevel(String.valueOf(ErrorLevel.Error));
                allErrorInfo.add(errorInfo);
            }
        }
        String serialResult = DataEntitySerializer.serializerToString(operationResult, option);
        pageCache.put("operationresult", serialResult);
    }
}
