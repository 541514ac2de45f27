/*
 * Splits the downloader's task list for the download overview. Tasks with STATUS_FINISHED are
 * grouped by course, and every other status goes to the downloading list. Both collections keep
 * the order of the input.
 */
package com.nj.baijiayun.module_download.bean;

import com.nj.baijiayun.downloader.realmbean.DownloadCourse;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The download overview's data: the unfinished tasks, and the finished ones grouped by course.
 */
public class VideoWrapperBean {
    private List<DownloadTask> downloadingItems = new ArrayList<>();
    /**
     * A LinkedHashMap, so course groups appear in the order of each course's first finished task.
     * Tasks share a group only when their getCourse() values are equal as map keys.
     */
    private Map<DownloadCourse, List<DownloadTask>> downloadedItems = new LinkedHashMap<>();

    /**
     * Sorts the downloader's tasks: finished ones under their course (in list order), the rest as
     * downloading.
     */
    public static VideoWrapperBean of(List<DownloadTask> tasks) {
        VideoWrapperBean bean = new VideoWrapperBean();
        for (DownloadTask task : tasks) {
            if (task.getStatus() == DownloadTask.STATUS_FINISHED) {
                // Example: finished tasks t1 (course A), t2 (course B) and t3 (course A) give
                // A→[t1, t3] and B→[t2], with A first.
                List<DownloadTask> courseTasks = bean.downloadedItems.get(task.getCourse());
                if (courseTasks == null) {
                    courseTasks = new ArrayList<>();
                    bean.downloadedItems.put(task.getCourse(), courseTasks);
                }
                courseTasks.add(task);
            } else {
                bean.downloadingItems.add(task);
            }
        }
        return bean;
    }

    public List<DownloadTask> getDownloadingItems() {
        return downloadingItems;
    }

    public Map<DownloadCourse, List<DownloadTask>> getDownloadedItems() {
        return downloadedItems;
    }
}
