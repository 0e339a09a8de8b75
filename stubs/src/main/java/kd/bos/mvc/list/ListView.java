// Stand-in of the host (form platform): a list; its filters are kept and handed to setFilter at each refresh.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView implements IListView {
    private final List<QFilter> filters = new ArrayList<>();
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    @Override
    protected void createData() {
        loadData(newDataEntity());
        BeforeCreateListColumnsArgs args = new BeforeCreateListColumnsArgs(this);
        fireList(plugin -> plugin.beforeCreateListColumns(args));
        setFilter();
    }

    private void setFilter() {
        SetFilterEvent event = new SetFilterEvent(filters);
        fireList(plugin -> plugin.setFilter(event));
    }

    private void fireList(Consumer<AbstractListPlugin> event) {
        fire(plugin -> {
            if (plugin instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) plugin);
            }
        });
    }

    @Override
    protected void runOperation(String operateKey, OperateOption option) {
        if ("refresh".equals(operateKey)) {
            setFilter();
        }
    }

    @Override
    protected ListSelectedRowCollection getListSelectedData() {
        return selectedRows;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void setSelectedRows(ListSelectedRowCollection selectedRows) {
        this.selectedRows = selectedRows;
    }

    public List<QFilter> getFilters() {
        return filters;
    }
}
