/*
 * Timer signal keeping its value as raw JSON, plus the sender.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;

public class LPTimerModel {
    public JsonElement value;
    public String from;
}
