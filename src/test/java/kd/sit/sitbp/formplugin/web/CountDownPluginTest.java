/*
 * Tests the countdown dialog "sitbp_countdown". OK starts disabled, with its text showing the
 * seconds left from 5s. Each progress bar tick lowers the count by one. The tick after 0s enables
 * OK, restores its text, stops the bar and removes the "count" page cache entry. OK then returns
 * Boolean.TRUE and closes. The more button shows only when "hasMore" is true.
 */
package kd.sit.sitbp.formplugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import kd.bos.form.control.ProgressBar;
import kd.bos.mvc.form.FormView;

public class CountDownPluginTest {
    @Test
    public void okIsEnabledAfterTheCountdownAndReturnsTrue() {
        FormView dialog = Forms.open("sitbp_countdown", "title", "确认", "content", "<b>将删除</b>");
        ProgressBar bar = dialog.getControl("progressbarap");
        assertFalse(dialog.isEnabled("btnok"));
        assertEquals("5s", okText(dialog));
        assertFalse(dialog.isVisible("btnmore"));

        // Five ticks step the text from 4s down to 0s with OK still disabled. The sixth tick,
        // after the loop, ends the countdown.
        for (int left = 4; left >= 0; left--) {
            bar.tick();
            assertEquals(left + "s", okText(dialog));
            assertFalse(dialog.isEnabled("btnok"));
        }
        bar.tick();

        assertTrue(dialog.isEnabled("btnok"));
        assertEquals("确定", okText(dialog));
        assertFalse(bar.isStarted());
        assertNull(dialog.getPageCache().get("count"));

        dialog.click("btnok");
        assertEquals(Boolean.TRUE, dialog.getReturnData());
        assertTrue(dialog.isClosed());
    }

    @Test
    public void moreShowsOnlyWhenAsked() {
        assertTrue(Forms.open("sitbp_countdown", "hasMore", true).isVisible("btnmore"));
    }

    @SuppressWarnings("unchecked")
    private static String okText(FormView dialog) {
        // The button text is a locale map, read here for zh_CN.
        return ((Map<String, String>) dialog.getControlMetadata("btnok").get("text")).get("zh_CN");
    }
}
