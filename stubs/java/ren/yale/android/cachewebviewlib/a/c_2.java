// Stand-in for CacheWebView's CacheExtensionConfig (ren.yale.android.cachewebviewlib, not served;
// the name as the app calls it): the file extensions that are cached.
package ren.yale.android.cachewebviewlib.a;

import java.util.HashSet;
import java.util.Set;

public class c_2 {
    private final Set<String> extensions = new HashSet<>();

    public c_2() {
        extensions.add("html");
        extensions.add("js");
        extensions.add("css");
        extensions.add("png");
        extensions.add("jpg");
        extensions.add("swf");
    }

    /** Adds an extension. */
    public c_2 a(String ext) {
        extensions.add(ext);
        return this;
    }

    /** Removes an extension. */
    public c_2 e(String ext) {
        extensions.remove(ext);
        return this;
    }

    public boolean b(String ext) {
        return extensions.contains(ext);
    }
}
