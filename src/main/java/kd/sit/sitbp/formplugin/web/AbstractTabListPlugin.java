/*
 * Adds a tab strip to a list form at metadata-load time and filters the list by the selected tab.
 * `loadCustomControlMetas` builds the strip through `createTab`, which takes its pages from the
 * subclass's `getTabPage`. `createTab` also stores the first page key as the "defTab" custom
 * parameter. Selecting a tab runs the `tabFilterChanged` hook and refreshes the list. `setFilter`
 * then sets one equality filter on `tabFilterKey()` to `tabFilterValue(currentTab())`, so
 * subclasses decide which field is filtered and what each tab maps to.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.metadata.form.container.TabAp;
import kd.bos.metadata.form.container.TabPageAp;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.sit.sitbp.common.util.GlobalParam;

/**
 * @Description 列表页签抽象类<br>
 */
public abstract class AbstractTabListPlugin extends HRDataBaseList implements TabSelectListener {
    public static final String TAB_AP = "tabap";
    public static final String BILL_LIST_AP = "billlistap";
    public static final String GRID_VIEW = "gridview";

    // Mini 样式标识
    public static final int TAB_STYLE_MINI = 3;

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs event) {
        super.loadCustomControlMetas(event);
        GlobalParam.remove();
        TabAp tab = createTab((FormShowParameter) event.getSource());
        event.getItems().add(tab.createControl());
    }

    /**
     * 创建页签
     *
     * @param source 参数
     * @return TabAp
     */
    protected TabAp createTab(FormShowParameter source) {
        TabAp tab = new TabAp();
        tab.setKey(TAB_AP);
        tab.setTabStyle(TAB_STYLE_MINI);
        tab.setGrow(0);
        tab.setShrink(1);
        tab.setCanSlide(true);
        tab.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiJC5fMzBkNGlTS2EsLl8yMEM3NVlzdywuXzN4MU5nU3VOIHtcbiAgYm9yZGVyOiAnbm9uZSchaW1wb3J0YW50O1xuICBib3JkZXItdG9wOidub25lJyFpbXBvcnRhbnQ7XG4gIGJvcmRlci1ib3R0b206J25vbmUnIWltcG9ydGFudDtcbiAgYmFja2dyb3VuZDogJyNmZmZmZmYnIWltcG9ydGFudDtcbiAgYmFja2dyb3VuZC1jb2xvcjogJyNmZmZmZmYnIWltcG9ydGFudDtcbn1cblxuJC5fMXlnUjl6SlAsLl8zd3pQNk14QSwuXzE3N0JLOGFpIHtcbiAgYm9yZGVyOiAnbm9uZSchaW1wb3J0YW50O1xuICBib3JkZXItdG9wOidub25lJyFpbXBvcnRhbnQ7XG4gIGJvcmRlci1ib3R0b206J25vbmUnIWltcG9ydGFudDtcbiAgYmFja2dyb3VuZDogJyNmZmZmZmYnIWltcG9ydGFudDtcbiAgYmFja2dyb3VuZC1jb2xvcjogJyNmZmZmZmYnIWltcG9ydGFudDtcbn0ifQ==");
        // 页签
        TabPageAp[] tabPageAp = getTabPage(source);
        // With no pages the strip is hidden and no "defTab" is stored, so `currentTab` has no
        // default to fall back on.
        if (ArrayUtils.isEmpty(tabPageAp)) {
            tab.setHidden(true);
            tab.setVisible("audit");
        } else {
            for (TabPageAp pageAp : tabPageAp) {
                tab.getItems().add(pageAp);
            }
            // The first page is the default tab; `currentTab` reads it whenever the tab control is
            // missing or reports no current tab.
            source.setCustomParam("defTab", tabPageAp[0].getKey());
        }
        return tab;
    }

    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        Tab tab = getControl(TAB_AP);
        // The control is looked up by key and may be absent, so the listener is only attached when
        // it exists.
        if (tab != null) {
            tab.addTabSelectListener(this);
        }
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // The subclass hook runs before the refresh, so any state it changes is in place when the
        // list reloads for the new tab.
        tabFilterChanged(tabSelectEvent);
        getView().invokeOperation("refresh");
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        List<QFilter> qFilters = setFilterEvent.getQFilters();
        boolean exist = false;
        String tabFilterKey = tabFilterKey();
        // The tab value is computed once per filter pass, from the tab control's current tab or
        // else from "defTab".
        Object tabKey = tabFilterValue(currentTab());
        // Only the first non-null filter on the tab field is reused and its value overwritten. For
        // example, with key "type" and current tab "p2", that filter's value becomes
        // `tabFilterValue("p2")`, and no second filter on "type" is added.
        for (QFilter qFilter : qFilters) {
            if (qFilter == null) {
                continue;
            }
            if (qFilter.getProperty().equals(tabFilterKey)) {
                qFilter.__setValue(tabKey);
                exist = true;
                break;
            }
        }
        // When no filter on the tab field exists yet, an equality filter is appended, so exactly
        // one tab condition applies either way.
        if (!exist) {
            qFilters.add(new QFilter(tabFilterKey, "=", tabKey));
        }
    }

    /*
     * 当前页签
     */
    protected String currentTab() {
        Tab tab = getControl(TAB_AP);
        if (tab == null) {
            return (String) getView().getFormShowParameter().getCustomParam("defTab");
        }
        String currentTab = tab.getCurrentTab();
        // An empty current tab, as before any selection, falls back to the default page key stored
        // by `createTab`.
        if (StringUtils.isEmpty(currentTab)) {
            currentTab = (String) getView().getFormShowParameter().getCustomParam("defTab");
        }
        return currentTab;
    }

    /**
     * 页签过滤字段与页签关联关系
     *
     * @return String
     */
    protected abstract String tabFilterKey();

    /**
     * 构建list过滤数据
     *
     * @param tabKey 页签标识
     * @return Object
     */
    protected abstract Object tabFilterValue(String tabKey);

    protected abstract TabPageAp[] getTabPage(FormShowParameter source);

    /**
     * Empty by default, so subclasses only override it when switching tabs needs extra work before
     * the refresh.
     */
    protected void tabFilterChanged(TabSelectEvent tabSelectEvent) {

    }
}
