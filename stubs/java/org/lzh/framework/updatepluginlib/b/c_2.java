// Stand-in for UpdatePlugin's CheckCallback (org.lzh.framework.updatepluginlib, not served; the names
// as the app calls them): what an update check reports.
package org.lzh.framework.updatepluginlib.b;

import org.lzh.framework.updatepluginlib.model.Update;

public interface c_2 {
    /** The check starts. */
    void a();

    /** A newer version is available. */
    void a(Update update);

    /** A newer version was found but the user ignores it. */
    void b(Update update);

    /** The check failed. */
    void a(Throwable t);

    /** The user cancelled. */
    void c();

    /** The app is up to date. */
    void b();
}
