/*
 * Finds a SurfaceView in a view tree by depth-first search; isSurfaceView only tests whether that
 * search found one.
 */
package com.baijiayun.livecore.wrapper.util;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class SurfaceViewHelper {

    /** true if the view is, or holds, a SurfaceView */
    public static boolean isSurfaceView(View view) {
        return findSurfaceView(view) != null;
    }

    public static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in index order and the first match wins, including matches
            // nested deep under an earlier child.
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        // Reached for a null view, a leaf that is not a SurfaceView, or a group with none inside
        // it.
        return null;
    }
}
