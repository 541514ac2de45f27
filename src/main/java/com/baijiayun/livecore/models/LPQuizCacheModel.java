/*
 * Cached quiz entries kept as raw Gson JsonObjects.
 */
package com.baijiayun.livecore.models;

import java.util.List;
import com.google.gson.JsonObject;

public class LPQuizCacheModel {
    public List<JsonObject> list;
}
