/*
 * Tests the edit behaviour of the test_hisblock base data form. Edit and save take and release
 * locks under the groups test_hisblock/modify and test_hisblock/basecalview, and the toolbar
 * follows whichever status wins between the record and the status custom param. Modify-after-audit
 * reopens the record, a stale main-record status blocks edit and save, and cancel and close drop
 * changes and locks. Each test builds its page through open, which stores a fresh record and shows
 * it in a new parent. The toolbar, lock and stored helpers then read the visible buttons, the lock
 * info and the saved record.
 */
package kd.sit.sitbp.formplugin.web.newhismodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.mutex.DataMutex;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.formplugin.web.Forms;

public class SITNewHisBlockBaseDataCommEditTest {
    private static final String ENTITY = "test_hisblock";

    @Test
    public void editTakesBothLocksUntilTheSaveAndAnotherPageCannotEdit() {
        // The page starts with only modify visible even though open requests EDIT; the edit
        // operation switches the status and toolbar and takes the locks.
        FormView page = open("A");
        page.invokeOperation("edit");
        assertEquals(OperationStatus.EDIT, page.getStatus());
        assertEquals("modify save cancel", toolbar(page));
        // Each lock stores the operation key that took it.
        assertEquals("modify", lock(page, "modify").get("opkey"));
        assertEquals("basecalview", lock(page, "basecalview").get("opkey"));
        // Refreshing the view must not reset the edit toolbar.
        page.updateView();
        assertEquals("modify save cancel", toolbar(page));

        // A second page on the same record, opened by id under the same parent, is refused while
        // the first holds the modify lock, with a tip naming the holder, the current user
        // administrator.
        FormView other = open((FormView) page.getParentView(), page.getModel().getDataEntity().get("id"));
        assertFalse(other.invokeOperation("edit").isSuccess());
        assertEquals("tip: administrator正在编辑该记录，当前无法进行修改。", other.getMessages().get(0));

        page.getModel().setValue("name", "新名称");
        // Save writes the change, returns to view and frees both locks; the status stays A because
        // no status param was given.
        page.invokeOperation("save");
        assertEquals(OperationStatus.VIEW, page.getStatus());
        assertEquals("modify", toolbar(page));
        assertTrue(lock(page, "modify").isEmpty());
        assertTrue(lock(page, "basecalview").isEmpty());
        assertEquals("新名称", stored(page).get("name"));
        assertEquals("A", stored(page).get("status"));
    }

    @Test
    public void toolbarFollowsTheStatusThatWins() {
        // Without a status param the record's status picks the buttons: A shows modify, B none, C
        // modifyafteraudit and viewhis, E viewhis.
        assertEquals("modify", toolbar(open("A")));
        assertEquals("", toolbar(open("B")));
        assertEquals("modifyafteraudit viewhis", toolbar(open("C")));
        assertEquals("viewhis", toolbar(open("E")));
        // A status param overrides the record: an A record opened with C shows C's buttons.
        assertEquals("modifyafteraudit viewhis", toolbar(open("A", "status", "C")));
        // With isFollowSelfStatus 1, an A record with param C shows A's buttons, while a C record
        // with param E shows E's.
        assertEquals("modify", toolbar(open("A", "status", "C", "isFollowSelfStatus", "1")));
        assertEquals("viewhis", toolbar(open("C", "status", "E", "isFollowSelfStatus", "1")));
        // isOnlyView, or opening from fromHisAction with datastatus -2 on the record, hides every
        // button.
        assertEquals("", toolbar(open("C", "isOnlyView", "true")));
        assertEquals("", toolbar(open("C", "fromPage", "fromHisAction", "datastatus", "-2")));
        // A C record with param A opens in view and hides hisversion.
        FormView page = open("C", "status", "A");
        assertEquals(OperationStatus.VIEW, page.getStatus());
        assertFalse(page.isVisible("hisversion"));
    }

