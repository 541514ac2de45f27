// Stand-in for UpdatePlugin's Update model (org.lzh.framework.updatepluginlib, not served): one
// available version; the app only passes it on.
package org.lzh.framework.updatepluginlib.model;

/**
 * This stub has no fields, while UpdatePlugin's Update carries the version details.
 */
public class Update {
}
