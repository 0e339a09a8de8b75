// Stand-in of the host (form platform): one condition of a list's filter.
package kd.bos.orm.query;

public class QFilter {
    private final String property;
    private final String cp;
    private Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public void __setValue(Object value) {
        this.value = value;
    }
}
