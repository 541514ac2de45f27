/*
 * Click listener for VideoDownloadAdapter's downloading row, built with the row's holder, the
 * adapter and the listener. A tap calls onDownloadingFolderClick on that listener. When it was
 * created with a null listener, the tap does nothing.
 */
package com.nj.baijiayun.module_download.adapter;

import android.view.View;

/**
 * Tap on the overview's "downloading" row: tells the listener the row was made with.
 */
class DownloadingFolderClickHandler implements View.OnClickListener {
    final VideoDownloadAdapter.DownloadingFolderViewHolder holder;
    final VideoDownloadAdapter adapter;
    final VideoDownloadAdapter.DownloadingFolderClickListener listener;

    DownloadingFolderClickHandler(VideoDownloadAdapter.DownloadingFolderViewHolder holder,
            VideoDownloadAdapter adapter, VideoDownloadAdapter.DownloadingFolderClickListener listener) {
        this.holder = holder;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDownloadingFolderClick();
        }
    }
}
