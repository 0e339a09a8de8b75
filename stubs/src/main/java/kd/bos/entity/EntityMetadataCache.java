// Stand-in of the host (form platform): form layouts (forms/FORMID.json) and the entity types in them.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;

public class EntityMetadataCache {
    /**
     * The layout of a form, or null when none is on the classpath.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getLayout(String formId) {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/forms/" + formId + ".json")) {
            return in == null ? null : new ObjectMapper().readValue(in, Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static DynamicObjectType getDataEntityType(String entityNumber) {
        Map<String, Object> layout = getLayout(entityNumber);
        return layout == null ? null : createType(entityNumber, (Map<String, Object>) layout.get("fields"));
    }

    /**
     * A field is "TypeName", or {"ComboProp": {value: caption}} or {"EntryProp": {its fields}}.
     */
    @SuppressWarnings("unchecked")
    public static DynamicObjectType createType(String name, Map<String, Object> fields) {
        DynamicObjectType type = new DynamicObjectType(name);
        if (fields == null) {
            return type;
        }
        fields.forEach((key, spec) -> {
            String kind = spec instanceof Map ? ((Map<String, Object>) spec).keySet().iterator().next() : (String) spec;
            Object argument = spec instanceof Map ? ((Map<String, Object>) spec).get(kind) : null;
            DynamicProperty property;
            if ("ComboProp".equals(kind)) {
                property = new ComboProp((Map<String, String>) argument);
            } else if ("EntryProp".equals(kind)) {
                property = new EntryProp(createType(key, (Map<String, Object>) argument));
            } else if ("SubEntryProp".equals(kind)) {
                property = new SubEntryProp(createType(key, (Map<String, Object>) argument));
            } else {
                try {
                    property = (DynamicProperty) Class.forName("kd.bos.entity.property." + kind).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Unknown field type " + kind, e);
                }
            }
            property.setName(key);
            type.getProperties().add(property);
        });
        return type;
    }
}
