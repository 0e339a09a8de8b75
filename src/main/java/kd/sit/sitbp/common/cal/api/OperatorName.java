package kd.sit.sitbp.common.cal.api;

/**
 * Operators offered by the expression editor: the button key and the text it appends.
 */
public enum OperatorName {
    /**
     * Every text ends with a space so tokens stay apart, e.g. "基数 " then "* " gives "基数 * ".
     */
    ADD("op_add", "+ "),
    SUBTRACT("op_subtract", "- "),
    MULTIPLY("op_multiply", "* "),
    DIVIDE("op_divide", "/ "),
    OPEN_PARENTHESIS("op_unitopen", "( ");

    private final String viewFlag;
    private final String expression;

    OperatorName(String viewFlag, String expression) {
        this.viewFlag = viewFlag;
        this.expression = expression;
    }

    public String viewFlag() {
        return viewFlag;
    }

    public String expression() {
        return expression;
    }
}
