/*
 * Fills a result dialog from custom parameters set by the opener: a title, an HTML message and a
 * flag that decides whether the "more" button shows. Clicking either button returns a boolean to
 * the parent page and then closes the dialog.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

public class OperationResultsPlugin extends AbstractFormPlugin {

    private static final String BTN_MORE = "btnmore";
    private static final String BTN_BUTTONAP = "buttonap";

    @Override
    public void initialize() {
        this.addClickListeners(BTN_MORE,BTN_BUTTONAP);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        IFormView view = this.getView();
        FormShowParameter p = view.getFormShowParameter();
        String title = (String) p.getCustomParam("title");
        // An empty or missing title hides the whole "flexline" row, but the label below is still
        // given the same value.
        if(HRStringUtils.isEmpty(title)){
            view.setVisible(Boolean.FALSE, "flexline");
        }
        Label ftitle = this.getControl("ftitle");
        ftitle.setText(title);
        Html fcontent = this.getControl("fcontent");
        String errorMsg = (String) p.getCustomParam("errorMsg");
        fcontent.setConent(errorMsg);

        // This is a reference comparison, so the button stays visible only when "hasMore" is the
        // Boolean.TRUE instance; a missing parameter (null) hides it.
        if(Boolean.TRUE != p.getCustomParam("hasMore")){
            view.setVisible(Boolean.FALSE, BTN_MORE);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        // The button pressed picks the value returned: btnmore returns false and buttonap returns
        // true. Any other key does nothing.
        switch (key){
            case BTN_MORE:returnToParent(false);break;
            case BTN_BUTTONAP:returnToParent(true);break;
            default:break;
        }
    }

    /**
     * Returns the flag before closing, so the parent receives it when the dialog closes.
     */
    private void returnToParent(boolean flag) {
        IFormView view = this.getView();
        view.returnDataToParent(flag);
        view.close();
    }
}
