// Stand-in of the host (form platform): a listener an entry grid asks before it sends rows to the (absent) client.
package kd.bos.form.control.events;

public interface SetRowDataListener {
}
