/*
 * Drives three operation dialogs, sitbp_operationconfirm, sitbp_operationresult and
 * sitbp_operationresults, by opening each through Forms.open with custom params given as
 * name/value pairs. Each test then clicks buttons and checks labels, visibility, the JSON left in
 * a page cache, the forms shown and the data returned on close. The confirm and result dialogs
 * share the two-entry FAILS list. They differ in where More puts its details: the confirm dialog
 * keeps the JSON and opens the detail form itself, while the result dialog hands both to its
 * parent and then closes.
 */
package kd.sit.sitbp.formplugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.log.LogServiceHelper;

public class OperationDialogsTest {
    /**
     * Two failure lines; the log check below expects the second one as the last of the two entries
     * written when the result dialog opens.
     */
    private static final List<String> FAILS = Arrays.asList("张三：缺少参保地", "李四：基数超限");

    @Test
    public void operationConfirmShowsItsDetailsFromItsOwnCache() {
        FormView dialog = Forms.open("sitbp_operationconfirm", "title", "部分失败", "errorMsg", "2条失败",
            "hasMore", true, "failList", FAILS, "operateName", "审核", "pkNumbers", "SB-1,SB-2");
        assertEquals("部分失败", ((Label) dialog.getControl("ftitle")).getText());
        assertEquals("2条失败", ((Html) dialog.getControl("fcontent")).getContent());

        // More writes the failure report as JSON into this dialog's own page cache under
        // operationresult, and opens ide_showoperationresult from this dialog with pkNumbers and
        // operateName passed on.
        dialog.click("btnmore");

        String result = dialog.getPageCache().get("operationresult");
        assertTrue(result, result.contains("张三：缺少参保地") && result.contains("李四：基数超限"));
        // The report takes operateName as its title and carries errorLevel Error.
        assertTrue(result, result.contains("\"title\":\"审核\"") && result.contains("\"errorLevel\":\"Error\""));
        FormShowParameter detail = dialog.getShownForms().get(0);
        assertEquals("ide_showoperationresult", detail.getFormId());
        assertEquals("SB-1,SB-2", detail.getCustomParam("pkNumbers"));
        assertEquals("审核", detail.getCustomParam("operateName"));
        // More leaves the confirm dialog open; only OK closes it, returning TRUE.
        assertFalse(dialog.isClosed());

        dialog.click("btnok");
        assertEquals(Boolean.TRUE, dialog.getReturnData());
        assertTrue(dialog.isClosed());
    }

    @Test
    public void operationResultLogsEachFailureAndShowsItsDetailsOnTheParent() {
        FormView parent = Forms.parent();
        // Logs are counted first, so the two entries sliced out below are the ones this dialog
        // writes on open: one per failure, each as parent form id, operateName and failure text.
        int logged = LogServiceHelper.getLogs().size();
        FormView dialog = Forms.open(parent, new FormShowParameter(), "sitbp_operationresult", "head", "审核结果",
            "hasMore", true, "failList", FAILS, "operateName", "审核");
        assertEquals("审核结果", ((Label) dialog.getControl("head")).getText());
        // flexline is hidden when hasMore is set; the next test shows it visible, with btnmore
        // hidden, when hasMore is absent.
        assertFalse(dialog.isVisible("flexline"));
        List<String[]> logs = LogServiceHelper.getLogs().subList(logged, logged + 2);
        assertEquals(Arrays.asList("test_parent", "审核", "李四：基数超限"), Arrays.asList(logs.get(1)));

        dialog.click("btnmore");

        assertTrue(parent.getPageCache().get("operationresult").contains("张三：缺少参保地"));
        // Index 1 because the parent's first shown form is this dialog itself.
        assertEquals("ide_showoperationresult", parent.getShownForms().get(1).getFormId());
        assertTrue(dialog.isClosed());
    }

    @Test
    public void operationResultOkReturnsTrue() {
        FormView dialog = Forms.open("sitbp_operationresult", "title", "完成");
        assertTrue(dialog.isVisible("flexline"));
        assertFalse(dialog.isVisible("btnmore"));
        dialog.click("buttonap");
        assertEquals(Boolean.TRUE, dialog.getReturnData());
        assertTrue(dialog.isClosed());
    }

    @Test
    public void operationResultsReturnsFalseForMoreAndTrueForOk() {
        // The plural dialog returns false for More and true for OK, and closes in both cases.
        FormView more = Forms.open("sitbp_operationresults", "title", "完成", "hasMore", true);
        more.click("btnmore");
        assertEquals(false, more.getReturnData());
        assertTrue(more.isClosed());

        FormView ok = Forms.open("sitbp_operationresults");
        // Without hasMore, flexline stays hidden here, unlike sitbp_operationresult.
        assertFalse(ok.isVisible("flexline"));
        ok.click("buttonap");
        assertEquals(true, ok.getReturnData());
        assertTrue(ok.isClosed());
    }
}
