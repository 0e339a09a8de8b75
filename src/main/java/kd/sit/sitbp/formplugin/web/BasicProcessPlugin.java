/*
 * Runs a progress dialog that polls values written to its page cache. `beforeBindData` fills
 * fields from the "fieldVal" custom parameter and label texts from "labelVal", then starts the
 * progress bar. Each `onProgress` tick reads "progress", "totalNum", "successNum", "failNum" and
 * "finish" from the cache. Progress is held below 100 until "finish" is true, which completes the
 * bar and calls the callback. Releasing the page stops the bar.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sit.sitbp.common.api.ProgressCallback;
import kd.sit.sitbp.common.util.datatype.BaseDataConverter;

import org.apache.commons.collections.MapUtils;

public class BasicProcessPlugin extends HRDynamicFormBasePlugin implements ProgresssListener {
    private static final String KEY_PROGRESSBAR = "progressbarap";

    /**
     * Full completion, reported only once the cache's "finish" flag is true.
     */
    public static final int PERCENTAGE_ALL = 100;
    /**
     * The most a tick reports while "finish" is not yet true.
     */
    public static final int PERCENTAGE_ALL_DELAY = 99;

    @Override
    public void registerListener(EventObject event) {
        ProgressBar progressBar = this.getView().getControl(KEY_PROGRESSBAR);
        progressBar.addProgressListener(this);
    }

    @Override
    public void beforeBindData(EventObject event) {
        Map<String, Object> fieldVal = (Map<String, Object>) this.getView().getFormShowParameter().getCustomParam("fieldVal");
        // Values are set between `beginInit` and `endInit`, and the model is then marked
        // unchanged, so prefilled values do not leave the form flagged as edited.
        this.getModel().beginInit();
        if (MapUtils.isNotEmpty(fieldVal)) {
            for (Map.Entry<String, Object> entry : fieldVal.entrySet()) {
                this.getModel().setValue(entry.getKey(), entry.getValue());
            }
        }
        Map<String, Object> labelVal = (Map<String, Object>) this.getView().getFormShowParameter().getCustomParam("labelVal");
        if (MapUtils.isNotEmpty(labelVal)) {
            for (Map.Entry<String, Object> entry : labelVal.entrySet()) {
                // Each "labelVal" key is taken as the key of a Label control on this form.
                Label title = this.getControl(entry.getKey());
                title.setText(BaseDataConverter.toString(entry.getValue()));
            }
        }
        this.getModel().endInit();
        this.getModel().setDataChanged(false);

        ProgressBar bar = this.getView().getControl(KEY_PROGRESSBAR);
        // The bar is started only after the fields are filled, so polling begins once the initial
        // values are in place.
        bar.start();
    }

    @Override
    public void onProgress(ProgressEvent event) {
        IPageCache pageCache = this.getView().getPageCache();
        String progressStr = pageCache.get("progress");
        // A missing or empty "progress" entry counts as 0.
        int progress = 0;
        if (!StringUtils.isEmpty(progressStr)) {
            progress = (Integer) BaseDataConverter.convert(progressStr, Integer.class);
        }
        // A reported value of 100 or more is held at 99 until "finish" is set. For example, a
        // cached "100" with "finish" false shows 99, so the bar does not look complete before the
        // work ends.
        if (progress >= PERCENTAGE_ALL) {
            progress = PERCENTAGE_ALL_DELAY;
        }
        event.setProgress(progress);

        // The counters are reread and written to the model on every tick, so the fields follow the
        // cache.
        this.getModel().setValue("totalnum", BaseDataConverter.convert(pageCache.get("totalNum"), Integer.class));
        this.getModel().setValue("successnum", BaseDataConverter.convert(pageCache.get("successNum"), Integer.class));
        this.getModel().setValue("failnum", BaseDataConverter.convert(pageCache.get("failNum"), Integer.class));

        // A missing "finish" entry converts to `FALSE`, so the dialog keeps polling.
        Boolean finishFlag = (Boolean) BaseDataConverter.convert(pageCache.get("finish"), Boolean.class, Boolean.FALSE);
        // Once "finish" is true, 100 is reported, the bar stops and the callback named by the
        // "callback" custom parameter runs once.
        if (finishFlag != null && finishFlag) {
            event.setProgress(PERCENTAGE_ALL);
            ProgressBar bar = this.getView().getControl(KEY_PROGRESSBAR);
            bar.stop();

            String name = (String) getView().getFormShowParameter().getCustomParam("callback");
            ProgressCallback.commCallback(name, this.getView());
        }
    }

    @Override
    public void pageRelease(EventObject event) {
        // Stopping the bar on release ends the progress polling for a closed page.
        ProgressBar bar = this.getView().getControl(KEY_PROGRESSBAR);
        bar.stop();
    }
}
