// Stand-in of the host's HR base layer: the records of an entity, kept in memory (no database).
package kd.hr.hbp.business.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    private final Map<Long, DynamicObject> records;

    public HRBaseServiceHelper(String entityNumber) {
        records = STORE.computeIfAbsent(entityNumber, entity -> new ConcurrentHashMap<>());
    }

    /**
     * A copy of the record, or null; this stand-in reads all fields.
     */
    public DynamicObject queryOriginalOne(String fields, Object pkId) {
        DynamicObject record = records.get(Long.valueOf(String.valueOf(pkId)));
        return record == null ? null : record.copy();
    }

    /**
     * Stores a copy of the record; one without an id is given a new id first.
     */
    public Object save(DynamicObject record) {
        if (record.getLong("id") == 0L) {
            record.set("id", IDS.incrementAndGet());
        }
        records.put(record.getLong("id"), record.copy());
        return record.get("id");
    }
}
