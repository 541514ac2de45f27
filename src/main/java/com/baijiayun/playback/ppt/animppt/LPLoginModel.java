/*
 * Gson model of a server_info_res reply. It holds CDN entries keyed by integer, single server
 * endpoints, proxy and uplink/downlink lists, and WebRTC info with a signal URL matching the
 * fields of LPMediaServerInfoModel.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.bean.models.LPIpAddress;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The master server's server_info_res as the animated-PPT page reads it.
 */
public class LPLoginModel {
    /**
     * The only field named exactly as in the JSON, so it needs no annotation.
     */
    public String message_type;
    /**
     * Gson turns the JSON object's string keys into Integer keys; a key that is not a number makes
     * the parse fail.
     */
    @SerializedName("cdn_domains")
    public Map<Integer, LPNetworkCDN> cdnDomains;
    @SerializedName("chat_server")
    public LPIpAddress chatServer;
    @SerializedName("parent_room_server")
    public LPIpAddress parentRoomServer;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("chat_server_proxy_list")
    public List<LPIpAddress> chatServerProxyList;
    @SerializedName("room_server_proxy_list")
    public List<LPIpAddress> roomServerProxyList;
    @SerializedName("downlink_server_list")
    public List<LPIpAddress> downlinkServerList;
    @SerializedName("uplink_server_list")
    public List<LPIpAddress> uplinkServerList;
    @SerializedName("user_id")
    public long userId;
    @SerializedName("id2")
    public long id2;
    @SerializedName("user_ip")
    public String userIp;
    public int base;
    /**
     * Values stay as Object, so with Gson's default mapping numbers arrive as Double and nested
     * objects as maps.
     */
    @SerializedName("webrtc_info")
    public Map<String, Object> webRTCInfo;
    @SerializedName("webrtc_signal_url")
    public String webRTCSignalUrl;

    /**
     * One CDN's endpoints; its fields keep the JSON's snake_case names, so none need annotations.
     */
    public static class LPNetworkCDN {
        public String pull;
        public String push;
        public String hls;
        public String hls_suffix;
        public String push_rtmpt;
        public String speex_to_aac_suffix;
        public String tag;

        public LPNetworkCDN() {
        }
    }
}
