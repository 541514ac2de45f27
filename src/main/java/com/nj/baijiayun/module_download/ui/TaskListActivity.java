/*
 * Forwards the base screen's selection mode, select-all and delete actions to the adapter that a
 * subclass sets in setupList. These hooks need that adapter to be set.
 */
package com.nj.baijiayun.module_download.ui;

import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.module_download.adapter.CommonDownloadAdapter;

/**
 * A download screen over one list of tasks: selection and deletion act on its adapter.
 */
public abstract class TaskListActivity<A extends CommonDownloadAdapter<?>> extends BaseDownloadActivity {
    protected A adapter;

    @Override
    protected void onSelectionModeChanged(boolean on) {
        adapter.setSelectionMode(on);
    }

    @Override
    protected void onSelectAll(boolean select) {
        adapter.selectAll(select);
    }

    @Override
    protected boolean onDeleteSelected() {
        DownloadManager.delete(adapter.getSelectedItems());
        // The list is reloaded before counting, so the returned emptiness reflects the deletion.
        refresh();
        return adapter.getItemCount() == 0;
    }
}
