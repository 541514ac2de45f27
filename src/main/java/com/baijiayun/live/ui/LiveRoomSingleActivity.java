package com.baijiayun.live.ui;

import android.app.Activity;

/**
 * Live room screen for a single-teacher class; the start-up only names it (screen adaptation is off for it).
 */
public class LiveRoomSingleActivity extends Activity {
}
