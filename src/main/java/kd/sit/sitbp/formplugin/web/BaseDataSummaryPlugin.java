/*
 * Fills the summary sub-form from the "summaryDataMap" custom parameter before data binding. Each
 * field or base-data property of this form gets the map's value and is shown only when that value
 * is non-empty. Its container from `apMap` is shown or hidden with it. Afterwards the plugin
 * stores its own page id in the parent page's cache under "summaryPageId". `BaseDataSummaryEdit`
 * reads that key to update this form instead of opening a new one.
 */
package kd.sit.sitbp.formplugin.web;

import com.google.common.collect.ImmutableMap;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.util.CollectionUtils;

public class BaseDataSummaryPlugin extends AbstractFormPlugin {
    /**
     * Maps field keys to the containers around them, so an empty field also hides its container;
     * fields not listed only have the field itself hidden.
     */
    protected static Map<String, String> apMap = ImmutableMap.of("country", "countryap", "createorg", "createorgap",
        "bsed", "bsedap", "creator", "creatorap", "createtime", "createtimeap");

    @Override
    public void beforeBindData(EventObject event) {
        this.setDatas();
        this.sendPageIdToPageCache();
    }

    private void setDatas() {
        @SuppressWarnings("unchecked")
        Map<String, String> dataMap = (Map<String, String>) this.getView().getFormShowParameter().getCustomParams()
            .get("summaryDataMap");
        // A missing or empty map leaves every field without a value, so all of them are hidden.
        if (CollectionUtils.isEmpty(dataMap)) {
            dataMap = new HashMap<>(0);
        }

        DynamicObject currentEntity = getModel().getDataEntity();
        DynamicObjectType objectType = currentEntity.getDynamicObjectType();
        DataEntityPropertyCollection properties = objectType.getProperties();
        for (IDataEntityProperty property : properties) {
            String key = property.getName();
            // Only field and base-data properties take part; any other property of the entity is
            // neither set nor hidden.
            if (!(property instanceof FieldProp || property instanceof BasedataProp)) {
                continue;
            }

            boolean isShow;
            Object value = dataMap.get(key);
            if (!ObjectUtils.isEmpty(value)) {
                getModel().setValue(key, value);
                isShow = true;
            } else {
                isShow = false;
            }
            // Every eligible field is set visible or hidden on each call, so values missing from
            // the map hide fields left over from an earlier map.
            getView().setVisible(isShow, key);

            String apControl = apMap.get(key);
            if (!StringUtils.isEmpty(apControl)) {
                getView().setVisible(isShow, apControl);
            }
        }
    }

    /**
     * 将摘要页面id存入父页面缓存
     */
    private void sendPageIdToPageCache() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        if (formShowParameter != null) {
            String pageId = formShowParameter.getParentPageId();
            if (StringUtils.isNotEmpty(pageId)) {
                // The cache is opened by the parent's page id, so the entry lands where the
                // parent's `getPageCache` reads it.
                PageCache cache = new PageCache(pageId);
                cache.put("summaryPageId", this.getView().getPageId());
            }
        }
    }
}
