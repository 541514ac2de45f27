/*
 * Lets an adapter ask for each item's view type and the number of types, and get a holder built
 * for a given type.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.view.ViewGroup;

/**
 * Maps list items to row types and creates the row holders.
 */
public interface ItemTypeFactory {

    int getItemViewType(Object item);

    int getTypeCount();

    RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType);
}
