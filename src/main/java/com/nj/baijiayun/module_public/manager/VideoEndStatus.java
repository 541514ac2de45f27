/*
 * Singleton holding one int that any thread may set or read. volatile makes a set visible to later
 * reads on other threads, and the value is 1 until something sets it.
 */
package com.nj.baijiayun.module_public.manager;

/**
 * What the recorded-lesson player does when a video ends, as the back-end's course setting says
 * ("recorded_response_event", 1 by default).
 */
public final class VideoEndStatus {
    private static final VideoEndStatus INSTANCE = new VideoEndStatus();
    private volatile int videoEndStatus = 1;

    private VideoEndStatus() {
    }

    public static VideoEndStatus getInstance() {
        return INSTANCE;
    }

    public void setVideoEndStatus(int status) {
        this.videoEndStatus = status;
    }

    public int getVideoEndStatus() {
        return videoEndStatus;
    }
}
