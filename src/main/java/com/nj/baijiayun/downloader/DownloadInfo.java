/*
 * Wraps a task so the player gets its key and file path as a DownloadModel.
 */
package com.nj.baijiayun.downloader;

import com.baijiayun.download.DownloadModel;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;

/**
 * A finished download as the video player takes it.
 */
public class DownloadInfo {
    private final DownloadTask task;

    DownloadInfo(DownloadTask task) {
        this.task = task;
    }

    public DownloadModel getVideoDownloadInfo() {
        // Built fresh from the task on each call.
        return new DownloadModel(task.getTaskKey(), task.getFilePath());
    }
}
