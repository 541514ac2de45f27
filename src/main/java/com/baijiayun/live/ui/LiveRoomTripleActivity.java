package com.baijiayun.live.ui;

import android.app.Activity;

/**
 * Live room screen for the three-part layout; the start-up only names it (screen adaptation is off for it).
 */
public class LiveRoomTripleActivity extends Activity {
}
