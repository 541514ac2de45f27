/*
 * Base adapter for the download task lists. It owns the CheckableWrapper rows and the selection
 * state, while subclasses create holders and bind each row through onCreateDefaultViewHolder and
 * bindItemView. Ticks reach the wrappers through checkedChangeListener, and getSelectedItems
 * collects the ticked tasks in list order. Every change to rows, selection mode or ticks calls
 * notifyDataSetChanged, so the whole list is rebound.
 */
package com.nj.baijiayun.module_download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_download.bean.CheckableWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the task lists: rows of tasks that can be ticked in selection mode.
 */
public abstract class CommonDownloadAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, View view, CheckableWrapper<DownloadTask> item);
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    protected boolean selectionMode;
    protected OnItemLongClickListener longClickListener;
    /**
     * Rows in display order. getItems hands out this same list, so changes made through it reach
     * the screen only after a notify call.
     */
    private final List<CheckableWrapper<DownloadTask>> items = new ArrayList<>();

    /** A row's box was ticked or cleared: the row's holder is the box's tag. */
    protected final CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        // Subclasses must set the row's holder as the box's tag when binding, or the tick is not
        // recorded. A holder that is not laid out reports NO_POSITION (-1), and the range check
        // skips any position outside the list, so the tick then changes no row.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) buttonView.getTag();
        int position = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
        if (position >= 0 && position < items.size()) {
            items.get(position).setChecked(isChecked);
        }
    };

    public CommonDownloadAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    protected abstract VH onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemView(VH holder, CheckableWrapper<DownloadTask> item, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindItemView(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CheckableWrapper<DownloadTask> getItem(int position) {
        return items.get(position);
    }

    public List<CheckableWrapper<DownloadTask>> getItems() {
        return items;
    }

    /**
     * With clean, the old rows are dropped first; without it, the new rows are appended after
     * them. Either way the list is then fully rebound.
     */
    public void addAll(List<CheckableWrapper<DownloadTask>> list, boolean clean) {
        if (clean) items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    protected <T> CheckableWrapper<T> wrapItem(T item) {
        CheckableWrapper<T> wrapper = new CheckableWrapper<>();
        wrapper.setItem(item);
        return wrapper;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void selectAll(boolean select) {
        for (CheckableWrapper<DownloadTask> item : items) {
            item.setChecked(select);
        }
        notifyDataSetChanged();
    }

    /**
     * Example: rows [a ticked, b, c ticked] give [a, c]. With nothing ticked the result is an
     * empty list, never null.
     */
    public List<DownloadTask> getSelectedItems() {
        List<DownloadTask> selected = new ArrayList<>();
        for (CheckableWrapper<DownloadTask> item : items) {
            if (item.isChecked()) selected.add(item.getItem());
        }
        return selected;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }
}
