/*
 * Handles taps on course rows when an item click listener is set. If the adapter has no map, or
 * DownloadHelper considers the course's task list valid, the listener receives the course id, the
 * course's first task and the position. Otherwise a toast shows the course-not-valid message.
 */
package com.nj.baijiayun.module_download.adapter;

import android.content.Context;
import android.view.View;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.downloader.realmbean.DownloadCourse;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.module_download.helper.DownloadHelper;

import java.util.List;

class VideoFolderClickListener extends VideoDownloadAdapter.PositionClickListener {

  final VideoDownloadAdapter adapter;
  final Context context;

  VideoFolderClickListener(VideoDownloadAdapter adapter, Context context2) {
    this.adapter = adapter;
    this.context = context2;
  }

  @Override
  public void onPositionClick(int position, View view) {
    if (adapter.itemClickListener != null) {
      DownloadCourse course = (DownloadCourse) adapter.getCheckableWrapper(position)
          .getItem();
      // A missing map counts as valid, so the tap is passed straight on to the listener.
      if (adapter.downloadedItems == null || DownloadHelper
          .isCourseValid((List<?>) adapter.downloadedItems.get(course))) {
        adapter.itemClickListener
            .onItemClick(course.getCourseId(), adapter.getDownloadedItemAt(position), position);
      } else {
        ToastUtils.show(this.context.getString(R.string.course_not_valid));
      }
    }
  }
}
