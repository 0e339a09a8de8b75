// Stand-in of the host (form platform): a field with a fixed list of values and their captions.
package kd.bos.entity.property;

import java.util.HashMap;
import java.util.Map;

public class ComboProp extends FieldProp {
    private final Map<String, String> items = new HashMap<>();

    public ComboProp(Map<String, String> items) {
        this.items.putAll(items);
    }

    /**
     * The caption of the item stored as value.
     */
    public String getItemByName(String value) {
        return items.get(value);
    }
}
