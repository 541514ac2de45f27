/*
 * Keeps the items in one ArrayList that every read and write goes through. RecyclerView asks it
 * for the count, holders and binding, and each bound row gets a click listener that reports the
 * row's current position and item. Subclasses give a layout resource and a bind method. Edits
 * through clear, addAll and addItem notify the RecyclerView themselves; edits through getItems
 * don't.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a mutable list of items: rows are inflated from attachLayoutRes() and filled by
 * bindViewAndData; a tap on a row goes to the item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Typed by the adapter's item type; position is the adapter position at tap time.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(RecyclerViewHolder holder, int position, View view, T item);
    }

    private final Context context;
    /**
     * Owned by the adapter: addAll copies the given list's elements, so later changes to that list
     * don't show here.
     */
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;
    /**
     * A free-form value for callers; the adapter never reads it.
     */
    private Object tag;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected abstract int attachLayoutRes();

    protected abstract void bindViewAndData(RecyclerViewHolder holder, T data, int position);

    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout for all rows; viewType is ignored here.
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(attachLayoutRes(), parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        T item = getItem(position);
        holder.setClickModel(item);
        bindViewAndData(holder, item, position);
        // Set again on every bind, replacing the previous listener of a reused row.
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, so a row that moved since binding reports its current item.
            int clicked = holder.getAdapterPosition();
            if (onItemClickListener != null && clicked != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(holder, clicked, v, getItem(clicked));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0..getItemCount()-1.
        return items.get(position);
    }

    /**
     * The live list; changes to it show after a notify call.
     */
    public List<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        // A full notify, so every visible row goes away.
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        addAll(list, false);
    }

    /**
     * clean first empties the list; a null list adds nothing.
     */
    public void addAll(List<T> list, boolean clean) {
        if (clean) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        // A full notify even when items were only appended, so every visible row rebinds. With
        // clean set and a null list, the adapter ends up empty.
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        // The index of the new last item: adding to 3 items notifies position 3.
        notifyItemInserted(items.size() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
