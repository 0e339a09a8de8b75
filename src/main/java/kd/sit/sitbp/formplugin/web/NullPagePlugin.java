/*
 * Fills an empty-state card with a localized "no {page}" title and, when the new label is clicked,
 * opens the real page in the parent view. The caller's custom parameters supply status, pageName
 * (a language-to-text map), pageKey (the parent container to fill) and pageNumber (the form to
 * open, also the entity checked for add permission). With permission, the form is shown in that
 * container with the same custom parameters. Its page id is then recorded in the parent's
 * "pageids" cache map, the container is made non-collapsible and the resulting actions are sent to
 * the parent. Without permission, an error notification names the page.
 */
package kd.sit.sitbp.formplugin.web;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;

/**
 * 空状态页面插件
 *
 */
public class NullPagePlugin extends AbstractFormPlugin {

    private static final String KEY_NEWLABEL = "newlabel";
    private static final String KEY_CARDNAME = "cardname";

    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        this.addClickListeners(KEY_NEWLABEL);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 卡片标题
        Label label = this.getControl(KEY_CARDNAME);
        // Without the card-name label there is nothing to fill, so binding stops here.
        if (label == null) {
            return;
        }
        String status = (String)this.getView().getFormShowParameter().getCustomParam("status");
        String pre;
        // 根据不同状态显示不同说明
        if (HRStringUtils.equals(status, "E")) {
            pre = ResManager.loadKDString("无{0}", "NullPagePlugin_2", "sit-sitbp-formplugin");
        } else {
            pre = ResManager.loadKDString("暂无{0}", "NullPagePlugin_1", "sit-sitbp-formplugin");
        }
        Map<String, String> pageNameMap = (Map<String, String>)this.getView().getFormShowParameter().getCustomParam("pageName");
        String pageName = LocaleString.fromMap(pageNameMap).toString();
        // MessageFormat puts the page name, resolved from the language map, in place of {0}.
        label.setText(MessageFormat.format(pre, pageName));
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        switch (control.getKey()) {
            case KEY_NEWLABEL:
                this.embedTargetFlex();
                break;
            default:
                break;
        }
    }

    private void embedTargetFlex() {
        // 打开对应的信息页面并嵌入flex
        String pageKey = (String)this.getView().getFormShowParameter().getCustomParam("pageKey");
        String pageNumber = (String)this.getView().getFormShowParameter().getCustomParam("pageNumber");
        if (this.hasAddPermission(pageNumber)) {
            this.embedNewPageToTargetFlex(pageKey, pageNumber);
        } else {
            Map<String, String> pageNameMap = (Map<String, String>)this.getView().getFormShowParameter().getCustomParam("pageName");
            String pageName = LocaleString.fromMap(pageNameMap).toString();
            // The page name is inserted into the permission message the same way as in the card
            // title.
            this.getView().showErrorNotification(ResManager.loadKDString("您没有业务对象[{0}]的[新增]操作的功能权限。", "NullPagePlugin_0", "sit-sitbp-formplugin", pageName));
        }
    }

    /**
     * 打开目标页面并嵌入到flex
     */
    private void embedNewPageToTargetFlex(String pageKey, String pageNumber) {
        IFormView parentView = getView().getParentView();
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        baseShowParameter.getOpenStyle().setTargetKey(pageKey);
        baseShowParameter.setFormId(pageNumber);
        // The embedded page receives this view's whole custom parameter map.
        baseShowParameter.setCustomParams(getView().getFormShowParameter().getCustomParams());
        parentView.showForm(baseShowParameter);
        // Records the shown page id against pageNumber; a repeated pageNumber replaces the earlier
        // id.
        this.pageViewReg(baseShowParameter, pageNumber);
        NullPagePlugin.setParentAdvNotCollapsible(parentView, pageKey);
        // The changes were made on the parent view while handling this view's event, so they are
        // sent to the parent.
        this.getView().sendFormAction(parentView);
    }

    private void pageViewReg(BaseShowParameter showParameter, String pageNumber) {
        HRPageCache pageCache = new HRPageCache(this.getView().getParentView());
        // The map is read, changed and written back as a whole, because the cache stores it as one
        // value.
        Map<String, String> pageIds = (Map<String, String>)pageCache.get("pageids", Map.class);
        pageIds.put(pageNumber, showParameter.getPageId());
        pageCache.put("pageids", pageIds);
    }

    private static void setParentAdvNotCollapsible(IFormView formView, String flexKey) {
        Map<String, Object> map = new HashMap<>(1);
        // The target flex container is set so it can no longer be collapsed.
        map.put("collapsible", Boolean.FALSE);
        formView.updateControlMetadata(flexKey, map);
    }

    private boolean hasAddPermission(String entityName) {
        // True only when the permission helper grants the fixed permission item for the given
        // entity.
        return SITPermissionServiceHelper.hasPerm("17/+CT1QBPNP", entityName, "47156aff000000ac");
    }
}
