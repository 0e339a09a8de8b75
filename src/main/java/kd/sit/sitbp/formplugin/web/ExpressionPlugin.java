/*
 * Lets the user build an expression string by clicking operator and digit buttons, typing into an
 * append field or using embedded helper pages, then returns the result to the caller. A static map
 * translates button keys into the text each one appends. It is filled from
 * CalResolverFactory.supportOps plus fixed separators and the digits 0 to 9, and registerListener
 * subscribes every key in it. loadCustomControlMetas adds a tab control with one page for each
 * recognised name in the "extraElements" parameter, and beforeBindData embeds each helper form
 * into the tab page with that name as its key. Every edit goes through setExpressionValue, which
 * keeps "expression" and "expression_tag" equal and clears "appendvalue".
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.metadata.form.container.TabAp;
import kd.bos.metadata.form.container.TabPageAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sit.sitbp.common.api.ExpressionSupport;
import kd.sit.sitbp.common.cal.api.OperatorName;
import kd.sit.sitbp.common.cal.factory.CalResolverFactory;
import kd.sit.sitbp.common.util.datatype.BaseDataConverter;

/**
 * 表达式维护插件
 */
public class ExpressionPlugin extends HRDynamicFormBasePlugin {

    public static final String EXPRESSION = "expression";
    public static final String BTN_PREFIX_IP = "op_";
    public static final String BTN_PREFIX_NUM = "num_";
    private static final int TAB_STYLE_MINI = 3;
    /**
     * Maps a button key to the text it appends. Later puts overwrite earlier ones, so a fixed
     * entry below replaces a supported operator that has the same key.
     */
    private static final Map<String, String> OPERATOR = new HashMap<>(32);

    static {
        List<OperatorName> operatorNames = CalResolverFactory.supportOps();
        for (OperatorName op : operatorNames) {
            // op.viewFlag() 可能为空
            if (StringUtils.isEmpty(op.viewFlag()) || StringUtils.isEmpty(op.expression())) {
                continue;
            }
            OPERATOR.put(op.viewFlag(), op.expression());
        }
        // 扩展常见操作符
        OPERATOR.put("op_unitclose", ") ");
        OPERATOR.put("op_comma", ", ");
        OPERATOR.put("op_blank", " ");

        // 数字支持
        OPERATOR.put(BTN_PREFIX_NUM + "1", "1");
        OPERATOR.put(BTN_PREFIX_NUM + "2", "2");
        OPERATOR.put(BTN_PREFIX_NUM + "3", "3");
        OPERATOR.put(BTN_PREFIX_NUM + "4", "4");
        OPERATOR.put(BTN_PREFIX_NUM + "5", "5");
        OPERATOR.put(BTN_PREFIX_NUM + "6", "6");
        OPERATOR.put(BTN_PREFIX_NUM + "7", "7");
        OPERATOR.put(BTN_PREFIX_NUM + "8", "8");
        OPERATOR.put(BTN_PREFIX_NUM + "9", "9");
        OPERATOR.put(BTN_PREFIX_NUM + "0", "0");
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        FormShowParameter source = (FormShowParameter) args.getSource();
        List<String> extraElements = (List<String>) source.getCustomParam("extraElements");
        if (!CollectionUtils.isEmpty(extraElements)) {
            TabAp tab = new TabAp();
            tab.setKey("supportedtabs");
            tab.setTabStyle(TAB_STYLE_MINI);
            for (String element : extraElements) {
                ExpressionSupport support = ExpressionSupport.findByName(element);
                // Names that findByName does not recognise get no tab page; beforeBindData skips
                // the same names, so each tab page has a matching embedded form.
                if (support == null) {
                    continue;
                }
                TabPageAp tabPageAp = support.tabPage(tab, source);
                // The page key is the element name, which beforeBindData later uses as the target
                // container key.
                tabPageAp.setKey(element);
                tab.getItems().add(tabPageAp);
            }
            args.getItems().add(tab.createControl());
        }
    }

    @Override
    public void registerListener(EventObject event) {
        // 添加操作菜单点击事件
        String[] ids = OPERATOR.keySet().toArray(new String[0]);
        this.addClickListeners(ids);
        this.addClickListeners("btn_comfirm", "btn_cancel", "func_clear", "func_del");
    }

