/*
 * Holds two microphone and camera flags that are fixed at construction and only read back through
 * the getters, so a stored state cannot change later.
 */
package com.baijiayun.groupclassui.model;

/**
 * The own microphone and camera state, kept so that a re-entry restores it.
 */
public class LastLocalAVStateModel {
    private final boolean audioOn;
    private final boolean videoOn;

    public LastLocalAVStateModel(boolean audioOn, boolean videoOn) {
        this.audioOn = audioOn;
        this.videoOn = videoOn;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public boolean isVideoOn() {
        return videoOn;
    }
}
