/*
 * Shared Gson helpers that convert between objects, JSON strings and JsonObject trees, reusing one
 * Gson and one JsonParser for every call.
 */
package com.baijiayun.livecore.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class LPJsonUtils {

    public static final Gson gson = new Gson();
    public static final JsonParser jsonParser = new JsonParser();

    public static <T> T parseJsonObject(JsonObject jsonObject, Class<T> clazz) {
        // Null in gives null out here, whereas parseString hands null input straight to Gson.
        return jsonObject == null ? null : gson.fromJson(jsonObject, clazz);
    }

    public static <T> T parseString(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static JsonObject toJsonObject(Object object) {
        JsonElement element = gson.toJsonTree(object);
        // A value that does not serialise to an object, such as a string, number or null, becomes
        // an empty JsonObject instead of failing.
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    public static String toString(Object object) {
        return gson.toJson(object);
    }
}
