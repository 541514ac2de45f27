/*
 * Decides whether a context can still be used to start an image load. It unwraps ContextWrapper
 * layers to reach an Activity, then rejects that Activity if it is finishing or destroyed.
 */
package com.baijiayun.playback.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class PBUtils {

    /**
     * False for a finishing or destroyed Activity (Glide refuses to load for it), true otherwise.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        // Stops at the first Activity, at a non-wrapper, or at a wrapper whose base is itself,
        // which would otherwise loop forever.
        while (!(base instanceof Activity) && base instanceof ContextWrapper
                && ((ContextWrapper) base).getBaseContext() != base) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            return !assertNotDestroyed((Activity) base);
        }
        // Application and other non-Activity contexts are accepted.
        return true;
    }

    /**
     * True when the Activity is finishing or destroyed, that is when nothing more should be done
     * for it.
     */
    public static boolean assertNotDestroyed(Activity activity) {
        // Also true for null, so callers treat a missing activity like a destroyed one.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
