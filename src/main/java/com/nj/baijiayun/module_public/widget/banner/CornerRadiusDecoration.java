/*
 * Rounds each item by setting an outline and outline clipping on its view, and adds no spacing
 * between items.
 */
package com.nj.baijiayun.module_public.widget.banner;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Clips each banner page to rounded corners of the given radius (px).
 */
public class CornerRadiusDecoration extends RecyclerView.ItemDecoration {
    private final int radius;

    public CornerRadiusDecoration(int radius) {
        this.radius = radius;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // getItemOffsets is called for each item laid out, so every page gets the provider.
        // outRect is left untouched, which means zero offsets.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The size is read when the outline is built, so a resized page gets its corners
                // at the new bounds.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
