package com.nj.baijiayun.sdk_player.ui;

import android.app.Activity;

/**
 * Full-screen video screen of the player module; the start-up only names it (screen adaptation is off for it).
 */
public class FullScreenVideoPlayActivity extends Activity {
}
