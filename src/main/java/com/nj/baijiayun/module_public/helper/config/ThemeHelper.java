/*
 * Stores the eye-protection switch as one boolean in a private preferences file and reports it
 * either as a boolean or as a mode number.
 */
package com.nj.baijiayun.module_public.helper.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.nj.baijiayun.basic.utils.AppContext;

/**
 * The eye-protection choice, kept in the app's preferences.
 */
public final class ThemeHelper {
    /** Mode: a warm mask over the screen. */
    public static final int PROTECT_EYES_MASK = 1;
    private static final String PREFS = "theme";

    private ThemeHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getProtectEyesMode() {
        // On maps to PROTECT_EYES_MASK (1) and off to 0; these are the only two modes.
        return isProtectEyesOpen() ? PROTECT_EYES_MASK : 0;
    }

    public static boolean isProtectEyesOpen() {
        // Off until something is saved.
        return prefs().getBoolean("protect_eyes", false);
    }

    public static void setProtectEyesOpen(boolean open) {
        prefs().edit().putBoolean("protect_eyes", open).apply();
    }
}
