/*
 * Gson model of one server endpoint; ip_addr maps to ipAddr, while port and url keep their JSON
 * names.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * A server address in a mock server reply.
 */
public class LPIpAddress {
    @SerializedName("ip_addr")
    public String ipAddr;
    public int port;
    public String url;

    public LPIpAddress() {
    }
}
