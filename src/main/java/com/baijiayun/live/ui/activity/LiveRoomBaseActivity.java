package com.baijiayun.live.ui.activity;

import android.app.Activity;

/**
 * Base screen of the live rooms; the start-up only names it (screen adaptation is off for it).
 */
public class LiveRoomBaseActivity extends Activity {
}
