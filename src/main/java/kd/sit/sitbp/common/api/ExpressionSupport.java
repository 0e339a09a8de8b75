package kd.sit.sitbp.common.api;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.container.TabAp;
import kd.bos.metadata.form.container.TabPageAp;

/**
 * Extra elements the expression editor embeds as tab pages, each with the picker form it shows there.
 */
public enum ExpressionSupport {
    /**
     * The name is the default tab text and resourceId its translation key. findByName does not
     * look at these.
     */
    FUNCTION("函数", "ExpressionSupport_0", "sitbp_expressionfunc");

    private final String name;
    private final String resourceId;
    private final String formId;

    ExpressionSupport(String name, String resourceId, String formId) {
        this.name = name;
        this.resourceId = resourceId;
        this.formId = formId;
    }

    /**
     * The element of that name, ignoring case; null when there is none.
     */
    public static ExpressionSupport findByName(String name) {
        for (ExpressionSupport support : values()) {
            // The constant's own name is matched, so "Function" finds FUNCTION and "函数" finds
            // nothing.
            if (support.name().equalsIgnoreCase(name)) {
                return support;
            }
        }
        return null;
    }

    public TabPageAp tabPage(TabAp tab, FormShowParameter source) {
        TabPageAp tabPageAp = new TabPageAp();
        // The caption is translated from the resource bundle, with the name as the default text.
        tabPageAp.setName(ResManager.getLocaleString(name, resourceId, "sit-sitbp-common"));
        return tabPageAp;
    }

    /**
     * Only the picker form id is set here. The caller sets where the picker opens.
     */
    public FormShowParameter embedTo(IFormView view) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        return showParameter;
    }
}
