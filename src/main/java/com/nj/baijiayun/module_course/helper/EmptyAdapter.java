/*
 * A RecyclerView adapter that reports zero items, so RecyclerView has nothing to create or bind.
 * CourseUtils.newEmptyAdapter wraps it to show an empty list.
 */
package com.nj.baijiayun.module_course.helper;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class EmptyAdapter extends RecyclerView.Adapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
