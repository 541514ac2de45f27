/*
 * Static helpers for the live room, none keeping any state. The media-state check turns a remote
 * user's camera or microphone state into an LPError. Other helpers read a theme color, mask
 * phone-number names, check whether the app process is in the foreground, and detach a view from
 * its parent.
 */
package com.baijiayun.livecore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUserModel;

import java.util.List;

public class CommonUtils {

    /** Media-state errors: the target user's camera or microphone cannot be opened. */
    public static final int ERROR_CODE_MEDIA_UNAVAILABLE = -42;
    /**
     * Returned when a requested device of the user reports the Backstage state.
     */
    public static final int ERROR_CODE_MEDIA_BACKSTAGE = -43;

    public static LPError getMediaState(Context context, LPUserModel user) {
        // Checks both video and audio.
        return getMediaState(context, user, true, true);
    }

    /**
     * null when the user's device can take the requested tracks; otherwise the error saying why
     * (device unavailable, or the app is in the background).
     */
    public static LPError getMediaState(Context context, LPUserModel user, boolean openVideo, boolean openAudio) {
        // A null user gives no error, the same answer as for a usable device.
        if (user == null) return null;
        int unavailable = LPConstants.MediaState.Unavailable.getState();
        int backstage = LPConstants.MediaState.Backstage.getState();
        // Unavailable is checked first across both tracks, so a user with video unavailable and
        // audio backstage gets the unavailable error. Tracks not requested are ignored: with
        // openVideo false, only audioState counts.
        if ((openVideo && user.videoState == unavailable) || (openAudio && user.audioState == unavailable)) {
            return LPError.getNewError(ERROR_CODE_MEDIA_UNAVAILABLE, "对方设备不可用");
        }
        if ((openVideo && user.videoState == backstage) || (openAudio && user.audioState == backstage)) {
            return LPError.getNewError(ERROR_CODE_MEDIA_BACKSTAGE, "对方应用处于后台");
        }
        return null;
    }

    public static int getColorByAttributeId(Context context, int attrId) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attrId});
        try {
            // Falls back to 0, transparent black, when the attribute gives no color; finally
            // recycles the array even if getColor throws.
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /** a phone number as name shows its middle four digits masked */
    public static String getEncodePhoneNumber(String name) {
        // Only 11-digit strings starting with 1 are masked, so 13812345678 becomes 138****5678;
        // anything else, null included, is returned unchanged.
        if (name != null && name.matches("1\\d{10}")) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named after the package counts; the app's other processes are
            // passed over.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static void removeSelfFromParent(View view) {
        // instanceof also rules out a null parent.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
