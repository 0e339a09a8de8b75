// Stand-in of the host (form platform): the grid of a sub-entry.
package kd.bos.form.control;

public class SubEntryGrid extends EntryGrid {
}
