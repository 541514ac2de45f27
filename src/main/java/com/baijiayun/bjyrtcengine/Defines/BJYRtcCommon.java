/*
 * Gathers constants shared by the RTC engine code. String constants carry lowercase values naming
 * room credentials, stream tokens and engine, logging, signalling and trial options. Enums list
 * render and mirror modes, warning codes, engine types, preview states, session types and the two
 * dual-stream layers.
 */
package com.baijiayun.bjyrtcengine.Defines;

public class BJYRtcCommon {
    public final static String BJYRTCENGINE_ROOMINFO_APPID = "appId"; //应用Id
    public final static String BJYRTCENGINE_ROOMINFO_ROOMID = "roomid"; //房间Id，所有用户唯一。
    public final static String BJYRTCENGINE_ROOMINFO_USERNUMBER = "usernumber"; //用户编码
    public final static String BJYRTCENGINE_ROOMINFO_UID = "uid";//当前用户的userId
    public final static String BJYRTCENGINE_ROOMINFO_TOKEN = "token";//房间的身份验证
    public final static String BJYRTCENGINE_ROOMINFO_TOKEN2 = "token2";//房间的身份验证
    public final static String BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN = "screen_token";//屏幕共享的身份验证
    public final static String BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2 = "screen_token2";//屏幕共享的身份验证
    public final static String BJYRTCENGINE_ROOMINFO_FILE_TOKEN = "file_token";//文件流token
    public final static String BJYRTCENGINE_ROOMINFO_UNAME = "username";//用户名

    /*
    * 引擎类型
    * */
    public final static String BJYRTCENGINE_ENGINE_TYPE = "engine_type";
    public final static String BJYRTCENGINE_VIDEO_CODEC = "video_codec";
    public final static String BJYRTCENGINE_SMALL_STREAM_LEVEL = "small_stream_level";
    /*
    * 是否开启日志上报
    * */
    public final static String BJYRTCENGINE_ENABLE_LOG_REPORT = "enable_log_report";

    public final static String BJYRTCENGINE_ENABLE_NATIVE_DEBUG_LOG = "enable_native_debug_log";

    public final static String BJYRTCENGINE_ENABLE_LOG_FILE = "enable_log_file";

    public final static String BJYRTCENGINE_BJY_SIGNAL_SERVER = "bjy_signal_server";

    public final static String BJYRTCENGINE_BJY_SIGNAL_SERVER_URI = "webrtc_signal_uri";

    public final static String BJYRTCENGINE_ROOMINFO_WEBRTC_INFO = "webrtc_info";

    public final static String BJYRTCENGINE_HWACCELERATION = "hw_acceleration";

    public final static String BJYRTCENGINE_USE_FONT_CAMERA = "use_front_camera";

    /**
     * These three values share the TRIAL_CONFIG_ prefix rather than BJYRTCENGINE_, setting audio
     * and video trial settings apart from the engine options above.
     */
    public final static String TRIAL_CONFIG_DISABLE_WEBRTC_AGC = "disable_webrtc_agc";

    public final static String TRIAL_CONFIG_VIDEO_FLEXFEC = "video_flex_fec";

    public final static String TRIAL_CONFIG_VIDEO_VP8_INTEL_HW_ENCODER = "video_vp8_intel_hw_encoder";

    /**
     * The only option named for one engine, matching BJY_ENGINE_TYPE_AGORA below.
     */
    public final static String AGORA_EXTRA_PARAMS = "agora_extra_params";

    /*视频渲染模式*/
    public enum BJYRtcRenderMode {
        BJYRtcRenderModeFit, // fit render video
        BJYRtcRenderModeFill // fill render video
    }

    /**
     * 视频开启本地镜像的模式，
     */
    public enum LOCAL_VIDEO_MIRROR_MODE {
        VIDEO_MIRROR_MODE_AUTO,
        VIDEO_MIRROR_MODE_ENABLE,
        VIDEO_MIRROR_MODE_DISABLE
    }

    /**
     * 音视频引擎回调的警告码种类
     */
    public enum WarningCode {
        REMOTE_VIDEO_FREEZED,
        SUBSCRIBE_DUPLICATED
    }

    /**
     * Ordinals follow declaration order: BJY is 0, TENCENT 1, AGORA 2. Reordering or inserting
     * values changes what ordinal() returns for existing entries.
     */
    public enum BJYEngineType {
        BJY_ENGINE_TYPE_BJY,            // webrtc
        BJY_ENGINE_TYPE_TENCENT,        // TRTC
        BJY_ENGINE_TYPE_AGORA           //Agora
    }

    /**
     * Three preview outcomes: accepted, after a switch, or error; ordinals run 0 to 2 in this
     * order.
     */
    public enum BJYStateCode {
        BJY_PREVIEW_ACCEPTED,
        BJY_PREVIEW_AFTER_SWITCH,
        BJY_PREVIEW_ERROR
    }

    /**
     * UNKNOWN is declared first, so it has ordinal 0. Camera and screen sessions each come as a
     * master and slave pair, followed by the file stream at ordinal 5.
     */
    public enum BJYSessionType {
        BJY_SESSION_TYPE_UNKNOWN,
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_CAMERA_SLAVE,
        BJY_SESSION_SCREEN_MASTER,
        BJY_SESSION_SCREEN_SLAVE,
        BJY_SESSION_FILE_STREAM
    }

    public enum VideoEncMirrorMode {
        AUTO_MIRROR,
        HORIZONTAL_MIRROR
    }

    /**
     * HIGH has ordinal 0 and LOW ordinal 1, so swapping them would flip any code that relies on
     * ordinal().
     */
    public enum DualStreamType {
        VIDEO_STREAM_HIGH, // big stream
        VIDEO_STREAM_LOW // small stream
    }
}
