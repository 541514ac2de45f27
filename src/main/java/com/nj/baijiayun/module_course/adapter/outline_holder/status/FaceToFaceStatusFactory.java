/*
 * Badge texts for face-to-face sections: the live label says a class is on, and the end label is
 * the same as the default.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder.status;

/**
 * Status badge of a face-to-face section.
 */
public class FaceToFaceStatusFactory extends StatusFactory {
    @Override
    public String getLiveText() {
        return "上课中";
    }

    @Override
    public String getEndText() {
        return "已结束";
    }
}
