/*
 * Shows toasts and does nothing for a null context.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastCompat {

    public static void showToast(Context context, String message, int duration) {
        if (context == null) return;
        // The application context is used when present, so the toast does not hold on to an
        // activity.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, message, duration).show();
    }

    public static void showToastCenter(Context context, String message, int duration) {
        if (context == null) return;
        Toast toast = Toast.makeText(context, message, duration);
        // Centered on the screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
