/*
 * Names the two attach events that are used as publish-subject keys.
 */
package com.baijiayun.groupclassui.global;

/**
 * Keys of the router's publish subjects: events that must not be replayed to late subscribers.
 */
public enum EventCode {
    AttachAudio, AttachVideo
}
