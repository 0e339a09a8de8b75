// Stand-in of the host's HR base layer: the base of a base data edit plug-in.
package kd.hr.hbp.formplugin.web;

import kd.bos.base.AbstractBasePlugIn;

public abstract class HRDataBaseEdit extends AbstractBasePlugIn {
}
