/*
 * A list plugin that adds nothing to the inherited list behaviour.
 */
package kd.sit.sitbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class SITAdminOrgPermList extends  AbstractListPlugin {
}