    @Test
    public void modifyAfterAuditReturnsToDraftWithoutMarkingAChange() {
        FormView page = open("C");
        // modifyafteraudit sets the model back to A without setting the changed flag, shows the
        // after-audit save and cancel buttons, and takes the modify lock.
        page.invokeOperation("modifyafteraudit");
        assertEquals("A", page.getModel().getDataEntity().get("status"));
        assertFalse(page.getModel().getDataChanged());
        assertTrue(page.isVisible("advbar_saveafteraudit"));
        assertTrue(page.isVisible("advbar_cancelafteraudit"));
        assertEquals("modify", lock(page, "modify").get("opkey"));

        // saveafteraudit reports success, restores C in storage and frees the lock; it reopens the
        // record in the parent in view by its boid, at index 1 because index 0 is this page.
        page.invokeOperation("saveafteraudit");
        assertEquals("success: 操作成功", page.getMessages().get(0));
        FormView parent = (FormView) page.getParentView();
        BaseShowParameter reopened = (BaseShowParameter) parent.getShownForms().get(1);
        assertEquals(page.getModel().getDataEntity().get("boid"), reopened.getPkId());
        assertEquals(OperationStatus.VIEW, reopened.getStatus());
        assertEquals("modifyafteraudit viewhis", toolbar((FormView) parent.getView(reopened.getPageId())));
        assertEquals("C", stored(page).get("status"));
        assertTrue(lock(page, "modify").isEmpty());
    }

    @Test
    public void saveOnAPageOfStatusParamCStoresStatusC() {
        // The status param C is what gets stored on save, though the record was stored as A.
        FormView page = open("A", "status", "C");
        page.invokeOperation("edit");
        page.invokeOperation("save");
        assertEquals("C", stored(page).get("status"));
    }

    @Test
    public void staleMainStatusCancelsEditAndSave() {
        // A main record with status B is stored under test_mainfile for the main-status check.
        DynamicObject file = new DynamicObject(EntityMetadataCache.getDataEntityType(ENTITY));
        file.set("status", "B");
        Object fileId = new HRBaseServiceHelper("test_mainfile").save(file);
        // mainStatus C differs from the stored B, so edit fails before any lock is taken and the
        // error goes to the parent.
        FormView page = open("A", "mainEntityNumber", "test_mainfile", "mainDataId", fileId, "mainStatus", "C");
        assertFalse(page.invokeOperation("edit").isSuccess());
        assertTrue(lock(page, "modify").isEmpty());
        FormView parent = (FormView) page.getParentView();
        assertEquals("error: 数据状态已更新，请刷新后再试。", parent.getMessages().get(0));

        // No stored main record under this id also fails, here on save.
        FormView missing = open("A", "mainEntityNumber", "test_mainfile", "mainDataId", 999L, "mainStatus", "A");
        assertFalse(missing.invokeOperation("save").isSuccess());

        // A matching mainStatus lets edit through.
        FormView current = open("A", "mainEntityNumber", "test_mainfile", "mainDataId", fileId, "mainStatus", "B");
        assertTrue(current.invokeOperation("edit").isSuccess());
    }

    @Test
    public void cancelWithChangesAsksThenDropsThem() {
        FormView page = open("A");
        page.invokeOperation("edit");
        page.getModel().setValue("name", "未保存");
        // Cancel with unsaved changes asks first and keeps the edited value until answered.
        page.itemClick("advbar_cancel");
        assertTrue(page.getMessages().get(0).startsWith("confirm: 检测到您有更改内容"));
        assertEquals("未保存", page.getModel().getDataEntity().get("name"));

        // Yes reloads the stored name, returns to view and frees the lock.
        page.answerConfirm(MessageBoxResult.Yes);
        assertEquals("社保档案", page.getModel().getDataEntity().get("name"));
        assertEquals(OperationStatus.VIEW, page.getStatus());
        assertEquals("modify", toolbar(page));
        assertTrue(lock(page, "modify").isEmpty());
    }

