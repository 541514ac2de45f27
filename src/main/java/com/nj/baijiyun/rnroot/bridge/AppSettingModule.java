/*
 * Exposes to JS, under the name "AppSettingModule", one async method that copies the app config
 * service's integer constants into a WritableMap and resolves the promise with it.
 */
package com.nj.baijiyun.rnroot.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

import java.util.Map;

public class AppSettingModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "AppSettingModule";

    public AppSettingModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getUserItemConfig(Promise promise) {
        // Each entry becomes one int field of the resolved map; an empty map resolves to an empty
        // object.
        Map<String, Integer> result = ReactNativeManager.getAppConfigService().getConstants();
        WritableMap writableMap = new WritableNativeMap();
        for (Map.Entry<String, Integer> entry : result.entrySet()) {
            writableMap.putInt(entry.getKey(), entry.getValue());
        }
        promise.resolve(writableMap);
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
