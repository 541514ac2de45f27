/*
 * Stores an outline row's adapter position as its item view's boxed Integer tag, the same way for
 * chapter and section rows.
 */
package com.nj.baijiayun.module_public.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps an outline row's position on its view (tag), for the chapter and section rows.
 */
public final class PositionHelper {
    private PositionHelper() {
    }

    public static void bindChapterPosition(RecyclerView.ViewHolder holder, int position) {
        // Replaces any tag the view already held.
        holder.itemView.setTag(position);
    }

    public static void bindSectionPosition(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
    }
}
