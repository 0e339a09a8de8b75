// Stand-in of the host (form platform): network locks on records, one table in this process.
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class DataMutex implements Closeable {
    /**
     * Lock info ("userid", "opkey", "groupid") by entity, record and operation.
     */
    private static final Map<String, Map<String, String>> LOCKS = new ConcurrentHashMap<>();

    public static DataMutex create() {
        return new DataMutex();
    }

    /**
     * Takes the lock when it is free.
     */
    public boolean require(String dataObjId, String groupId, String entityKey, String operationKey) {
        Map<String, String> info = new HashMap<>();
        info.put("userid", String.valueOf(RequestContext.get().getCurrUserId()));
        info.put("opkey", operationKey);
        info.put("groupid", groupId);
        return LOCKS.putIfAbsent(entityKey + "|" + dataObjId + "|" + operationKey, info) == null;
    }

    /**
     * The holder of the record's lock in that group; empty when there is none.
     */
    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        String prefix = entityKey + "|" + dataObjId + "|";
        return LOCKS.entrySet().stream()
            .filter(lock -> lock.getKey().startsWith(prefix) && groupId.equals(lock.getValue().get("groupid")))
            .map(Map.Entry::getValue).findFirst().orElse(new HashMap<>());
    }

    public boolean release(String dataObjId, String entityKey, String operationKey) {
        return LOCKS.remove(entityKey + "|" + dataObjId + "|" + operationKey) != null;
    }

    @Override
    public void close() throws IOException {
    }
}
