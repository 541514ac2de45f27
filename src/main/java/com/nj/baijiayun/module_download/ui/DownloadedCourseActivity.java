/*
 * Lists the download tasks whose course id matches the intent extra, and lets a long press enter
 * selection mode. The base class drives selection and deletion through the adapter built in
 * setupList. refresh rebuilds the list from DownloadManager's tasks each time it runs.
 */
package com.nj.baijiayun.module_download.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_download.adapter.DownloadedListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The finished downloads of one course (extra {@link #EXTRA_COURSE_ID}). A long press starts
 * selection mode with that row ticked.
 */
public class DownloadedCourseActivity extends TaskListActivity<DownloadedListAdapter> {
    public static final String EXTRA_COURSE_ID = "courseId";

    @Override
    protected CharSequence getScreenTitle() {
        // The loop returns on its first pass, so the title comes from the first matching task.
        // With no matching task the title is empty.
        for (DownloadTask task : courseTasks()) {
            return task.getCourse().getName();
        }
        return "";
    }

    @Override
    protected void setupList(RecyclerView list) {
        adapter = new DownloadedListAdapter(this);
        // Outside selection mode a long press switches the mode on first, then ticks the pressed
        // row and rebinds only that position. Returning true consumes the press.
        adapter.setOnItemLongClickListener((position, view, item) -> {
            if (!adapter.isSelectionMode()) {
                setSelectionMode(true);
            }
            item.setChecked(true);
            adapter.notifyItemChanged(position);
            return true;
        });
        list.setAdapter(adapter);
    }

    private List<DownloadTask> courseTasks() {
        String courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        List<DownloadTask> tasks = new ArrayList<>();
        for (DownloadTask task : DownloadManager.getAllTasks()) {
            // Tasks without a course are skipped before getCourseId is read. A missing extra gives
            // null, which equals never matches, so the list comes out empty.
            if (task.getCourse() != null && task.getCourse().getCourseId().equals(courseId)) tasks.add(task);
        }
        return tasks;
    }

    @Override
    protected void refresh() {
        adapter.updateItems(courseTasks(), true);
        showEmpty(adapter.getItemCount() == 0);
    }
}
