/*
 * Checks how a list operation is diverted to the sitbp_defaultbatchexecute page when the selection
 * is larger than the batch size. In that case the direct call fails, and the page opens with the
 * entity, operation key, batch size and option variables as custom params. run then polls its
 * progress bar until the page finishes and closes. The list helper opens a list form and selects
 * one row per given pk id. Further tests cover where the batch size comes from, release of locks
 * named in the option, and the page refusing to open without a parent.
 */
package kd.sit.sitbp.formplugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.mutex.DataMutex;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

public class SITOpBatchExecutePluginTest {
    @Test
    public void largeSelectionRunsInBatchesThenAgainOnTheList() throws InterruptedException {
        // Four rows but three distinct ids, since Integer 5 and Long 5L appear once in the
        // expected result; three exceed test_batchlist's batch size of 2, so the page opens.
        ListView list = list("test_batchlist", 7L, 5, 5L, 3L);
        OperateOption option = OperateOption.create();
        option.setVariableValue("note", "月度审核");

        // Failure here means the operation was handed to the batch page instead of running on the
        // list.
        assertFalse(list.invokeOperation("audit", option).isSuccess());

        FormShowParameter parameter = list.getShownForms().get(0);
        assertEquals("sitbp_defaultbatchexecute", parameter.getFormId());
        assertEquals("test_batchlist", parameter.getCustomParam("entitynumber"));
        assertEquals("audit", parameter.getCustomParam("opkey"));
        // batchsize arrives as an Integer; the int 2 is boxed to Integer for the comparison, so a
        // Long value would not be equal.
        assertEquals(2, parameter.getCustomParam("batchsize"));
        // Variables set on the option reach the page through this map.
        assertEquals("月度审核", ((Map<?, ?>) parameter.getCustomParam("operateoption")).get("note"));
        FormView page = (FormView) list.getView(parameter.getPageId());
        assertEquals("执行中...", ((Label) page.getControl("lblprogress")).getText());

        // Closing before the batches have run leaves the page open.
        page.close();
        assertFalse(page.isClosed());

        run(page);
        // The list ends with one audit over the three distinct ids in selection order, then a
        // refresh, as recorded in its page cache.
        assertEquals("audit [7,5,3]; refresh ", list.getPageCache().get("done"));
    }

    @Test
    public void batchSizeComesFromTheOptionThenTheBillParameterThenOneHundred() {
        OperateOption option = OperateOption.create();
        option.setVariableValue("batchop_batchsize", "1");
        // Option size 1 with two rows: 2 > 1, so the page opens even on a list that would default
        // to 100.
        ListView byOption = list("test_batchlist100", 1L, 2L);
        byOption.invokeOperation("audit", option);
        assertEquals(1, byOption.getShownForms().get(0).getCustomParam("batchsize"));

        ListView byDefault = list("test_batchlist100", 1L, 2L, 3L);
        // Three rows fit within the default 100 and run directly: success, no page shown.
        assertTrue(byDefault.invokeOperation("audit").isSuccess());
        assertTrue(byDefault.getShownForms().isEmpty());

        ListView withinOneBatch = list("test_batchlist", 1L, 2L);
        // Two rows equal test_batchlist's size of 2 and still run directly, so only a strictly
        // larger selection is diverted.
        assertTrue(withinOneBatch.invokeOperation("audit").isSuccess());
        assertTrue(withinOneBatch.getShownForms().isEmpty());
    }

    @Test
    public void closingTheFinishedPageReleasesTheLocksItWasGiven() throws IOException, InterruptedException {
        DataMutex mutex = DataMutex.create();
        mutex.require("11", "test_card/audit", "test_card", "audit");
        mutex.require("12", "test_card/audit", "test_card", "audit");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The ids are passed as Base64 of a Java-serialized list, the form that
        // SerializationUtils.deSerializeFromBase64 reads back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(Arrays.asList(11L, 12L)));
        }
        OperateOption option = OperateOption.create();
        // NeedReleaseMutex, MutexEntityNumber and MutexEntityPKIds together name the locks to
        // release; 13 holds none.
        option.setVariableValue("NeedReleaseMutex", "true");
        option.setVariableValue("MutexEntityNumber", "test_card");
        option.setVariableValue("MutexEntityPKIds", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        ListView list = list("test_batchlist", 11L, 12L, 13L);
        list.invokeOperation("audit", option);

        // Three rows exceed the size of 2, so the page opens; the lock check runs only after the
        // page has run and closed.
        run((FormView) list.getView(list.getShownForms().get(0).getPageId()));

        assertTrue(mutex.getLockInfo("11", "test_card/audit", "test_card").isEmpty());
        assertTrue(mutex.getLockInfo("12", "test_card/audit", "test_card").isEmpty());
    }

    @Test
    public void pageDoesNotOpenWithoutAParent() {
        // With no parent view, the batch page is not shown and Forms.show gives null.
        assertNull(Forms.show("sitbp_defaultbatchexecute"));
    }

    private static ListView list(String formId, Object... pkIds) {
        // Rows are added one per id, in order and with duplicates kept.
        ListView list = (ListView) Forms.show(formId);
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object pkId : pkIds) {
            rows.add(new ListSelectedRow(pkId));
        }
        list.setSelectedRows(rows);
        return list;
    }

    /**
     * Polls the page's progress bar as the client does until the page closes.
     */
    private static void run(FormView page) throws InterruptedException {
        ProgressBar bar = page.getControl("progressbarap");
        // At most 500 ticks 10 ms apart, about five seconds, before the assert below fails the
        // test.
        for (int i = 0; i < 500 && !page.isClosed(); i++) {
            bar.tick();
            Thread.sleep(10);
        }
        assertTrue(page.isClosed());
    }
}
