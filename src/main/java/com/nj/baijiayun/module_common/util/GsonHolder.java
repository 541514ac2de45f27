/*
 * A single Gson with default settings, created when the class loads and shared by all callers.
 */
package com.nj.baijiayun.module_common.util;

import com.google.gson.Gson;

/**
 * The one Gson the app parses and writes JSON with.
 */
public final class GsonHolder {
    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
