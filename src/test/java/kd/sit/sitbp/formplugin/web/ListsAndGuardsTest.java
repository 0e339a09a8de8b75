/*
 * Tests list and form plug-ins by their effects. A tab list filters status by the selected tab,
 * and a history list hides its insert and compare buttons. An org list refreshes, and an F7 list
 * returns its selection even when empty. An entry grid and its sub-entry grid share one
 * set-row-data listener list. A child-only form opens only inside a parent. assertFilter refreshes
 * and then expects exactly one status filter with the given value.
 */
package kd.sit.sitbp.formplugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.form.control.EntryGrid;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

public class ListsAndGuardsTest {
    @Test
    @SuppressWarnings("unchecked")
    public void tabListFiltersOnTheSelectedTab() {
        ListView list = (ListView) Forms.show("test_tablist");
        Map<String, Object> tab = list.getControlMetadata("tabap");
        assertEquals(3, tab.get("tabStyle"));
        List<Map<String, Object>> pages = (List<Map<String, Object>>) tab.get("items");
        assertEquals("tab_audited", pages.get(1).get("key"));
        // With no tab chosen, the default tab is written to the custom param "defTab", and its
        // status filter is "A".
        assertEquals("tab_draft", list.getFormShowParameter().getCustomParam("defTab"));
        assertTrue(list.isVisible("tabap"));
        assertFilter(list, "A");

        ((Tab) list.getControl("tabap")).select("tab_audited");

        // Selecting a tab stores its key in the page cache under "changedTo", and the next refresh
        // filters on "C".
        assertEquals("tab_audited", list.getPageCache().get("changedTo"));
        assertFilter(list, "C");
    }

    @Test
    public void tabListWithoutPagesHidesTheTabAndFiltersOnNoTab() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("test_tablist");
        // With "noTabs" set, the tab control is hidden and the status filter value is "all" rather
        // than a tab's value.
        parameter.setCustomParam("noTabs", true);
        ListView list = (ListView) FormView.show(parameter);
        assertFalse(list.isVisible("tabap"));
        assertFilter(list, "all");
    }

    @Test
    public void historyListHidesInsertAndCompare() {
        FormView list = Forms.show("test_hislist");
        assertFalse(list.isVisible("insertdatabtn"));
        assertFalse(list.isVisible("versionchangecomparebtn"));
    }

    @Test
    public void adminOrgListOpensAndRefreshes() {
        assertTrue(Forms.show("test_orglist").invokeOperation("refresh").isSuccess());
    }

    @Test
    public void f7ReturnsTheSelectionEvenWhenEmpty() {
        ListView f7 = (ListView) Forms.open("test_f7list");
        f7.click("btnok");
        // OK with nothing selected still returns an empty selection collection and closes the
        // list.
        assertTrue(((ListSelectedRowCollection) f7.getReturnData()).isEmpty());
        assertTrue(f7.isClosed());

        ListView chosen = (ListView) Forms.open("test_f7list");
        chosen.getSelectedRows().add(new ListSelectedRow(42L));
        chosen.click("btnok");
        // A selected row comes back by its primary key, here 42.
        assertEquals(42L, ((ListSelectedRowCollection) chosen.getReturnData()).get(0).getPrimaryKeyValue());
    }

    @Test
    public void entryGridsAndTheirSubEntryGridsGetTheListener() {
        FormView form = Forms.show("test_entryform");
        EntryGrid entry = form.getControl("entryentity");
        EntryGrid subEntry = form.getControl("subentryentity");
        // The first listener on the entry grid must be SitEntryGridSetRowDataPlugin, and the
        // sub-entry grid holds an equal listener list.
        assertTrue(entry.getSetRowDataListeners().get(0) instanceof SitEntryGridSetRowDataPlugin);
        assertEquals(entry.getSetRowDataListeners(), subEntry.getSetRowDataListeners());
    }

    @Test
    public void childOnlyFormOpensOnlyFromAParent() {
        // Shown without a parent the form does not open and show returns null; opened inside a
        // parent page it does open.
        assertNull(Forms.show("test_childonly"));
        assertNotNull(Forms.open("test_childonly"));
    }

    private static void assertFilter(ListView list, Object value) {
        // The refresh comes first so the filters read below reflect the current tab.
        list.invokeOperation("refresh");
        List<QFilter> filters = list.getFilters();
        assertEquals(1, filters.size());
        assertEquals("status", filters.get(0).getProperty());
        assertEquals(value, filters.get(0).getValue());
    }
}
