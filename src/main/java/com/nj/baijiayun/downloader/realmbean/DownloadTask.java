/*
 * Holds one download's record, saved as JSON by DownloadManager and changed by its worker threads.
 * Status values run from STATUS_NEW to STATUS_FAILED; getProgress turns the two sizes into a
 * percentage.
 */
package com.nj.baijiayun.downloader.realmbean;

/**
 * One file to download and its state. Sizes are bytes, speed is bytes per second, progress is
 * 0-100, the download time is the finish time in milliseconds.
 */
public class DownloadTask {
    /**
     * DownloadManager moves tasks WAITING to DOWNLOADING to FINISHED or FAILED, and stop turns
     * WAITING or DOWNLOADING into PAUSED. resume accepts NEW, PAUSED or FAILED.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_WAITING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_FAILED = 5;

    /**
     * Stored in fileType as given to addTask.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_FILE = 3;

    private String taskKey;
    private String name;
    private String url;
    private String filePath;
    private int fileType;
    /**
     * These four are written by the download thread and read on the main thread, so they are
     * volatile for visibility.
     */
    private volatile int status;
    private volatile long speed;
    private volatile long downloadedSize;
    private volatile long totalSize;
    private long downloadTime;
    private DownloadCourse course;

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getProgress() {
        long total = totalSize;
        // Reads the total once, so a concurrent change cannot make the zero check and the division
        // disagree. Example: 2500 of 10000 bytes gives 25; an unknown total of 0 gives 0.
        return total <= 0 ? 0 : (int) (100L * downloadedSize / total);
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public DownloadCourse getCourse() {
        return course;
    }

    public void setCourse(DownloadCourse course) {
        this.course = course;
    }
}
