/*
 * Takes and releases a data mutex on the record a view shows. The lock is keyed by the record's
 * "id" string, the view's entity and the operation key "basecalview". Taking goes through
 * DataMutex with a group id from MutexHelper. Releasing goes through MutexServiceHelper with the
 * same entity, id and key, so a release matches a lock taken here.
 */
package kd.sit.sitbp.business.basecal;

import java.io.IOException;
import java.io.UncheckedIOException;

import kd.bos.form.IFormView;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mutex.DataMutex;
import kd.sit.sitbp.business.servicehelper.MutexServiceHelper;

/**
 * The base calculation view lock on the record a view shows.
 */
public class BaseCalMutexUtils {
    private static final String OP_KEY = "basecalview";

    /**
     * Takes the lock; false when another holds it.
     */
    public static boolean addBaseCalViewLock(IFormView view) {
        String entityId = view.getEntityId();
        // The mutex is closed after the single call, and an IOException is rethrown as
        // UncheckedIOException.
        try (DataMutex dataMutex = DataMutex.create()) {
            return dataMutex.require(pkId(view), MutexHelper.getMutexGroupId(entityId, OP_KEY), entityId, OP_KEY);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void removeBaseCalViewLock(IFormView view) {
        MutexServiceHelper.release(view.getEntityId(), pkId(view), OP_KEY);
    }

    private static String pkId(IFormView view) {
        return view.getModel().getDataEntity().getString("id");
    }
}
