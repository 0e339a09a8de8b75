/*
 * Tests the progress dialog "sitbp_basicprocess". Custom params preset field values and label
 * texts. Each progress bar tick reads "progress" and "successNum" from the page cache, and the
 * callback class named in the params runs once the "finish" flag is set. Finished stores the view
 * it received in a static field, so the test can check whether the callback ran and with which
 * view.
 */
package kd.sit.sitbp.formplugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.Test;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.mvc.form.FormView;
import kd.sit.sitbp.common.api.ProgressCallback;

public class BasicProcessPluginTest {
    /**
     * Static because the dialog creates its own Finished instance from the class name, which the
     * test cannot reach.
     */
    static IFormView calledBack;

    public static class Finished implements ProgressCallback {
        @Override
        public void callback(IFormView view) {
            calledBack = view;
        }
    }

    @Test
    public void progressFollowsThePageCacheAndTheCallbackRunsAtTheFinish() {
        FormView dialog = Forms.open("sitbp_basicprocess", "fieldVal", Collections.singletonMap("totalnum", 3),
            "labelVal", Collections.singletonMap("title", "正在计算"), "callback", Finished.class.getName());
        assertEquals(3, dialog.getModel().getDataEntity().get("totalnum"));
        // Presetting totalnum from the params must not mark the model as changed.
        assertFalse(dialog.getModel().getDataChanged());
        assertEquals("正在计算", ((Label) dialog.getControl("title")).getText());
        ProgressBar bar = dialog.getControl("progressbarap");
        IPageCache cache = dialog.getPageCache();

        cache.put("progress", "40");
        cache.put("successNum", "1");
        assertEquals(40, bar.tick());
        assertEquals(1, dialog.getModel().getDataEntity().get("successnum"));

        cache.put("progress", "100");
        // A progress of 100 without the finish flag is held at 99 and the callback does not run
        // yet. Only "finish"="true" lets the bar reach 100.
        assertEquals(99, bar.tick());
        assertNull(calledBack);

        cache.put("finish", "true");
        assertEquals(100, bar.tick());
        assertSame(dialog, calledBack);
        // The bar stops at the finish, so a later tick must not call the callback a second time.
        assertFalse(bar.isStarted());
        calledBack = null;
        bar.tick();
        assertNull(calledBack);
    }
}
