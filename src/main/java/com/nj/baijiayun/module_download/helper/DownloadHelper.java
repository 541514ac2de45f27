/*
 * Holds two separate helpers. getFileTypeIcon maps a task's file type to a drawable. A
 * process-wide map remembers, per course id, the back-end's latest verdict on whether that course
 * may be played: setCourseValidity writes it when the myDownload answer arrives, and isCourseValid
 * reads it for a list of a course's tasks.
 */
package com.nj.baijiayun.module_download.helper;

import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.module_download.bean.CourseValidBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * File-type icons, and which downloaded courses may still be played, as the back-end last said.
 */
public final class DownloadHelper {
    /**
     * The map is static and concurrent, so verdicts outlive any one screen and can be written and
     * read from different threads. It is never cleared, so each entry lasts until a newer answer
     * replaces it.
     */
    private static final Map<String, Boolean> courseValidity = new ConcurrentHashMap<>();

    private DownloadHelper() {
    }

    public static int getFileTypeIcon(int fileType) {
        switch (fileType) {
            case DownloadTask.TYPE_VIDEO:
                return R.drawable.download_ic_video;
            case DownloadTask.TYPE_AUDIO:
                return R.drawable.download_ic_audio;
            // Any type other than video or audio, unknown values included, gets the generic file
            // icon.
            default:
                return R.drawable.download_ic_file;
        }
    }

    /**
     * Keeps the back-end's answer; courses it does not name keep what was known of them.
     */
    public static void setCourseValidity(List<CourseValidBean> beans) {
        if (beans == null) return;
        for (CourseValidBean bean : beans) {
            if (bean.getCourseId() != null) {
                courseValidity.put(bean.getCourseId(), bean.isValid());
            }
        }
    }

    /**
     * Whether the course of these tasks may be played. Without tasks, or before the back-end has
     * answered for the course, it counts as valid.
     */
    public static boolean isCourseValid(List<?> tasks) {
        // Only the first task's course is consulted, so every task in the list is assumed to
        // belong to that course.
        if (tasks == null || tasks.isEmpty() || !(tasks.get(0) instanceof DownloadTask)) {
            return true;
        }
        DownloadTask task = (DownloadTask) tasks.get(0);
        if (task.getCourse() == null || task.getCourse().getCourseId() == null) {
            return true;
        }
        Boolean valid = courseValidity.get(task.getCourse().getCourseId());
        return valid == null || valid;
    }
}
