/*
 * Registers a callback with ResponseChecker so that an unauthorized response clears the user
 * session; init runs once at start-up.
 */
package com.nj.baijiayun.module_public.helper;

import com.nj.baijiayun.module_common.helper.ResponseChecker;

/**
 * App-level set-up after the SDKs, in the main process: an expired session (401) signs the user out.
 */
public final class AppInitHelper {
    private AppInitHelper() {
    }

    public static void init() {
        ResponseChecker.setOnUnauthorized(() -> UserSession.getInstance().clear());
    }
}
