/*
 * Material file row of the learned-course list; it takes all its layout and behaviour from
 * NewDatumHolder unchanged.
 */
package com.nj.baijiayun.module_course.adapter.my_course;

import android.view.ViewGroup;

import com.nj.baijiayun.module_course.adapter.outline_holder.NewDatumHolder;

/**
 * Material file row under a section of the learned-course list.
 */
public class MyLearnedDatumHolder extends NewDatumHolder {

    public MyLearnedDatumHolder(ViewGroup parent) {
        super(parent);
    }
}
