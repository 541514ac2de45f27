package com.baijiayun.live.ui.activity;

/**
 * Live room screen; the start-up only names it (screen adaptation is off for it).
 */
public class LiveRoomActivity extends LiveRoomBaseActivity {
}
