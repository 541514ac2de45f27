/*
 * Stores a list row's adapter position on its convert view as a boxed Integer tag, which click
 * handlers cast back.
 */
package com.nj.baijiayun.module_public.helper;

import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

/**
 * Keeps a list row's position on its view (as the tag), for handlers that read it later.
 */
public final class ItemHelper {
    private ItemHelper() {
    }

    public static void bindItemPosition(RecyclerViewHolder<?> holder, int pos) {
        holder.getConvertView().setTag(pos);
    }
}
