/*
 * Wraps a row view and caches its child views by id, so repeated binds skip findViewById; the
 * setters return the holder so calls can be chained. The model last given through setClickModel is
 * kept here and handed on by click callbacks.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row with look-ups of its views by id. An adapter builds it around an inflated row; a row
 * type of its own inflates bindLayout() under the parent and fills itself in bindData.
 */
public class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Maps an id to its view and is filled on the first getView; an id that is not found is stored
     * as null, so it is looked up again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private T clickModel;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row's layout, bindLayout(), is inflated into a full-width frame that becomes the item view.
     */
    public RecyclerViewHolder(ViewGroup parent) {
        // This runs before the subclass constructor, so bindLayout is called on a subclass whose
        // fields are not yet set and must not depend on them.
        super(new FrameLayout(parent.getContext()));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Because attachToRoot is true, the layout is added under the frame. A subclass that uses
        // this constructor must override bindLayout with a real layout id, since the default
        // returns 0.
        LayoutInflater.from(parent.getContext()).inflate(bindLayout(), (ViewGroup) itemView, true);
    }

    public int bindLayout() {
        return 0;
    }

    public void bindData(T model, int position, BaseRecyclerAdapter adapter) {
    }

    public T getClickModel() {
        return clickModel;
    }

    void setClickModel(T model) {
        clickModel = model;
    }

    public boolean isNeedClickRootItemViewInHolder() {
        return false;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller.
        return (V) view;
    }

    public RecyclerViewHolder<T> setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public RecyclerViewHolder<T> setTextColor(int id, int color) {
        TextView view = getView(id);
        view.setTextColor(color);
        return this;
    }

    public RecyclerViewHolder<T> setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder<T> setVisibleInVisible(int id, boolean visible) {
        // INVISIBLE keeps the view's space in the layout, while setVisible uses GONE and frees it.
        getView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
