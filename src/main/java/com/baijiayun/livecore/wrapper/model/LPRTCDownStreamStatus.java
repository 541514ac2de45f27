/*
 * Subscription state of a received RTC stream: not subscribed, in progress, or subscribed.
 */
package com.baijiayun.livecore.wrapper.model;


public enum LPRTCDownStreamStatus {
    UNSUBSCRIBED, SUBSCRIBING, SUBSCRIBED
}
