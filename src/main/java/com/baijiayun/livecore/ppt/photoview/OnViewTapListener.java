package com.baijiayun.livecore.ppt.photoview;

import android.view.View;

/**
 * A single tap on the view; x and y are in view coordinates.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
