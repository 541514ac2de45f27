// Part of the back-end stand-in (see BackendServer): the in-memory store, one JSON value per key,
// filled from the data file; handlers read and change it.
package com.nj.baijiayun.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Store {
    private final JsonObject data;

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    public synchronized JsonElement get(String key) {
        return data.get(key);
    }

    public synchronized void put(String key, JsonElement value) {
        data.add(key, value);
    }

    /** Counts one more failure to hand out before a key's value is answered (for retry checks). */
    public synchronized int takeFailure(String key) {
        JsonElement fails = data.get("fail:" + key);
        int left = fails == null ? 0 : fails.getAsInt();
        if (left > 0) data.addProperty("fail:" + key, left - 1);
        return left;
    }

    /** A copy of the entries, so a reader on another thread can walk it while the server writes. */
    public synchronized Set<Map.Entry<String, JsonElement>> all() {
        return new LinkedHashSet<>(data.entrySet());
    }
}
