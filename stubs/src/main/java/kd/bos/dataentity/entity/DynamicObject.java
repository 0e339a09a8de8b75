// Stand-in of the host (form platform): a data entity, its values by property name.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /**
     * "field.name" reads the name of the base data value held in field.
     */
    public String getString(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object value = get(name.substring(0, dot));
            return value instanceof DynamicObject ? ((DynamicObject) value).getString(name.substring(dot + 1)) : null;
        }
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        copy.values.putAll(values);
        return copy;
    }
}
