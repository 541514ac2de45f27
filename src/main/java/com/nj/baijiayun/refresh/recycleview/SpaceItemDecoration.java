/*
 * Gives each row the gap after it along the scroll axis. The last row gets that gap only when
 * showLastSpace is on, and the first row gets a gap before it only when showFirstSpace is on.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal space, in px, between the rows of a list, and optionally before the first and after the
 * last row.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private boolean showFirstSpace;
    private boolean showLastSpace;

    public static SpaceItemDecoration create() {
        return new SpaceItemDecoration();
    }

    public SpaceItemDecoration setSpace(int space) {
        this.space = space;
        return this;
    }

    public SpaceItemDecoration setShowFirstSpace(boolean show) {
        showFirstSpace = show;
        return this;
    }

    public SpaceItemDecoration setShowLastSpace(boolean show) {
        showLastSpace = show;
        return this;
    }

    /**
     * Space before the first and after the last row, or neither.
     */
    public SpaceItemDecoration setIncludeEdges(boolean include) {
        showFirstSpace = include;
        showLastSpace = include;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Can be -1 for a row being removed; such a row is then treated as a middle row unless the
        // list is empty.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Only a horizontal LinearLayoutManager, or a subclass of it, gets horizontal offsets;
        // every other manager is treated as vertical.
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        int before = position == 0 ? (showFirstSpace ? space : 0) : 0;
        // Example with space 8, three rows and edges off: row 0 gets 0 before and 8 after, row 1
        // gets 8 after and row 2 gets 0, so gaps appear only between rows.
        int after = position == count - 1 ? (showLastSpace ? space : 0) : space;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
