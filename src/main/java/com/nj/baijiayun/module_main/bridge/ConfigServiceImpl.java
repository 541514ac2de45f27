/*
 * Returns configuration by type key. Most keys read an object from ConfigManager or SystemSettings
 * and serialize it to JSON with a new Gson. "common_setting" returns ConfigManager's string
 * unchanged, "share" throws NotImplementedError, and an unknown key returns null. The
 * isProtectEyesOpen method reads ThemeHelper's flag and logs it before returning it.
 */
package com.nj.baijiayun.module_main.bridge;

import android.content.Context;

import com.google.gson.Gson;
import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.helper.config.SystemSettings;
import com.nj.baijiayun.module_public.helper.config.ThemeHelper;
import com.nj.baijiayun.rn_interface.services.IConfigService;

import java.util.HashMap;
import java.util.Map;

public class ConfigServiceImpl implements IConfigService {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getConfig(String type) {
        // A switch on a String throws NullPointerException when type is null.
        switch (type) {
            case "app_base":
                return toJson2(ConfigManager.getInstance().getAppBaseConfig());
            case "oauth":
                return toJson2(ConfigManager.getInstance().getOauthConfig());
            case "system":
                return toJson2(SystemSettings.getInstance().getConfig().getValue());
            case "share":
                throw new kotlin.NotImplementedError("not implement share");
            case "other":
                return toJson2(ConfigManager.getInstance().getOtherConfig());
            case "common_setting":
                // This string is returned as stored, with no Gson pass.
                return ConfigManager.getInstance().getCommonSetting();
            default:
                return null;
        }

    }

    @Override
    public Map<String, Integer> getConstants() {
        // No constants are defined; callers get an empty map.
        return new HashMap<>();
    }

    @Override
    public boolean isProtectEyesOpen() {
        // The flag is logged on every query and then returned unchanged.
        boolean open = ThemeHelper.isProtectEyesOpen();
        AppLogger.log("openProtectEyes" + open);
        return open;
    }

    public String toJson2(Object object) {
        // Default Gson settings leave out null fields. A null object serializes to the text
        // "null".
        return new Gson().toJson(object);
    }
}
