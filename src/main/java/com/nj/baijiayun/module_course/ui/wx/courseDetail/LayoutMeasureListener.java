/*
 * Runs once after the activity's layout pass. It places the sticky view just below an anchor view
 * and records the sticky band's top and bottom and the height left over.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.nj.baijiayun.basic.utils.DimenUtils;

// 布局测量
class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final WxCourseDetailActivity activity;
  final View anchorView;

  LayoutMeasureListener(WxCourseDetailActivity activity, View anchorView) {
    this.activity = activity;
    this.anchorView = anchorView;
  }

  @Override
  public void onGlobalLayout() {
    // Removing the listener first makes the measurement run only once. Otherwise each later layout
    // pass would subtract stickyTop from availableHeight again.
    anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    activity.stickyTop = anchorView.getTop() + anchorView.getHeight();
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.stickyView.getLayoutParams();
    layoutParams.topMargin = activity.stickyTop;
    activity.stickyView.setLayoutParams(layoutParams);

    activity.availableHeight = activity.availableHeight - activity.stickyTop;
    // Example: an anchor with top 200 and height 300 gives stickyTop 500, and stickyBottom is 500
    // plus 40dp converted to pixels.
    activity.stickyBottom = activity.stickyTop + DimenUtils.dp2px(40f);
  }
}
