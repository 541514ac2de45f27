// Stand-in for AutoSize's density work (me.jessyan.autosize, not served): sets the display metrics
// so that the design width (or height) fills the screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    /** Scales the metrics of res so that the screen is sizeInDp wide (or high). */
    public static void autoConvertDensity(Resources res, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int screen = isBaseOnWidth ? system.widthPixels : system.heightPixels;
        float density = screen / sizeInDp;
        float scaled = AutoSizeConfig.getInstance().isExcludeFontScale()
                ? density : density * (system.scaledDensity / system.density);
        DisplayMetrics metrics = res.getDisplayMetrics();
        metrics.density = density;
        metrics.scaledDensity = scaled;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AutoSizeConfig config = AutoSizeConfig.getInstance();
            if (config.adapts(activity)) {
                autoConvertDensity(activity.getResources(), config.isBaseOnWidth()
                        ? config.getDesignWidthInDp() : config.getDesignHeightInDp(), config.isBaseOnWidth());
            }
        }

        /**
         * This stub adapts an activity only when it is created, while AutoSize itself applies the
         * adaptation again each time an activity starts.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
