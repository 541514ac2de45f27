/*
 * Gson serialises this into the name/data envelope the page receives.
 */
package com.baijiayun.playback.ppt.animppt;

import com.google.gson.JsonObject;

/**
 * One bridge message to the page: {"name": ..., "data": {...}}.
 */
public class LPAnimPPTJSWrapperModel {
    public String name;
    public JsonObject data;
}
