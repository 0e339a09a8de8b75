/*
 * Tests the expression editor "sitbp_expression". The "expression" param seeds both expression and
 * its display field expression_tag. Operator and digit buttons append text, and a typed
 * appendvalue is appended and then cleared. func_del removes the last token, func_clear empties
 * both fields, and confirm returns the expression while cancel returns nothing. Known extra
 * element names become tab pages with an embedded picker; unknown ones are dropped.
 */
package kd.sit.sitbp.formplugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

public class ExpressionPluginTest {
    @Test
    public void buttonsAndTypedValuesBuildTheExpressionReturnedToTheParent() {
        FormView editor = Forms.open("sitbp_expression", "expression", "基数 ");
        assertEquals("基数 ", value(editor, "expression_tag"));

        // op_multiply appends "* ", the digits 1 and 2 join without a space, and the appended "%"
        // ends the token "12%" with a trailing space.
        editor.click("op_multiply");
        editor.click("num_1");
        editor.click("num_2");
        editor.getModel().setValue("appendvalue", "%");
        assertEquals("基数 * 12% ", value(editor, "expression"));
        // appendvalue is emptied after each append, so typing the same "%" again still counts as a
        // change and is appended again.
        assertNull(value(editor, "appendvalue"));
        editor.getModel().setValue("appendvalue", "%");
        assertEquals("基数 * 12% % ", value(editor, "expression"));

        // Only the last token "% " is removed, and the display field follows the expression.
        editor.click("func_del");
        assertEquals("基数 * 12% ", value(editor, "expression"));
        assertEquals("基数 * 12% ", value(editor, "expression_tag"));

        // An edit of the display field is written back into expression, so confirm returns what
        // was typed there.
        editor.getModel().setValue("expression_tag", "基数 * 10% ");
        assertEquals("基数 * 10% ", value(editor, "expression"));
        editor.click("btn_comfirm");
        assertEquals("基数 * 10% ", editor.getReturnData());
        assertTrue(editor.isClosed());
    }

    @Test
    public void clearEmptiesBothFieldsAndCancelReturnsNothing() {
        FormView editor = Forms.open("sitbp_expression", "expression", "a + b ");
        editor.click("func_clear");
        assertNull(value(editor, "expression"));
        assertNull(value(editor, "expression_tag"));

        editor.click("btn_cancel");
        assertTrue(editor.isClosed());
        assertNull(editor.getReturnData());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void knownExtraElementsBecomeTabPagesWithTheirPickers() {
        // Only "Function" yields a page, named with FUNCTION's localized text. "unknown" is
        // skipped without error.
        FormView editor = Forms.open("sitbp_expression", "extraElements", Arrays.asList("Function", "unknown"));
        List<Map<String, Object>> pages = (List<Map<String, Object>>) editor.getControlMetadata("supportedtabs").get("items");
        assertEquals(1, pages.size());
        assertEquals("Function", pages.get(0).get("key"));
        assertEquals("函数", pages.get(0).get("name").toString());
        FormShowParameter picker = editor.getShownForms().get(0);
        // The picker is embedded in the tab page with the same key and has the editor as its
        // parent view.
        assertEquals("Function", picker.getOpenStyle().getTargetKey());
        assertEquals(editor, editor.getView(picker.getPageId()).getParentView());
        assertTrue(editor.isVisible("tabapflexpanel"));

        FormView plain = Forms.open("sitbp_expression", "extraElements", Collections.singletonList("unknown"));
        // With no known element, the tab panel stays hidden and no picker is shown.
        assertFalse(plain.isVisible("tabapflexpanel"));
        assertTrue(plain.getShownForms().isEmpty());
    }

    private static Object value(FormView editor, String field) {
        return editor.getModel().getDataEntity().get(field);
    }
}
