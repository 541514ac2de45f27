// Stand-in for AutoSize's AutoSizeConfig (me.jessyan.autosize, not served): the screen-adaptation
// settings; AutoSize itself applies them to each started activity (see AutoSize).
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import me.jessyan.autosize.external.ExternalAdaptManager;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final ExternalAdaptManager externalAdaptManager = new ExternalAdaptManager();
    private boolean excludeFontScale;
    private boolean log;
    private boolean baseOnWidth = true;
    private int designWidthInDp = 360;
    private int designHeightInDp = 640;
    private Application application;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Starts adapting every activity of the app as it is created. */
    public AutoSizeConfig init(Application app) {
        if (application == null) {
            application = app;
            app.registerActivityLifecycleCallbacks(new AutoSize.Callbacks());
        }
        return this;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return externalAdaptManager;
    }

    public AutoSizeConfig setExcludeFontScale(boolean exclude) {
        excludeFontScale = exclude;
        return this;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public boolean isLog() {
        return log;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public boolean isBaseOnWidth() {
        return baseOnWidth;
    }

    public AutoSizeConfig setDesignWidthInDp(int dp) {
        designWidthInDp = dp;
        return this;
    }

    public int getDesignWidthInDp() {
        return designWidthInDp;
    }

    public int getDesignHeightInDp() {
        return designHeightInDp;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    boolean adapts(Activity activity) {
        return !externalAdaptManager.isCancelAdapt(activity.getClass());
    }
}
