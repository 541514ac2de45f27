/*
 * Per-stream subscription record: a status, separate audio and video flags, and a concurrent queue
 * of user actions that can be added and polled from different threads.
 */
package com.baijiayun.livecore.wrapper.model;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LPRTCStreamModel {
    public String streamId;
    public LPRTCDownStreamStatus status = LPRTCDownStreamStatus.UNSUBSCRIBED;
    public Queue<LPRTCUserAction> actionQueue = new ConcurrentLinkedQueue<>();
    public boolean audioSubscribed;
    public boolean videoSubscribed;
}
