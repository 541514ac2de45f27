/*
 * One shared Gson instance plus conversions between JSON text, JsonObject trees and model objects.
 */
package com.baijiayun.playback.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson helpers of the playback packages.
 */
public class PBJsonUtils {
    public static Gson gson = new Gson();

    public static JsonObject toJsonObject(String json) {
        // Throws if the text is not valid JSON or its top level is not an object, as with "[1]".
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static JsonObject toJsonObject(Object model) {
        return gson.toJsonTree(model).getAsJsonObject();
    }

    public static String toString(Object model) {
        return gson.toJson(model);
    }
}
