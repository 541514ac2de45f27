/*
 * Gson model of the enter-room response: room info, parent room, partner and feature config,
 * custom color and watermark. The top-level parts have no initializer and stay null when their
 * keys are missing, while the nested partner settings carry initializers that supply the defaults
 * kept when a key is absent from the response.
 */
package com.baijiayun.livecore.models.launch;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPEnterRoomNative {
    @SerializedName("room_info")
    public LPRoomInfo roomInfo;
    /** the parent room when this room has group (child) rooms; null otherwise */
    @SerializedName("parent_room_info")
    public LPRoomInfo parentRoomInfo;
    @SerializedName("partner_config")
    public LPPartnerConfig partnerConfig;
    @SerializedName("feature_config")
    public LPFeatureConfig featureConfig;
    @SerializedName("custom_color")
    public CustomColor customColor;
    @SerializedName("water_mark")
    public LPWaterMark waterMark;
    public static class LPPartnerConfig {
    @SerializedName("live_student_disable_page_change_default")
    public int liveStudentDisablePageChangeDefault;
    /**
     * Starts non-null with maxLength 1024 and empty keys, so a response without customer_broadcast
     * still gives usable limits.
     */
    @SerializedName("customer_broadcast")
    public CustomerBroadcast customerBroadcast = new CustomerBroadcast();
    @SerializedName("enable_live_question_answer")
    public int enableLiveQuestionAnswer = 1;
    /** -1 = unlimited */
    @SerializedName("live_max_speakers")
    public int liveMaxSpeakers = -1;
    @SerializedName("is_enable_switch_presenter")
    public int isEnableSwitchPresenter = 1;
    @SerializedName("disable_play_tcp_with_ijk_lt_version")
    public int disablePlayTcpWithIjkLtVersion;
    /**
     * h264 unless webrtc_codec is sent.
     */
    @SerializedName("webrtc_codec")
    public String webRTCCodec = "h264";
    @SerializedName("video_stream_low_height")
    public int videoStreamLowHeight = 180;
    /**
     * No initializer, so this is null when small_course_resolution is missing; check it before
     * reading height.
     */
    @SerializedName("small_course_resolution")
    public SmallCourseResolution smallCourseResolution;
    @SerializedName("support_1080p")
    public boolean support1080p;
    @SerializedName("support_720p")
    public boolean support720p = true;
    @SerializedName("enable_assistant_start_class")
    public int enableAssistantStartClass = 1;
    @SerializedName("live_blackboard_pages")
    public int liveBlackboardPages = 3;
    @SerializedName("live_student_default_audio_on")
    public int liveStudentDefaultAudioOn = 1;
    @SerializedName("packet_loss_duration")
    public int packetLossDuration = 5;
    @SerializedName("packet_loss_rate")
    public PacketLossRate packetLossRate = new PacketLossRate();
    /** seconds */
    @SerializedName("raise_hand_timeout")
    public int raiseHandTimeout = 30;
    @SerializedName("use_dual_stream")
    public int useDualStream = 1;
    public int getRaiseHandTimeout() {
        return raiseHandTimeout;
    }
    /**
     * Only 1 enables it; 0, 2 or -1 all read as false.
     */
    public boolean shouldUseDualStream() {
        return useDualStream == 1;
    }
    }
    public static class CustomerBroadcast {
    @SerializedName("max_length")
    public int maxLength = 1024;
    /** comma list of the custom keys */
    public String keys = "";
    }
    public static class SmallCourseResolution {
    public int height;
    }
    /**
     * The default thresholds come from Arrays.asList, a fixed-size list, so add or remove on it
     * throws UnsupportedOperationException; a parsed list replaces it.
     */
    public static class PacketLossRate {
    @SerializedName("packet_loss_rate_level")
    public List<Integer> packetLossRateLevel = java.util.Arrays.asList(5, 10, 20, 30, 40);
    }
    /**
     * Nothing defaults here: pos is 0 and url null until parsed, and 0 names no corner.
     */
    public static class LPWaterMark {
    /** 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left */
    public int pos;
    public String url;
    }
}
