package kd.sit.sitbp.business.entrygrid;

import kd.bos.form.control.events.SetRowDataListener;

/**
 * Set-row-data listener of this module's entry grids.
 */
public interface SitEntryGridSetRowDataListener extends SetRowDataListener {
}
