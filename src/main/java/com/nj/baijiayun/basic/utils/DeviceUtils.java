/*
 * Returns the system Android id, or else a random UUID made once and stored in private preferences
 * so later calls return the same value. It also reads the distribution channel from the
 * application's manifest meta-data.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's id and the app's distribution channel.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The system's Android id, or an id made once and kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty system id falls through to the stored one.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        // The first call without a system id creates and saves the id; apply writes
        // asynchronously, but the preferences already return the new value in memory.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The channel named by the manifest's meta-data "UMENG_CHANNEL", or "" when none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf turns a non-text meta-data value, such as the number 1001, into
                // "1001".
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the channel is empty.
            return "";
        }
        return "";
    }
}
