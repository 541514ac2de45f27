package com.facebook.react.bridge;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's Arguments: builds the maps and arrays that cross the bridge as plain Java
 * collections. Numbers from JS arrive as Double, as on the real bridge. toJson/fromJson are the stand-in's
 * own: they turn values into the JSON that JS would see, and JSON from a driver into bridge values.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        if (map == null) {
            return result;
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            put(result, e.getKey(), e.getValue());
        }
        return result;
    }

    public static WritableNativeArray makeNativeArray(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        if (list != null) {
            for (Object v : list) {
                push(result, v);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void put(WritableMap map, String key, Object v) {
        if (v == null) {
            map.putNull(key);
        } else if (v instanceof Boolean) {
            map.putBoolean(key, (Boolean) v);
        } else if (v instanceof Integer) {
            map.putInt(key, (Integer) v);
        } else if (v instanceof Number) {
            map.putDouble(key, ((Number) v).doubleValue());
        } else if (v instanceof String) {
            map.putString(key, (String) v);
        } else if (v instanceof ReadableMap) {
            map.putMap(key, (ReadableMap) v);
        } else if (v instanceof ReadableArray) {
            map.putArray(key, (ReadableArray) v);
        } else if (v instanceof Map) {
            map.putMap(key, makeNativeMap((Map<String, Object>) v));
        } else if (v instanceof List) {
            map.putArray(key, makeNativeArray((List<?>) v));
        } else {
            throw new IllegalArgumentException("Could not convert " + v.getClass());
        }
    }

    @SuppressWarnings("unchecked")
    private static void push(WritableArray array, Object v) {
        if (v == null) {
            array.pushNull();
        } else if (v instanceof Boolean) {
            array.pushBoolean((Boolean) v);
        } else if (v instanceof Integer) {
            array.pushInt((Integer) v);
        } else if (v instanceof Number) {
            array.pushDouble(((Number) v).doubleValue());
        } else if (v instanceof String) {
            array.pushString((String) v);
        } else if (v instanceof ReadableMap) {
            array.pushMap((ReadableMap) v);
        } else if (v instanceof ReadableArray) {
            array.pushArray((ReadableArray) v);
        } else if (v instanceof Map) {
            array.pushMap(makeNativeMap((Map<String, Object>) v));
        } else if (v instanceof List) {
            array.pushArray(makeNativeArray((List<?>) v));
        } else {
            throw new IllegalArgumentException("Could not convert " + v.getClass());
        }
    }

    /** A value as the JSON JS would receive: maps and arrays nested, everything else by Gson. */
    public static String toJson(Object value) {
        return new Gson().toJson(toPlain(value));
    }

    private static Object toPlain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    /** Parses JSON from the JS side: objects become ReadableMaps, arrays ReadableArrays, numbers Doubles. */
    public static Object fromJson(String json) {
        return fromJson(JsonParser.parseString(json));
    }

    public static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            WritableNativeMap map = new WritableNativeMap();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) element).entrySet()) {
                Object v = fromJson(e.getValue());
                if (v == null) {
                    map.putNull(e.getKey());
                } else if (v instanceof Double) {
                    map.putDouble(e.getKey(), (Double) v);
                } else {
                    put(map, e.getKey(), v);
                }
            }
            return map;
        }
        if (element.isJsonArray()) {
            WritableNativeArray array = new WritableNativeArray();
            for (JsonElement e : (JsonArray) element) {
                Object v = fromJson(e);
                if (v instanceof Double) {
                    array.pushDouble((Double) v);
                } else {
                    push(array, v);
                }
            }
            return array;
        }
        JsonPrimitive p = element.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsDouble();
        }
        return p.getAsString();
    }
}
