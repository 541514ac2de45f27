package com.baijiayun.livecore.ppt.photoview;

import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

/**
 * A double tap on a course-ware page: on empty page area, or on a shape (for example a text shape
 * to edit; a text just started in text mode comes here too, to be typed).
 */
public interface OnDoubleTapListener {
    void onDoubleTapConfirmed();

    void onDoubleTapOnShape(Shape shape);
}
