/*
 * When the OK button is clicked, returns whatever rows the list currently reports as selected to
 * the parent page and closes the view. The selection is passed back without any check, so an empty
 * selection is returned too.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>F7类型控件之返回空插件</p>
 */
public class SITAllowReturnNullF7Plugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject eventObject) {
        this.addClickListeners("btnok");
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        if (HRStringUtils.equals(key, "btnok")) {
            // Casting here requires that this plugin is attached to a list view.
            IListView view = (IListView) this.getView();
            ListSelectedRowCollection selectData = view.getSelectedRows();
            this.getView().returnDataToParent(selectData);
            this.getView().close();
        }
    }

}
