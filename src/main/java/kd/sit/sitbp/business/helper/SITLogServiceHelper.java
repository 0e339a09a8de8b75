package kd.sit.sitbp.business.helper;

import kd.bos.form.IFormView;
import kd.bos.servicehelper.log.LogServiceHelper;

/**
 * Log entries go under the entity id of the view, so callers pass only the operation name and
 * message.
 */
public class SITLogServiceHelper {
    /**
     * Writes an operation log entry for the entity of the view.
     */
    public static void addLog(IFormView view, String opName, String message) {
        LogServiceHelper.addLog(view.getEntityId(), opName, message);
    }
}
