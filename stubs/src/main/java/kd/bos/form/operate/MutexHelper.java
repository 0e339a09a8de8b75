// Stand-in of the host (form platform): the mutex group of an entity's operation.
package kd.bos.form.operate;

public class MutexHelper {
    public static String getMutexGroupId(String entityKey, String operationKey) {
        return entityKey + "/" + operationKey;
    }
}