    @Test
    public void cancelOnANewRecordShowsTheEmptyPageInTheParent() {
        FormView parent = Forms.parent();
        // Shown straight from the parent with no pk id, so the page opens as new; pageKey and
        // pageNumber say where an empty page goes on cancel.
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(ENTITY);
        parameter.setCustomParam("pageKey", "infoflex");
        parameter.setCustomParam("pageNumber", ENTITY);
        parent.showForm(parameter);
        FormView page = (FormView) parent.getView(parameter.getPageId());
        assertEquals(OperationStatus.ADDNEW, page.getStatus());

        // Cancel on a new record puts sitbp_nullpage into the parent's infoflex container with
        // pageNumber, and marks that container collapsible.
        page.itemClick("advbar_cancel");

        FormShowParameter nullPage = parent.getShownForms().get(1);
        assertEquals("sitbp_nullpage", nullPage.getFormId());
        assertEquals("infoflex", nullPage.getOpenStyle().getTargetKey());
        assertEquals(ENTITY, nullPage.getCustomParam("pageNumber"));
        assertEquals(Boolean.TRUE, parent.getControlMetadata("infoflex").get("collapsible"));
    }

    @Test
    public void closingWhileEditingFreesBothLocks() {
        FormView page = open("A");
        page.invokeOperation("edit");
        // Unlike the batch page, closing mid-edit goes through, and both locks are freed.
        page.close();
        assertTrue(page.isClosed());
        assertTrue(lock(page, "modify").isEmpty());
        assertTrue(lock(page, "basecalview").isEmpty());
    }

    /**
     * A stored record of that status shown in a new parent page, with custom params (datastatus goes to the record).
     */
    private static FormView open(String status, Object... params) {
        DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(ENTITY));
        record.set("number", "SI-001");
        record.set("name", "社保档案");
        record.set("status", status);
        BaseShowParameter parameter = new BaseShowParameter();
        // Params are read as name/value pairs; datastatus is set on the record and every other
        // name becomes a custom param; an odd count throws on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            if ("datastatus".equals(params[i])) {
                record.set("datastatus", params[i + 1]);
            } else {
                parameter.setCustomParam((String) params[i], params[i + 1]);
            }
        }
        // Saved once to get the id, then again with boid equal to it, which the saveafteraudit
        // test relies on when it compares the reopened pk with boid.
        Object id = new HRBaseServiceHelper(ENTITY).save(record);
        record.set("boid", id);
        new HRBaseServiceHelper(ENTITY).save(record);
        parameter.setPkId(id);
        return open(Forms.parent(), parameter);
    }

    private static FormView open(FormView parent, Object pkId) {
        // Reopens an already stored record by id under the given parent, with no custom params.
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setPkId(pkId);
        return open(parent, parameter);
    }

    private static FormView open(FormView parent, BaseShowParameter parameter) {
        // Every page opened through these helpers requests EDIT; the tests check the status the
        // form actually settles on.
        parameter.setStatus(OperationStatus.EDIT);
        return Forms.open(parent, parameter, ENTITY);
    }

    private static DynamicObject stored(FormView page) {
        // Reads the record as saved, by the id in the page's model, to compare with what the page
        // holds.
        return new HRBaseServiceHelper(ENTITY).queryOriginalOne("", page.getModel().getDataEntity().get("id"));
    }

    private static String toolbar(FormView page) {
        // Checks the seven advbar_ buttons in a fixed order and joins the visible keys with
        // spaces; when none is visible the result is an empty string.
        return Arrays.stream(new String[] {"modify", "save", "cancel", "modifyafteraudit", "saveafteraudit",
            "cancelafteraudit", "viewhis"}).filter(key -> page.isVisible("advbar_" + key)).collect(Collectors.joining(" "));
    }

    private static Map<String, String> lock(FormView page, String opKey) {
        // Lock info for the page's record under the group test_hisblock/opKey; an empty map means
        // no lock is held.
        return DataMutex.create().getLockInfo(page.getModel().getDataEntity().getString("id"), ENTITY + "/" + opKey,
            ENTITY);
    }
}
