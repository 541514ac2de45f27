/*
 * Gson model of a login_res reply, with speak state and link type read straight into PBConstants
 * enums.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.context.PBConstants;
import com.google.gson.annotations.SerializedName;

/**
 * The room server's login_res as the animated-PPT page reads it.
 */
public class LPResRoomLoginModel {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("class_id")
    public String classId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("agent_id")
    public String agentId;
    @SerializedName("send_to")
    public String sendTo;
    public long timestamp;
    public int code;
    @SerializedName("user_count")
    public int userCount;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
    @SerializedName("switch_class")
    public int switchClass;
    @SerializedName("agent_policy")
    public int agentPolicy;
    @SerializedName("accu_user_count")
    public int accuUserCount;
    public boolean started;
    /**
     * Gson matches enum constants by name, so the JSON must say "Free" or "Limit" exactly; any
     * other string leaves the field null.
     */
    @SerializedName("speak_state")
    public PBConstants.LPSpeakState speakState;
    /**
     * Same rule as speakState: only "TCP" or "UDP" map, and anything else gives null.
     */
    @SerializedName("link_type")
    public PBConstants.LPLinkType linkType;
}