    @Override
    public void click(EventObject evt) {
        Object source = evt.getSource();
        if (source instanceof Button) {
            String key = ((Button) source).getKey();
            // A prefixed key is looked up in the map. An empty expression starts with the mapped
            // text; otherwise the text is appended, so "a + " followed by num_7 gives "a + 7".
            if (key.startsWith(BTN_PREFIX_IP) || key.startsWith(BTN_PREFIX_NUM)) {
                String expression = getModel().getDataEntity().getString(EXPRESSION);
                if (ObjectUtils.isEmpty(expression)) {
                    setExpressionValue(OPERATOR.get(key));
                } else {
                    setExpressionValue(expression + OPERATOR.get(key));
                }
            } else if ("btn_comfirm".equals(key)) {
                String expression = getModel().getDataEntity().getString(EXPRESSION);
                // The current expression, which may be null or empty, is returned to the parent
                // before the form closes.
                this.getView().returnDataToParent(expression);
                this.getView().close();
            } else if ("btn_cancel".equals(key)) {
                this.getView().close();
            } else if ("func_clear".equals(key)) {
                this.setExpressionValue(null);
            } else if ("func_del".equals(key)) {
                String expression = getModel().getDataEntity().getString(EXPRESSION);
                if (!StringUtils.isEmpty(expression)) {
                    // Removes the last space-separated token. "a + b " trims to "a + b", whose
                    // last space is at index 3, giving "a + "; a value with no inner space becomes
                    // "" because lastIndexOf returns -1.
                    this.setExpressionValue(expression.substring(0, expression.trim().lastIndexOf(' ') + 1));
                }
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // 监听表达式内容变化
        IDataEntityProperty property = args.getProperty();
        String name = property.getName();
        String expression = getModel().getDataEntity().getString(EXPRESSION);
        ChangeData[] changeSet = args.getChangeSet();
        // Only the first entry of the change set is read.
        String newValue = BaseDataConverter.toString(changeSet[0].getNewValue());
        switch (name) {
            case "appendvalue":
                // An empty append value leaves the expression as it is.
                if (ObjectUtils.isEmpty(newValue)) {
                    return;
                }
                if (ObjectUtils.isEmpty(expression)) {
                    expression = newValue;
                } else {
                    expression = expression + newValue;
                }
                // The combined text is trimmed and given one trailing space, so existing "a + "
                // plus typed "b" becomes "a + b ", ready for the next token.
                this.setExpressionValue(expression.trim() + ' ');
                break;
            case "expression":
            case "expression_tag":
                // Writes the changed value to both fields inside beginInit/endInit, keeping the
                // expression and tag fields equal without re-raising change events.
                this.setExpressionValue(newValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        FormShowParameter source = this.getView().getFormShowParameter();
        List<String> extraElements = (List<String>) source.getCustomParam("extraElements");
        boolean hasExtra = false;
        // Both fields start from the same caller-supplied "expression" parameter, so they begin
        // equal.
        getModel().setValue(EXPRESSION, source.getCustomParam("expression"));
        getModel().setValue("expression_tag", source.getCustomParam("expression"));
        if (!CollectionUtils.isEmpty(extraElements)) {
            for (String element : extraElements) {
                ExpressionSupport support = ExpressionSupport.findByName(element);
                if (support == null) {
                    continue;
                }
                hasExtra = true;
                FormShowParameter showParameter = support.embedTo(this.getView());
                // Each helper form is shown inside the tab page that loadCustomControlMetas
                // created under the same key.
                showParameter.getOpenStyle().setShowType(ShowType.InContainer);
                showParameter.getOpenStyle().setTargetKey(element);
                this.getView().showForm(showParameter);
            }
        }
        // With no recognised helper, the panel holding the tab control is hidden.
        if (!hasExtra) {
            this.getView().setVisible(false, "tabapflexpanel");
        }
    }

    private void setExpressionValue(String expression) {
        getModel().beginInit();
        getModel().setValue(EXPRESSION, expression);
        getModel().setValue("expression_tag", expression);
        // Clearing the append field means the next typed value is appended on its own and does not
        // repeat the previous one.
        getModel().setValue("appendvalue", null);
        getModel().endInit();
        // The values were set in init mode, so the expression control is refreshed explicitly to
        // show them.
        this.getView().updateView(EXPRESSION);
    }
}
