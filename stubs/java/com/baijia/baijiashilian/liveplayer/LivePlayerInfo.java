// Stand-in for the legacy live player's stream info (not served).
package com.baijia.baijiashilian.liveplayer;

/** Stand-in for the legacy player's stream info (not served): plain values. */
public class LivePlayerInfo {
    public int streamId;
    public String url;
}
