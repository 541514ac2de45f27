/*
 * Download overview screen. refresh rebuilds a VideoWrapperBean from all of DownloadManager's
 * tasks, hands it to VideoDownloadAdapter and shows the empty view when the adapter has no rows.
 * It then asks the back-end which finished courses may still be played, stores the answer in
 * DownloadHelper and rebinds the list. Tapping a course folder opens DownloadedCourseActivity with
 * that course's id; tapping the downloading row opens DownloadingActivity.
 */
package com.nj.baijiayun.module_download.ui;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadCourse;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.module_download.adapter.VideoDownloadAdapter;
import com.nj.baijiayun.module_download.api.DownloadApi;
import com.nj.baijiayun.module_download.bean.VideoWrapperBean;
import com.nj.baijiayun.module_download.helper.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * "My downloads": one row for the downloads in progress and one folder per course with finished
 * downloads. The back-end is asked once per set of courses which of them may still be played.
 */
@Route(path = "/download/manage")
public class DownloadManageActivity extends BaseDownloadActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private VideoDownloadAdapter adapter;
    /**
     * Holds the comma-joined ids of the last request, so the same courses in the same order are
     * not asked for again. Null means the next refresh asks.
     */
    private String askedCourseIds;

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.download_title_manage);
    }

    @Override
    protected void setupList(RecyclerView list) {
        adapter = new VideoDownloadAdapter(this);
        adapter.setItemClickListener((courseId, task, position) -> startActivity(
                new Intent(this, DownloadedCourseActivity.class)
                        .putExtra(DownloadedCourseActivity.EXTRA_COURSE_ID, courseId)));
        adapter.setDownloadingClickListener(() -> startActivity(new Intent(this, DownloadingActivity.class)));
        // The adapter reports whether every row is ticked, which keeps the select-all box in step
        // with ticks made by hand.
        adapter.setSelectionChangedListener(allChecked -> selectAllView.setChecked(allChecked));
        list.setAdapter(adapter);
    }

    @Override
    protected void refresh() {
        VideoWrapperBean bean = VideoWrapperBean.of(DownloadManager.getAllTasks());
        adapter.updateData(bean);
        adapter.refreshDownloadingFolder();
        showEmpty(adapter.getItemCount() == 0);
        fetchValidity(new ArrayList<>(bean.getDownloadedItems().keySet()));
    }

    private void fetchValidity(List<DownloadCourse> courses) {
        List<String> ids = new ArrayList<>();
        for (DownloadCourse course : courses) {
            ids.add(course.getCourseId());
        }
        String batchIds = TextUtils.join(",", ids);
        // Example: folders A and B give "A,B", and a later refresh with the same folders sends
        // nothing. A new folder C gives "A,B,C" and a new request. No request is made when there
        // are no finished courses.
        if (ids.isEmpty() || batchIds.equals(askedCourseIds)) return;
        askedCourseIds = batchIds;
        disposables.add(HttpClientManager.getInstance().getClient().create(DownloadApi.class)
                .fetchMyDownloads(batchIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        DownloadHelper.setCourseValidity(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                }, error -> askedCourseIds = null));
    }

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
        // The selection is read before deleteSelected runs, so DownloadManager.delete receives the
        // tasks that were ticked when delete was pressed.
        List<DownloadTask> selected = adapter.getSelectedItems();
        boolean empty = adapter.deleteSelected();
        DownloadManager.delete(selected);
        return empty;
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any pending validity request, so its callback cannot touch the adapter
        // after the screen is gone.
        disposables.clear();
        super.onDestroy();
    }
}
