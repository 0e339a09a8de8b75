// Stand-in of the host (form platform): a progress bar that the client polls while it is started.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

public class ProgressBar extends Control {
    private final List<ProgresssListener> listeners = new ArrayList<>();
    private boolean started;
    private int progress;

    public void addProgressListener(ProgresssListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * One poll of the client: while the bar is started, the listeners hear it and set the progress.
     */
    public int tick() {
        if (started) {
            ProgressEvent event = new ProgressEvent(this);
            new ArrayList<>(listeners).forEach(listener -> listener.onProgress(event));
            progress = event.getProgress();
        }
        return progress;
    }
}
