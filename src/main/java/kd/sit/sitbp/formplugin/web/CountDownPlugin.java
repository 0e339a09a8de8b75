/*
 * Shows a confirmation dialog whose OK button stays disabled during a countdown driven by a
 * progress bar. afterCreateNewData fills the title, HTML content and More button visibility from
 * the caller's custom parameters, starts the bar, stores the remaining seconds as a string under
 * "count" in the page cache and puts "5s" on the disabled OK button. registerListener subscribes
 * onProgress to the same bar. Each progress tick lowers the cached count and relabels the button
 * until the count reaches zero; then the button is enabled with its localized caption and the bar
 * stops. Clicking OK returns Boolean.TRUE to the parent and closes the dialog.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.plugin.AbstractFormPlugin;

public class CountDownPlugin extends AbstractFormPlugin implements ProgresssListener {

    private static final String BTN_MORE = "btnmore";

    private static final String BTN_OK = "btnok";


    @Override
    public void initialize() {
        this.addClickListeners(BTN_MORE, BTN_OK);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        ProgressBar bar = this.getView().getControl("progressbarap");
        bar.start();

        FormShowParameter parameter = this.getView().getFormShowParameter();
        Label label = this.getControl("ftitle");
        label.setText((String) parameter.getCustomParam("title"));

        Html content = this.getControl("fcontent");
        content.setConent((String) parameter.getCustomParam("content"));

        // The More button is hidden unless the caller passed hasMore as Boolean.TRUE, so an absent
        // (null) parameter also hides it.
        if (Boolean.TRUE != parameter.getCustomParam("hasMore")) {
            this.getView().setVisible(Boolean.FALSE, new String[] {BTN_MORE});
        }

        // 5秒倒计时
        IPageCache pageCache = this.getView().getPageCache();
        // The count is kept as a string in the page cache so that it carries over between separate
        // progress callbacks, where onProgress parses it back.
        pageCache.put("count", "5");
        Map<String, Object> ctrl = new HashMap<>(16);
        Map<String, String> name = new HashMap<>(16);
        String langKey = RequestContext.get().getLang().name();
        // The caption map is keyed by the current request language name, so only that language's
        // text is replaced.
        name.put(langKey, 5 + "s");
        ctrl.put("l", "1");
        ctrl.put("text", name);
        this.getView().updateControlMetadata(BTN_OK, ctrl);
        // OK stays disabled until onProgress reaches zero.
        this.getView().setEnable(false, BTN_OK);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        ProgressBar progressBar = this.getView().getControl("progressbarap");
        progressBar.addProgressListener(this);
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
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

    @Override
    public void onProgress(ProgressEvent evt) {
        IPageCache pageCache = this.getView().getPageCache();
        String num = pageCache.get("count");
        int count = Integer.parseInt(num);
        String localLangValue = (String) ResManager.getLocaleString("\u786e\u5b9a", "CountDownPlugin_0",
            "sit-sitbp-formplugin").get(RequestContext.get().getLang().name());
        String langKey = RequestContext.get().getLang().name();
        // Starting from 5, successive ticks show 4s, 3s, 2s, 1s and 0s and leave the count at 0;
        // the sixth tick takes this branch, restores the caption, enables OK and stops the bar.
        if (count == 0) {
            Map<String, Object> ctrl = new HashMap<>(16);
            // 设置按钮文本
            Map<String, String> name = new HashMap<>(16);
            name.put(langKey, localLangValue);
            ctrl.put("l", "0");
            ctrl.put("text", name);
            this.getView().updateControlMetadata(BTN_OK, ctrl);
            this.getView().setEnable(true, BTN_OK);
            ProgressBar bar = this.getView().getControl("progressbarap");
            bar.stop();
            // Drops the countdown state once the button is usable.
            pageCache.remove("count");
        } else {
            Map<String, Object> ctrl = new HashMap<>(16);
            Map<String, String> name = new HashMap<>(16);
            // The label shows the value after this tick, so a cached 3 displays "2s" and stores 2.
            name.put(langKey, (count - 1) + "s");
            ctrl.put("l", "1");
            ctrl.put("text", name);
            this.getView().updateControlMetadata(BTN_OK, ctrl);
            this.getView().setEnable(Boolean.FALSE, BTN_OK);
            count = count - 1;
            pageCache.put("count", String.valueOf(count));
        }
    }
}
