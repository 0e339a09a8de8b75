/*
 * Shows a confirmation dialog whose title comes from the "title" custom parameter. Only when
 * "btnCustom" is `Boolean.TRUE` do the "btnCancelShow", "btnOkShow", "btnCancelMeta" and
 * "btnOkMeta" parameters hide buttons or replace their metadata. Clicking OK returns
 * "callbackContent", or the YES code when that is absent, to the parent and closes the dialog.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sit.sitbp.common.enums.YesOrNoEnum;

/**
 * @Description 提示框<br>
 */
public class ConfirmPlugin extends AbstractFormPlugin {
    private static final String BTN_OK = "btnok";

    @Override
    public void initialize() {
        this.addClickListeners(BTN_OK);
    }

    @Override
    public void afterCreateNewData(EventObject event) {
        FormShowParameter parameter = getView().getFormShowParameter();
        Label label = this.getControl("title");
        label.setText((String) parameter.getCustomParam("title"));

        // Button settings are ignored unless "btnCustom" is exactly `Boolean.TRUE`, so a missing
        // or other value keeps both buttons as designed.
        if (Boolean.TRUE.equals(parameter.getCustomParam("btnCustom"))) {
            // A button is hidden only for an explicit `FALSE`; otherwise it stays visible and its
            // metadata map, when given, replaces the control's metadata.
            if (Boolean.FALSE.equals(parameter.getCustomParam("btnCancelShow"))) {
                getView().setVisible(Boolean.FALSE, "btncanel");
            } else {
                Map<String, Object> btnCancelMeta = (Map<String, Object>) parameter.getCustomParam("btnCancelMeta");
                if (btnCancelMeta != null) {
                    getView().updateControlMetadata("btncanel", btnCancelMeta);
                }
            }
            if (Boolean.FALSE.equals(parameter.getCustomParam("btnOkShow"))) {
                getView().setVisible(Boolean.FALSE, "btnok");
            } else {
                Map<String, Object> btnOkMeta = (Map<String, Object>) parameter.getCustomParam("btnOkMeta");
                if (btnOkMeta != null) {
                    getView().updateControlMetadata("btnok", btnOkMeta);
                }
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
            case BTN_OK:
                IFormView view = getView();
                Object callbackContent = view.getFormShowParameter().getCustomParam("callbackContent");
                // Without "callbackContent" the parent receives the YES code, so callers that pass
                // nothing still get a confirmation value.
                if (callbackContent == null) {
                    view.returnDataToParent(YesOrNoEnum.YES.getCode());
                } else {
                    view.returnDataToParent(callbackContent);
                }
                view.close();
                break;
            default:
        }
    }
}
