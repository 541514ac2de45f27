/*
 * Gson model of the room's own settings: id, title, type, timing, capacity, media and template,
 * backgrounds, labels and feature flags. Initializers give the defaults kept when a key is
 * missing, such as NewSmallGroup, webrtc type 1, six active and six backup users, Video media and
 * the DEFAULT template; the other fields fall back to 0, false or null.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

public class LPRoomInfo {
    @SerializedName("room_id")
    public long roomId;
    public String title;
    @SerializedName("room_type")
    public LPConstants.LPRoomType roomType = LPConstants.LPRoomType.NewSmallGroup;
    @SerializedName("webrtc_type")
    public int webRTCType = 1;
    @SerializedName("auto_start_cloud_record")
    public int autoStartCloudRecord;
    /** class time in seconds */
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    /** class start time in milliseconds */
    @SerializedName("start_timets")
    public long startTimets;
    @SerializedName("record_signal")
    public int recordSignal;
    /**
     * Both capacities default to 6; maxBackUpUsers is read from max_backup_users.
     */
    @SerializedName("max_active_users")
    public int maxActiveUsers = 6;
    @SerializedName("max_backup_users")
    public int maxBackUpUsers = 6;
    @SerializedName("media_type")
    public LPConstants.LPMediaType mediaType = LPConstants.LPMediaType.Video;
    @SerializedName("template_type")
    public LPConstants.SmallClassTemplateType smallClassTemplateType = LPConstants.SmallClassTemplateType.DEFAULT;
    /**
     * The background urls have no default and stay null when their keys are absent.
     */
    @SerializedName("whiteboard_background_url")
    public String whiteboardBackgroundUrl;
    @SerializedName("room_background_url")
    public String roomBackgroundUrl;
    /**
     * True unless is_default_whiteboard is sent as false.
     */
    @SerializedName("is_default_whiteboard")
    public boolean isDefaultWhiteBoard = true;
    @SerializedName("enable_pull_audio_only")
    public boolean enablePullAudioOnly;
    @SerializedName("video_close_background_url")
    public String videoCloseBackgroundUrl;
    @SerializedName("customize_teacher_label")
    public String customizeTeacherLabel;
    @SerializedName("customize_assistant_label")
    public String customizeAssistantLabel;
    @SerializedName("is_show_evaluation")
    public boolean isShowEvaluation;
    @SerializedName("is_audition")
    public boolean isAudition;
    /** the room plays one mixed stream of all speakers */
    @SerializedName("is_mix_streaming")
    public boolean isMixStreaming;
    @SerializedName("generate_course_report")
    public boolean generateCourseReport;
    /** the host the page pictures are served from, and the hosts to try instead when a picture fails */
    @SerializedName("default_pic_host")
    public String defaultPicHost;
    /**
     * Stays null when backup_pic_hosts is absent, unlike the defaulted fields, so check it before
     * iterating.
     */
    @SerializedName("backup_pic_hosts")
    public java.util.List<String> backupPicHosts;
}
