/*
 * Award signal: sender, cache flag, and a value with the awarded user and the award records.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPInteractionAwardModel {
    public String from;
    public LPInteractionAwardValueModel value;
    @SerializedName("is_from_cache")
    public boolean isFromCache;
    public static class LPInteractionAwardValueModel {
    /** "award" */
    public String type;
    public String to;
    @SerializedName("to_name")
    public String toName;
    public java.util.HashMap<String, LPAwardUserInfo> record;
    /**
     * A null record yields a new empty map on each call, so writes to that map are not kept.
     */
    public java.util.HashMap<String, LPAwardUserInfo> getRecordAward() {
        return record == null ? new java.util.HashMap<>() : record;
    }
    }
}
