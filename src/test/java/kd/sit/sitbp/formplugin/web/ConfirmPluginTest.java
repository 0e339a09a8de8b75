/*
 * Tests the confirm dialog "sitbp_confirm". Its title comes from a custom param, and OK returns
 * YesOrNoEnum.YES's code to the parent and closes. With custom buttons, cancel can be hidden, OK's
 * metadata can be replaced, and OK returns the given callback content instead.
 */
package kd.sit.sitbp.formplugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.sit.sitbp.common.enums.YesOrNoEnum;

public class ConfirmPluginTest {
    @Test
    public void okReturnsYesToTheParentAndCloses() {
        FormView dialog = Forms.open("sitbp_confirm", "title", "确认删除？");
        assertEquals("确认删除？", ((Label) dialog.getControl("title")).getText());

        dialog.click("btnok");

        assertEquals(YesOrNoEnum.YES.getCode(), dialog.getReturnData());
        assertTrue(dialog.isClosed());
    }

    @Test
    public void customButtonsHideCancelStyleOkAndReturnTheCallbackContent() {
        FormView dialog = Forms.open("sitbp_confirm", "btnCustom", true, "btnCancelShow", false,
            "btnOkMeta", Collections.singletonMap("text", "继续"), "callbackContent", "continue");
        assertFalse(dialog.isVisible("btncanel"));
        assertTrue(dialog.isVisible("btnok"));
        assertEquals("继续", dialog.getControlMetadata("btnok").get("text"));

        dialog.click("btnok");

        // When "callbackContent" is set, OK returns that text in place of the yes code.
        assertEquals("continue", dialog.getReturnData());
    }
}
