/*
 * An address entry: a tag, IP text, url and port.
 */
package com.baijiayun.livecore.models;


public class LPIpAddress {
    public String tag;
    public String ipAddr;
    public String url;
    public int port;
}
