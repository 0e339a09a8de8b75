package kd.sit.sitbp.formplugin.web;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

/**
 * Opens forms through the stand-in host as another module would: a parent page, then a form shown in it.
 */
public final class Forms {
    /**
     * Static helpers only.
     */
    private Forms() {
    }

    public static FormView parent() {
        return show("test_parent");
    }

    /**
     * Opens the form as the host does, with no parent page.
     */
    static FormView show(String formId) {
        // No parent page is set, for forms that open on their own.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return FormView.show(parameter);
    }

    /**
     * Shows the form in a new parent page with the custom params given as key, value, key, value...
     */
    static FormView open(String formId, Object... params) {
        return open(parent(), new FormShowParameter(), formId, params);
    }

    public static FormView open(FormView parent, FormShowParameter parameter, String formId, Object... params) {
        parameter.setFormId(formId);
        // Params must come in pairs with String keys. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        parent.showForm(parameter);
        // showForm gives the parameter its page id, and the view is fetched from the parent by it.
        return (FormView) parent.getView(parameter.getPageId());
    }
}
