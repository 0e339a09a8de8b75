/*
 * AbstractTabListPlugin asks this plug-in for the filter key, for the filter value of a tab and
 * for the tab pages. On a tab switch it calls tabFilterChanged, which here only records the new
 * key in the page cache under changedTo for tests to read.
 */
package kd.sit.sitbp.formplugin.web;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.metadata.form.container.TabPageAp;

/**
 * A caller's tab list: a draft and an audited tab filtering "status", or no tabs when opened with "noTabs".
 */
public class StatusTabList extends AbstractTabListPlugin {
    @Override
    protected String tabFilterKey() {
        return "status";
    }

    @Override
    protected Object tabFilterValue(String tabKey) {
        // A null key (no tab) gives all, tab_audited gives C, and any other key, tab_draft or
        // unknown, gives A.
        return tabKey == null ? "all" : "tab_audited".equals(tabKey) ? "C" : "A";
    }

    @Override
    protected TabPageAp[] getTabPage(FormShowParameter source) {
        // Any non-null noTabs value, even false, yields an empty tab array.
        if (source.getCustomParam("noTabs") != null) {
            return new TabPageAp[0];
        }
        TabPageAp draft = new TabPageAp();
        draft.setKey("tab_draft");
        TabPageAp audited = new TabPageAp();
        audited.setKey("tab_audited");
        return new TabPageAp[] {draft, audited};
    }

    @Override
    protected void tabFilterChanged(TabSelectEvent tabSelectEvent) {
        getPageCache().put("changedTo", tabSelectEvent.getTabKey());
    }
}
