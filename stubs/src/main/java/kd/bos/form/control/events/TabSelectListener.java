// Stand-in of the host (form platform): hears tab selections.
package kd.bos.form.control.events;

public interface TabSelectListener {
    void tabSelected(TabSelectEvent event);
}
