// Stand-in of the host (form platform): a listener an entry grid asks before it sends row data to the client;
// there is no client behind this stand-in, so nothing is asked.
package kd.bos.form.control.events;

public interface SetRowDataListener {
}
