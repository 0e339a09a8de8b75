// Stand-in of the host (form platform): the grid of an entry.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SetRowDataListener;

public class EntryGrid extends Control {
    private final List<SetRowDataListener> setRowDataListeners = new ArrayList<>();

    public void addSetRowDataListener(SetRowDataListener listener) {
        setRowDataListeners.add(listener);
    }

    public List<SetRowDataListener> getSetRowDataListeners() {
        return setRowDataListeners;
    }
}
