/*
 * Shows a summary sub-form inside the "summaryap" container of a base-data edit form and keeps it
 * in step with the record. `changeAboutSummary` runs after data binding and after each listed
 * operation that succeeds. It hides the container or makes it visible. When visible, it updates
 * the existing summary view if its page id is in the page cache under "summaryPageId", and
 * otherwise opens the "sitbp_summary" form there. `BaseDataSummaryPlugin` on that form writes the
 * id into this form's cache, so the first call opens the form and later calls update it.
 * `getSummaryDatas` turns the configured fields into display strings, and `putSummaryData` may
 * rename the key for status fields. Subclasses change the field list and the two visibility
 * switches.
 */
package kd.sit.sitbp.formplugin.web;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class BaseDataSummaryEdit extends HRDataBaseEdit {
    private static final Log logger = LogFactory.getLog(BaseDataSummaryEdit.class);

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        changeAboutSummary();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Operations not listed here leave the summary untouched, and a listed one only refreshes
        // it when its result reports success.
        switch (args.getOperateKey()) {
            case "save":
            case "submit":
            case "unsubmit":
            case "audit":
            case "unaudit":
            case "disable":
            case "enable":
            case "confirmchange":
                if (args.getOperationResult().isSuccess()) {
                    changeAboutSummary();
                }
                break;
        }
    }

    /**
     * 摘要控件更改
     */
    protected void changeAboutSummary() {
        // A record with an empty number hides the summary and skips building any summary data.
        if (StringUtils.isEmpty(getModel().getDataEntity().getString("number"))) {
            getView().setVisible(Boolean.FALSE, "summaryap");
            return;
        }

        // Assumes the form was opened with a `BillShowParameter`; any other parameter type makes
        // this cast throw `ClassCastException`.
        BillOperationStatus billStatus = ((BillShowParameter) getView().getFormShowParameter()).getBillStatus();
        logger.info("BaseDataSummaryEdit.changeAboutSummary:billStatus={}", billStatus);
        boolean isHistoryPage = isHisPage(getView());
        // With the defaults (revision history shown, change page not shown), the first condition
        // is always false. The second is true only for a history page opened in ADDNEW status, so
        // only that case hides the summary.
        boolean hisAndNotVersion = !isShowIfRevisionHistory() && isHistoryPage;
        boolean hisAndNoChangeAndAddNew = isHistoryPage && !isShowIfPageToChange() && BillOperationStatus.ADDNEW.equals(billStatus);
        if (hisAndNotVersion || hisAndNoChangeAndAddNew) {
            getView().setVisible(Boolean.FALSE, "summaryap");
        }
        else {
            getView().setVisible(Boolean.TRUE, "summaryap");
            // A cached page id means the summary form was already opened in this container, so it
            // is refreshed rather than shown again.
            String summaryPageId = getSummaryPageId();
            if (StringUtils.isNotEmpty(summaryPageId)) {
                updateSummary(summaryPageId);
            } else {
                loadSummary();
            }
        }
    }

    private String getSummaryPageId() {
        IPageCache pageCache = getPageCache();
        String summaryPageId = pageCache.get("summaryPageId");
        // An empty cached id is turned into null so callers only need one emptiness check.
        if (StringUtils.isEmpty(summaryPageId)) {
            return null;
        }
        return summaryPageId;
    }

    /**
     * 子页面存在情况下更新摘要
     */
    protected void updateSummary(String summaryPageId) {
        IFormView formView = getView();
        if (StringUtils.isNotEmpty(summaryPageId)) {
            IFormView summaryView = formView.getView(summaryPageId);
            // If the cached id no longer resolves to a view, the method returns without falling
            // back to `loadSummary`, so the summary stays as it was.
            if (summaryView == null) {
                return;
            }

            FormShowParameter formShowParameter = summaryView.getFormShowParameter();
            // The new data replaces the "summaryDataMap" custom parameter that the summary form
            // reads, then the child view is redrawn and its actions are sent through this view.
            formShowParameter.setCustomParam("summaryDataMap", getSummaryDatas());
            summaryView.updateView();
            formView.sendFormAction(summaryView);
        }
    }

    /**
     * 加载摘要
     */
    protected void loadSummary() {
        FormShowParameter formShowParameter = new FormShowParameter();
        // Opening in-container with target "summaryap" places the summary inside this form instead
        // of a separate window.
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey("summaryap");
        formShowParameter.setFormId("sitbp_summary");
        Map<String, String> summaryDataMap = getSummaryDatas();
        formShowParameter.setCustomParam("summaryDataMap", summaryDataMap);
        getView().showForm(formShowParameter);
        getView().updateView("summaryap");
    }

    /**
     * 获取摘要数据
     */
    protected Map<String, String> getSummaryDatas() {
        List<String> summaryFieldList = getSummaryFieldCodeList();
        // The map is sized to the number of configured fields; at most one entry per field is
        // added.
        Map<String, String> summaryDataMap = new HashMap<>(summaryFieldList.size());
        DynamicObject dataEntity = getModel().getDataEntity();
        DynamicObjectType objectType = dataEntity.getDynamicObjectType();
        for (String fieldCode : summaryFieldList) {
            DynamicProperty property = objectType.getProperty(fieldCode);
            // Configured fields missing from this entity type are skipped, so one field list can
            // serve several entity types.
            if (null == property) {
                continue;
            }
            String summaryKey = fieldCode;
            String summaryValue = "";
            if (property instanceof TextProp) {
                summaryValue = dataEntity.getString(fieldCode);
            } else if (property instanceof ComboProp) {
                summaryValue = dataEntity.getString(fieldCode);
                if (StringUtils.isNotEmpty(summaryValue)) {
                    summaryValue = ((ComboProp) property).getItemByName(summaryValue);
                }
            } else if (property instanceof TimeProp) {
                Date dateValue = dataEntity.getDate(fieldCode);
                if (dateValue != null) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    summaryValue = format.format(dateValue);
                }
            } else if (property instanceof DateTimeProp) {
                Date dateValue = dataEntity.getDate(fieldCode);
                if (dateValue != null) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    summaryValue = format.format(dateValue);
                }
            } else if (property instanceof BooleanProp) {
                summaryValue = dataEntity.getString(fieldCode);
            } else if (property instanceof BasedataProp) {
                // Base data is shown through its related "name" value, not its stored reference.
                summaryValue = dataEntity.getString(fieldCode + ".name");
            } else {
                summaryValue = dataEntity.getString(fieldCode);
            }
            // The key starts out as the field code; `putSummaryData` may replace it for the status
            // fields.
            putSummaryData(dataEntity, fieldCode, summaryKey, summaryValue, summaryDataMap);
        }
        return summaryDataMap;
    }

    /**
     * True only when the "fromPage" custom parameter equals "fromHisAction"; a missing parameter
     * counts as not a history page.
     */
    public boolean isHisPage(IFormView view) {
        Map<String, Object> params = view.getFormShowParameter().getCustomParams();
        Object fromPage = params.get("fromPage");
        if (fromPage != null && "fromHisAction".equals(fromPage)) {
            return true;
        }
        return false;
    }

    /**
     * 将默认摘要数据放到集合中
     *
     * @param summaryKey     key
     * @param summaryValue   value
     * @param summaryDataMap datamap
     */
    protected void putSummaryData(DynamicObject dataEntity, String fieldCode, String summaryKey, String summaryValue,
        Map<String, String> summaryDataMap) {
        // For "status" and "enable" the key is swapped for a word chosen by the stored value,
        // while the value stays the display text. For example, status stored as "B" goes in under
        // "submit", and enable stored as "10" goes in under "unusing". Unlisted stored values keep
        // the field code as key.
        switch (fieldCode) {
            case "status":
                switch (dataEntity.getString(fieldCode)) {
                    case "A":
                        summaryKey = "save";
                        break;
                    case "B":
                        summaryKey = "submit";
                        break;
                    case "C":
                        summaryKey = "audit";
                        break;
                    default:
                        break;
                }
                break;
            case "enable":
                switch (dataEntity.getString(fieldCode)) {
                    case "0":
                        summaryKey = "disable";
                        break;
                    case "1":
                        summaryKey = "enable";
                        break;
                    case "10":
                        summaryKey = "unusing";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Empty values are dropped, so the summary form only receives fields that have something
        // to show.
        if (!StringUtils.isEmpty(summaryValue)) {
            summaryDataMap.put(summaryKey, summaryValue);
        }
    }

    /**
     * 获取默认需要在摘要中展示的默认字段标识
     *
     * @return List<String>
     */
    protected List<String> getSummaryFieldCodeList() {
        // The defaults are name, number, status and enable; subclasses override this to show other
        // fields.
        List<String> summaryFieldList = new ArrayList<>(4);
        summaryFieldList.add("name");
        summaryFieldList.add("number");
        summaryFieldList.add("status");
        summaryFieldList.add("enable");
        return summaryFieldList;
    }

    /**
     * 版本历史界面是否显示摘要
     *
     * @return boolean
     */
    protected boolean isShowIfRevisionHistory() {
        // Default true, so history pages show the summary unless a subclass returns false.
        return true;
    }

    /**
     * 更改页面是否显示摘要
     *
     * @return boolean
     */
    protected boolean isShowIfPageToChange() {
        // Default false, which together with `isHisPage` hides the summary on history pages in
        // ADDNEW status.
        return false;
    }

}
