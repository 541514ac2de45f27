/*
 * Debug command signal: raw JSON data with string sender and receiver ids.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.JsonObject;

public class LPResRoomDebugModel {
    public JsonObject data;
    public String to;
    public String from;
}
