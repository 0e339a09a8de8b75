/*
 * Releases the data mutex on one record for an entity and operation key. A DataMutex is opened
 * just for this call and closed afterwards, and a close failure is rethrown unchecked.
 */
package kd.sit.sitbp.business.servicehelper;

import java.io.IOException;
import java.io.UncheckedIOException;

import kd.bos.mutex.DataMutex;

public class MutexServiceHelper {
    /**
     * Releases the lock of that operation on the record.
     */
    public static boolean release(String entityNumber, String pkId, String opKey) {
        try (DataMutex dataMutex = DataMutex.create()) {
            return dataMutex.release(pkId, entityNumber, opKey);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
