/*
 * Adds to the generic row holder a link to its adapter and chained setters for images and click
 * listeners. It also reports a tap on an inner view through the adapter's item click listener,
 * together with the row's position and its bound model.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A row type of a multi-type list: knows its adapter and position, and hands taps on its inner
 * views to the adapter's item click listener.
 */
public class BaseRecyclerHolder<T> extends RecyclerViewHolder<T> {
    /**
     * Set within the package through setAdapter and null until then; while it is null, inner taps
     * are dropped.
     */
    private BaseRecyclerAdapter adapter;

    public BaseRecyclerHolder(ViewGroup parent) {
        super(parent);
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getClickPosition() {
        return getAdapterPosition();
    }

    public BaseRecyclerHolder<T> setImageResource(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    public BaseRecyclerHolder<T> setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    /**
     * A tap on an inner view reported as a click on this row, with that view.
     */
    @SuppressWarnings("unchecked")
    public void itemInnerViewClickCallBack(View view) {
        // A position of -1 means the row is not bound to an item, for example while it is being
        // removed, so no click is reported.
        if (adapter != null && adapter.getOnItemClickListener() != null && getClickPosition() >= 0) {
            adapter.getOnItemClickListener().onItemClick(this, getClickPosition(), view, getClickModel());
        }
    }
}
