package kd.sit.sitbp.common.api;

import kd.bos.form.IFormView;

/**
 * Called by the progress dialog when its work has finished.
 */
public interface ProgressCallback {

    void callback(IFormView view);

    /**
     * Creates the callback class of that name and calls it with the view; an empty name does nothing.
     */
    static void commCallback(String name, IFormView view) {
        // A null name and an empty name are both skipped.
        if (name == null || name.isEmpty()) {
            return;
        }
        // The class needs a public no-argument constructor. A class that does not implement
        // ProgressCallback fails with ClassCastException.
        try {
            ((ProgressCallback) Class.forName(name).newInstance()).callback(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create progress callback " + name, e);
        }
    }
}
