/*
 * Shifts each banner page sideways in proportion to its position, which pushes neighbouring pages
 * apart by the margin.
 */
package com.nj.baijiyun.rnroot.widget.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Leaves a gap of the given width, in px, between neighbouring banner pages while they slide.
 */
public class PageMarginTransformer implements ViewPager2.PageTransformer {
    private final int margin;

    public PageMarginTransformer(int margin) {
        this.margin = margin;
    }

    /**
     * position is the page's offset from the centre in page widths, so a page one to the right moves
     * a further margin to the right.
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
        // Example with margin 20: a page at position 1 moves 20 px right, one at -0.5 moves 10 px
        // left, and the centred page stays put.
        page.setTranslationX(margin * position);
    }
}
