/*
 * Checks each requested runtime permission and, when all are already granted, passes true to the
 * callback at once. Otherwise it attaches a viewless Asker fragment to the activity and asks the
 * system. In its result callback, Asker removes itself and passes on whether every permission was
 * granted. An exception thrown by the callback is rethrown as IllegalStateException.
 */
package com.nj.baijiayun.basic.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.functions.Consumer;

/**
 * Runtime permissions: the result callback hears whether every permission asked is granted; the
 * ones still missing are requested from the user, and it hears the user's answer once given.
 */
public final class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    private static final int REQUEST_CODE = 0x5e;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, Consumer<Boolean> result, String[] permissions) {
        // Starts true, so an empty permissions array is answered with true without asking.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            // a fragment without a view asks, as its host hands it the user's answer
            Asker asker = new Asker();
            asker.result = result;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(asker, null).commitNow();
            asker.requestPermissions(permissions, REQUEST_CODE);
            return;
        }
        answer(result, true);
    }

    static void answer(Consumer<Boolean> result, boolean granted) {
        try {
            result.accept(granted);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Asker extends Fragment {
        Consumer<Boolean> result;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            // Allowing state loss lets the removal go through even after the host has saved its
            // state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer(result, granted);
        }
    }
}
