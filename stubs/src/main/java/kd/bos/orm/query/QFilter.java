// Stand-in of the host (form platform): one condition of a list's filter.
package kd.bos.orm.query;

public class QFilter {
    private final String property;
    private Object value;

    /**
     * The comparison cp is ignored in this stub; the host's QFilter compares by it.
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public void __setValue(Object value) {
        this.value = value;
    }
}
