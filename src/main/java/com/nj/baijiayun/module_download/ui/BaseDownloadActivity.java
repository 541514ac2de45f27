/*
 * Template for the download screens. onCreate inflates the shared layout, wires the edit switch,
 * select-all box and delete button, and lets the subclass attach its adapter through setupList.
 * Between onStart and onStop the screen is a DownloadManager listener, and each start and every
 * task change call the subclass's refresh. Selection mode lives here; subclasses learn of it
 * through onSelectionModeChanged and handle select-all and delete through their own hooks.
 */
package com.nj.baijiayun.module_download.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_download.R;

/**
 * A download screen: a title with an edit switch, one list of the downloader's tasks kept up to
 * date while the screen is shown, and, in selection mode, "select all" and "delete".
 */
public abstract class BaseDownloadActivity extends AppCompatActivity implements DownloadManager.DownloadListener {
    protected RecyclerView recyclerView;
    protected TextView editView;
    protected CheckBox selectAllView;
    private View bottomBar;
    private View emptyView;
    private boolean selectionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity_list);
        recyclerView = findViewById(R.id.rv_download);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        editView = findViewById(R.id.tv_download_edit);
        selectAllView = findViewById(R.id.cb_download_select_all);
        bottomBar = findViewById(R.id.ll_download_bottom);
        emptyView = findViewById(R.id.tv_download_empty);
        ((TextView) findViewById(R.id.tv_download_title)).setText(getScreenTitle());
        // The edit view switches selection mode on and off.
        editView.setOnClickListener(v -> setSelectionMode(!selectionMode));
        selectAllView.setOnClickListener(v -> onSelectAll(selectAllView.isChecked()));
        findViewById(R.id.tv_download_delete).setOnClickListener(v -> {
            // Selection mode ends only when the deletion left the list empty; otherwise the
            // remaining rows stay selectable.
            if (onDeleteSelected()) {
                setSelectionMode(false);
            }
        });
        setupList(recyclerView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DownloadManager.addListener(this);
        // The list is refreshed on every start, because no listener was registered to see task
        // changes made while the screen was stopped.
        refresh();
    }

    @Override
    protected void onStop() {
        // The listener is removed before the base onStop, so no refresh runs on a stopped screen.
        DownloadManager.removeListener(this);
        super.onStop();
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        refresh();
    }

    protected void setSelectionMode(boolean on) {
        selectionMode = on;
        editView.setText(on ? R.string.download_done : R.string.download_edit);
        bottomBar.setVisibility(on ? View.VISIBLE : View.GONE);
        // The select-all box is cleared both when entering and when leaving selection mode, before
        // the subclass updates its rows.
        selectAllView.setChecked(false);
        onSelectionModeChanged(on);
    }

    protected void showEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    protected abstract CharSequence getScreenTitle();

    protected abstract void setupList(RecyclerView list);

    /** Shows the downloader's current tasks. */
    protected abstract void refresh();

    protected abstract void onSelectionModeChanged(boolean on);

    protected abstract void onSelectAll(boolean select);

    /** Deletes the ticked rows; true when the list is empty afterwards. */
    protected abstract boolean onDeleteSelected();
}
