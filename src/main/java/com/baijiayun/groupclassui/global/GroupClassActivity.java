package com.baijiayun.groupclassui.global;

import android.app.Activity;

/**
 * The group-class room screen (screen adaptation is off for it).
 */
public class GroupClassActivity extends Activity {
}
