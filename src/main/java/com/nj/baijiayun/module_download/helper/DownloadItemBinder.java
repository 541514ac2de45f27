/*
 * Sets the given TextView's text to the task's getName(); both the view and the task must be
 * non-null.
 */
package com.nj.baijiayun.module_download.helper;

import android.widget.TextView;

import com.nj.baijiayun.downloader.realmbean.DownloadTask;

/**
 * Writes a task's title into a row.
 */
public final class DownloadItemBinder {
    private DownloadItemBinder() {
    }

    public static void bindName(TextView view, DownloadTask task) {
        view.setText(task.getName());
    }
}
