/*
 * Wrapper around a raw Gson JsonObject, set directly or through the constructor.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

public class LPJsonModel {
    public JsonObject data;
    public LPJsonModel() {
    }
    public LPJsonModel(JsonObject data) {
    this.data = data;
    }
}
