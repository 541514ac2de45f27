/*
 * Media server settings: which RTC engine to use, plus the WebRTC parameters and signalling URL.
 */
package com.baijiayun.livecore.wrapper.model;

import java.util.HashMap;
import java.util.Map;

public class LPMediaServerInfoModel {
    /** 0 = legacy player; 2, 3 = the third-party engines; otherwise the SDK's own engine */
    public int rtcType = 1;
    public Map<String, Object> webRTCInfo = new HashMap<>();
    public String webRTCSignalUrl;
}
