// Stand-in of the host (form platform): an entry inside an entry's rows.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class SubEntryProp extends EntryProp {
    public SubEntryProp(DynamicObjectType itemType) {
        super(itemType);
    }
}
