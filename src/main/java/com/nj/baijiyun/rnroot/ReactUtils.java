/*
 * Static helpers for the React Native bridge: emitting device events to JS through the held
 * instance manager, and flattening a ReadableMap into a key=value query string.
 */
package com.nj.baijiyun.rnroot;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Iterator;
import java.util.Map;

public class ReactUtils {

    /**
     * Requires ReactInstanceHolder to be set already, otherwise getReactInstance throws before any
     * event is sent.
     */
    public static void emitEvent(String eventName, Object params) {
        ReactInstanceHolder
                .getReactInstance()
                .getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Compares against the floor: 3.0 gives 0, which is below 1E-10, so true; 3.5 gives 0.5, so
     * false.
     */
    public static boolean isInteger(double d) {
        return d - Math.floor(d) < 1E-10;
    }

    public static String toQueryString(ReadableMap map) {
        if (map == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        Iterator<Map.Entry<String, Object>> iterator = map.getEntryIterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object value = entry.getValue();

            result.append("&");
            result.append(entry.getKey());
            result.append("=");
            // Example: {page: 2.0, name: "a"} becomes "page=2&name=a", with pairs in the map
            // iterator's order.
            if (value instanceof Double && isInteger(((Double) value).doubleValue())) {
                // 目前发现，value为Int时，处理时会转换为Double类型，故此这里作下转换
                result.append(((Double) value).longValue());

            } else {
                result.append(entry.getValue());
            }
        }
        if (result.length() == 0) {
            return "";
        }
        // Drops the "&" written before the first pair; an empty map returned "" just above.
        result = new StringBuilder(result.substring(1));
        return result.toString();
    }

}
