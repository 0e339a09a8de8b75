// Stand-in of the host (form platform): an entity's bill parameters, from its layout's "billParameter".
package kd.bos.param;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;

public class ParameterReader {
    @SuppressWarnings("unchecked")
    public static DynamicObject getBillParameter(String entityNumber) {
        Map<String, Object> layout = EntityMetadataCache.getLayout(entityNumber);
        Map<String, Object> values = layout == null ? null : (Map<String, Object>) layout.get("billParameter");
        if (values == null) {
            return null;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        values.keySet().forEach(key -> fields.put(key, "FieldProp"));
        DynamicObject parameter = new DynamicObject(EntityMetadataCache.createType(entityNumber, fields));
        values.forEach(parameter::set);
        return parameter;
    }
}
