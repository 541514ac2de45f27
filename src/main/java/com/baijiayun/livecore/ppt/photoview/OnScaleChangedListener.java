package com.baijiayun.livecore.ppt.photoview;

/**
 * The zoom changed by scaleFactor around (focusX, focusY).
 */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
