/*
 * Tests the summary that a base data edit form embeds. A saved record opened in view status shows
 * "sitbp_summary" in the "summaryap" container, with display texts and hidden buttons. A save then
 * updates that same summary rather than showing another. A form without a saved record, and a new
 * history page, get no summary. openRecord saves a fresh record and opens it in a new parent page,
 * so each test has its own data.
 */
package kd.sit.sitbp.formplugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BaseDataSummaryEditTest {
    private static final String ENTITY = "test_summarybase";

    /**
     * A caller's summary that also shows the creating organisation, a base data field.
     */
    public static class OrgSummaryEdit extends BaseDataSummaryEdit {
        @Override
        protected List<String> getSummaryFieldCodeList() {
            // Extends the field list from the superclass instead of replacing it, so the default
            // fields stay. This requires the returned list to be mutable.
            List<String> fields = super.getSummaryFieldCodeList();
            fields.add("createorg");
            return fields;
        }
    }

    @Test
    public void savedRecordShowsItsSummaryAndASaveUpdatesTheSameSummary() {
        FormView edit = openRecord(new BaseShowParameter());
        assertTrue(edit.isVisible("summaryap"));
        FormView parent = (FormView) edit.getParentView();
        FormShowParameter shown = edit.getShownForms().get(0);
        assertEquals("sitbp_summary", shown.getFormId());
        assertEquals("summaryap", shown.getOpenStyle().getTargetKey());
        // The edit form stores the summary's page id in its page cache under "summaryPageId",
        // which is how other code finds the summary view.
        assertEquals(shown.getPageId(), edit.getPageCache().get("summaryPageId"));
        FormView summary = (FormView) parent.getView(shown.getPageId());
        DynamicObject data = summary.getModel().getDataEntity();
        assertEquals("社保基数", data.get("name"));
        assertEquals("SB-001", data.get("number"));
        // Status "C" and enable "0", set in openRecord, reach the summary as display texts rather
        // than as raw codes.
        assertEquals("已审核", data.get("audit"));
        assertEquals("禁用", data.get("disable"));
        // createorg holds a referenced organisation object, and the summary shows it by that
        // object's name.
        assertEquals("总部", data.get("createorg"));
        assertTrue(summary.isVisible("createorgap"));
        // Buttons and fields of the summary form that must stay hidden, including container keys
        // ending in "ap".
        for (String hidden : new String[] {"save", "submit", "enable", "unusing", "country", "countryap", "bsedap"}) {
            assertFalse(hidden, summary.isVisible(hidden));
        }

        edit.getModel().setValue("name", "社保缴费基数");
        edit.invokeOperation("save");

        // The new name reaches the summary that is already shown. A shown-forms count of 1 proves
        // the save did not show a second summary.
        assertEquals("社保缴费基数", summary.getModel().getDataEntity().get("name"));
        assertEquals(1, edit.getShownForms().size());
    }

    @Test
    public void recordWithoutNumberGetsNoSummary() {
        FormShowParameter parameter = new BaseShowParameter();
        // No pk id is set, so no saved record is loaded; the summary panel must stay hidden and
        // nothing may be shown.
        FormView edit = Forms.open(Forms.parent(), parameter, ENTITY);
        assertFalse(edit.isVisible("summaryap"));
        assertTrue(edit.getShownForms().isEmpty());
    }

    @Test
    public void newHistoryPageHidesTheSummary() {
        BaseShowParameter parameter = new BaseShowParameter();
        // The ADDNEW bill status together with "fromPage"="fromHisAction", the marker
        // BaseDataHisHelper.isHisPage checks, hides the summary even though a numbered record is
        // saved.
        parameter.setBillStatus(BillOperationStatus.ADDNEW);
        parameter.setCustomParam("fromPage", "fromHisAction");
        FormView edit = openRecord(parameter);
        assertFalse(edit.isVisible("summaryap"));
        assertTrue(edit.getShownForms().isEmpty());
    }

    private static FormView openRecord(BaseShowParameter parameter) {
        // The organisation is built on a bare "bos_org" type carrying only a name, which is all
        // the summary displays.
        DynamicObject org = new DynamicObject(new DynamicObjectType("bos_org"));
        org.set("name", "总部");
        DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(ENTITY));
        record.set("number", "SB-001");
        record.set("name", "社保基数");
        record.set("status", "C");
        record.set("enable", "0");
        record.set("createorg", org);
        parameter.setPkId(new HRBaseServiceHelper(ENTITY).save(record));
        parameter.setStatus(OperationStatus.VIEW);
        return Forms.open(Forms.parent(), parameter, ENTITY);
    }
}
