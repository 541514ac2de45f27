/*
 * Carries the closed window's layer id and a flag that tells the receiver whether to broadcast the
 * close.
 */
package com.baijiayun.groupclassui.model;

/**
 * A small blackboard window closes: its layer id, and whether the room must be told.
 */
public class SbbCloseWindowEvent {
    public String layer;
    public boolean shouldSendBroadcast;

    public SbbCloseWindowEvent(String layer, boolean shouldSendBroadcast) {
        this.layer = layer;
        this.shouldSendBroadcast = shouldSendBroadcast;
    }
}
