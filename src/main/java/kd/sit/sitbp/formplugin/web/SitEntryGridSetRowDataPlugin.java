/*
 * Registers this plugin as a set-row-data listener on the page's entry grids. During listener
 * registration it walks the page entity's properties: each entry property gets a registration on
 * its grid control, and each sub-entry property in that entry's row type gets one on its sub-entry
 * grid. Only these two levels are searched. The row callbacks come from
 * SitEntryGridSetRowDataListener; this class itself only does the registration.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.SubEntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sit.sitbp.business.entrygrid.SitEntryGridSetRowDataListener;

public class SitEntryGridSetRowDataPlugin extends AbstractFormPlugin implements SitEntryGridSetRowDataListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 获取当前页面的元数据对象的字段集合
        DataEntityPropertyCollection properties =
                EntityMetadataCache.getDataEntityType(this.getView().getEntityId()).getProperties();
        // 遍历所有字段，如果是EntryProp类型则是EntryGrid控件，为EntryGrid控件添加SetRowDataListener
        for (IDataEntityProperty iDataEntityProperty : properties) {
            // 字段类型为分录
            if (iDataEntityProperty instanceof EntryProp) {
                // 获取分录控件
                EntryGrid entryGrid = this.getView().getControl(iDataEntityProperty.getName());
                // Properties with no matching control on the form are skipped.
                if (entryGrid != null) {
                    entryGrid.addSetRowDataListener(this);
                }
                // 获取子分录
                DynamicObjectType dynamicObjectType =
                        ((EntryProp) iDataEntityProperty).getDynamicCollectionItemPropertyType();
                // Sub-entries are properties of the entry's row type rather than of the top-level
                // entity, so they are found here and not in the outer loop.
                if (dynamicObjectType != null) {
                    // 获取子分录上的所有字段
                    DataEntityPropertyCollection subProperties = dynamicObjectType.getProperties();
                    for (IDataEntityProperty iSubDataEntityProperty : subProperties) {
                        if (iSubDataEntityProperty instanceof SubEntryProp) {
                            // 获取分录控件
                            SubEntryGrid subEntryGrid =
                                    this.getView().getControl(iSubDataEntityProperty.getName());
                            if (subEntryGrid != null) {
                                subEntryGrid.addSetRowDataListener(this);
                            }
                        }
                    }
                }
            }
        }
    }

}
