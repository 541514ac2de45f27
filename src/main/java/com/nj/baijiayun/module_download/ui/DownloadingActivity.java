/*
 * Shows every download task that is not finished, and a long press moves a task between paused and
 * running. refresh also runs after a deletion. It compares the unfinished tasks with the adapter's
 * rows and chooses between rebinding the rows and reloading the whole list.
 */
package com.nj.baijiayun.module_download.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.module_download.adapter.DownloadingListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads in progress, with speed, state and sizes. A long press pauses a running or waiting
 * download and starts a paused or failed one again.
 */
public class DownloadingActivity extends TaskListActivity<DownloadingListAdapter> {
    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.download_title_downloading);
    }

    @Override
    protected void setupList(RecyclerView list) {
        adapter = new DownloadingListAdapter(this);
        adapter.setOnItemLongClickListener((position, view, item) -> {
            DownloadTask task = item.getItem();
            // Downloading and waiting tasks are paused. Any other status, such as paused or
            // failed, is sent to resume.
            if (task.getStatus() == DownloadTask.STATUS_DOWNLOADING || task.getStatus() == DownloadTask.STATUS_WAITING) {
                DownloadManager.pause(task);
            } else {
                DownloadManager.resume(task);
            }
            return true;
        });
        list.setAdapter(adapter);
    }

    /** Progress only rebinds the rows; a changed set of tasks rebuilds the list. */
    @Override
    protected void refresh() {
        List<DownloadTask> unfinished = new ArrayList<>();
        for (DownloadTask task : DownloadManager.getAllTasks()) {
            if (task.getStatus() != DownloadTask.STATUS_FINISHED) unfinished.add(task);
        }
        // The lists count as the same only if the sizes match and each position holds the very
        // same object (==, not equals). For example, three rows where the second task finished
        // leave two unfinished tasks against three rows, so the list is rebuilt.
        boolean same = unfinished.size() == adapter.getItemCount();
        for (int i = 0; same && i < unfinished.size(); i++) {
            same = unfinished.get(i) == adapter.getItem(i).getItem();
        }
        if (same) {
            // Same tasks in the same order: the rows are redrawn, so speed and progress from the
            // live task objects show without resetting the list.
            adapter.notifyDataSetChanged();
        } else {
            adapter.updateItems(unfinished, true);
        }
        showEmpty(unfinished.isEmpty());
    }
}
