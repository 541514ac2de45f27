/*
 * Walks the chain of context wrappers, starting from a view's context, to find the Activity behind
 * it.
 */
package com.nj.baijiayun.refresh.recycleview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the activity a view is shown in.
 */
public class ActivityUtils {

    /**
     * Unwraps the view's context until an Activity; null when there is none.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Ends with null once the context is not a wrapper, such as the base context under the
        // application.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
