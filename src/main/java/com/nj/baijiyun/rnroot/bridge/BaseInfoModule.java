/*
 * Read-only bridge module, named "WLBaseInfoModule" to JS. Its synchronous methods return values
 * from the app config, app action and RN config services: the eye-protection flag as "true" or
 * "false", config strings by key, the device id and the base URL map. Each blocking call holds the
 * JS thread until its service returns.
 */
package com.nj.baijiyun.rnroot.bridge;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

import java.util.Map;

public class BaseInfoModule extends ReactContextBaseJavaModule {


    public BaseInfoModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "WLBaseInfoModule";
    }


    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Adds no constants beyond those of the base class.
        return super.getConstants();

    }

    @ReactMethod
    public void getToken(Promise promise) {
        Log.d("getToken", "");
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String nativeInfo(String infoKey) {

        // Only "eye_protect_on" is recognised; any other key, including null, returns null, and
        // calling equals on the literal avoids a null dereference.
        if ("eye_protect_on".equals(infoKey)) {

            return String.valueOf(ReactNativeManager.getAppConfigService().isProtectEyesOpen());
        }
        return null;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppConfig(String key) {

        return ReactNativeManager.getAppConfigService().getConfig(key);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppDeviceId() {
        return ReactNativeManager.getAppActionService().getDeviceId();
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getBaseUrlConfig() {
        Map<String, Object> result = ReactNativeManager.getRnConfigService().getBaseUrls();
        // makeNativeMap converts the Java map, including nested values, into a bridge map, so
        // every value must be a type the bridge accepts.
        WritableMap writableMap = Arguments.makeNativeMap(result);
        return writableMap;
    }
}
