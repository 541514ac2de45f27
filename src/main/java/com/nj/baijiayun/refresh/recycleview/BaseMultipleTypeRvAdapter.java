/*
 * Hands view types and holder creation to an ItemTypeFactory made lazily by createTypeFactory, and
 * the binding to each holder's bindData. The base class's layout inflation and bindViewAndData are
 * therefore bypassed. View types are the factory's own indexes.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows are of several types; the type factory chooses each row's holder, and the
 * holder binds its own data.
 */
public abstract class BaseMultipleTypeRvAdapter extends BaseRecyclerAdapter<Object> {
    /**
     * Created on first use and kept, so type numbers stay the same for the adapter's life.
     */
    private ItemTypeFactory typeFactory;

    public BaseMultipleTypeRvAdapter(Context context) {
        super(context);
    }

    public abstract ItemTypeFactory createTypeFactory();

    private ItemTypeFactory getTypeFactory() {
        if (typeFactory == null) {
            typeFactory = createTypeFactory();
        }
        return typeFactory;
    }

    @Override
    protected int attachLayoutRes() {
        // Never inflated: onCreateViewHolder below doesn't call the base inflation.
        return 0;
    }

    @Override
    protected void bindViewAndData(RecyclerViewHolder holder, Object data, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        return getTypeFactory().getItemViewType(getItem(position));
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getTypeFactory().createViewHolder(parent, viewType);
    }

    /**
     * The holder binds the item; a tap on the row goes to the item click listener unless the
     * holder handles taps on its root itself.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Object item = getItem(position);
        // The click model and the adapter are set before bindData is called.
        holder.setClickModel(item);
        if (holder instanceof BaseRecyclerHolder) {
            ((BaseRecyclerHolder) holder).setAdapter(this);
        }
        holder.bindData(item, position, this);
        if (!holder.isNeedClickRootItemViewInHolder()) {
            // The listener reads the holder's adapter position and the click listener at tap time,
            // so moved rows report their current item and a listener set later still works.
            // NO_POSITION, for a removed row, is ignored.
            holder.itemView.setOnClickListener(v -> {
                int clicked = holder.getAdapterPosition();
                if (getOnItemClickListener() != null && clicked != RecyclerView.NO_POSITION) {
                    getOnItemClickListener().onItemClick(holder, clicked, v, getItem(clicked));
                }
            });
        }
    }
}
