/*
 * Adds no behaviour to NewChapterHolder; the learned-course list uses it as its chapter row type.
 */
package com.nj.baijiayun.module_course.adapter.my_course;

import android.view.ViewGroup;

import com.nj.baijiayun.module_course.adapter.outline_holder.NewChapterHolder;

/**
 * Chapter row of the learned-course list; a tap opens or closes its sections as in the outline.
 */
public class MyLearnedCourseChapterHolder extends NewChapterHolder {

    public MyLearnedCourseChapterHolder(ViewGroup parent) {
        super(parent);
    }
}
