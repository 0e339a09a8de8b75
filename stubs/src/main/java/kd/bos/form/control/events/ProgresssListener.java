// Stand-in of the host (form platform): hears the polls of a progress bar.
package kd.bos.form.control.events;

public interface ProgresssListener {
    void onProgress(ProgressEvent event);
}
