package com.baijiayun.livecore.hubble;

/** Usage statistics of the room: nothing is reported in this build. */
public class LPHubbleManager {
}
