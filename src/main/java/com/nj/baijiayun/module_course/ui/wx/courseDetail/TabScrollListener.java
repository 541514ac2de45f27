/*
 * Keeps the activity's tabs in step with its list's scrolling and reports the scroll offset after
 * every scroll event.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_course.helper.RecyclerViewUtils;

//Tab切换 ， 滑动监听
class TabScrollListener extends RecyclerView.OnScrollListener {

  final WxCourseDetailActivity activity;

  TabScrollListener(WxCourseDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // Refreshes the tabs once scrolling comes to rest.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      AppLogger.log("onScrolled SCROLL_STATE_IDLE");
      activity.changeTabVisible();
    }
  }

  @Override
  public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    AppLogger.log("onScrolled" + dy);
    // When tab sync is off or there is no vertical movement, the tabs refresh only if more than
    // 300ms have passed since lastTabChangeTime. At 200ms nothing happens.
    if (dy != 0 && activity.tabSyncEnabled) {
      activity.changeTabVisible();
    } else if (System.currentTimeMillis() - activity.lastTabChangeTime > 300) {
      // 距上次切换超过300ms时同样刷新tab
      activity.changeTabVisible();
    }

    activity.onContentScrolled(RecyclerViewUtils.getScrollOffset(recyclerView));
  }
}
