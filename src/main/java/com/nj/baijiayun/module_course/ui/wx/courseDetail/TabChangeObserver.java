/*
 * Reloads the activity when the presenter reports that the new tab position needs a reload, and
 * treats a null position as 0.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

class TabChangeObserver implements Observer<Integer> {

    final WxCourseDetailActivity activity;

    TabChangeObserver(WxCourseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable Integer position) {
        if (activity.mPresenter.shouldReload(position == null ? 0 : position)) {
            activity.reload(null);
        }
    }
}
