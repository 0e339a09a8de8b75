/*
 * Hides the insert-data button before the list columns are built and the version-change-compare
 * button after each data bind.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;

import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * @Description : 获取历史基础档案
 */
public class SITHisBaseDataList extends AbstractListPlugin {

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        getView().setVisible(false, "insertdatabtn");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        getView().setVisible(false, "versionchangecomparebtn");
    }

}
