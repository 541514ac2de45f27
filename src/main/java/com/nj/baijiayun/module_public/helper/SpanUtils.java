/*
 * Factory methods for the span objects that style outline titles; each call returns a new
 * instance, so one span is never shared between two texts, since a span can sit on only one range.
 */
package com.nj.baijiayun.module_public.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;

import com.nj.baijiayun.basic.utils.DimenUtils;

/**
 * Spans of the course outline titles: colour, size, the bold title, a blank gap drawn over a
 * '$' placeholder, and the style of the trailing tag text.
 */
public final class SpanUtils {
    private SpanUtils() {
    }

    public static ForegroundColorSpan foregroundSpan(int color) {
        return new ForegroundColorSpan(color);
    }

    /** Size in sp. */
    public static AbsoluteSizeSpan absoluteSizeSpan(int sp) {
        return new AbsoluteSizeSpan(sp, true);
    }

    public static Object titleSpan() {
        return new StyleSpan(Typeface.BOLD);
    }

    /** A gap of width dp that draws nothing (it replaces one placeholder character). */
    public static Object spaceSpan(int width) {
        // Converts once, when the span is made; the same pixel width is then reported on every
        // layout pass, whatever the paint's text size.
        final int px = DimenUtils.dp2px(width);
        return new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                return px;
            }

            // Draws nothing, so the covered character is never painted and only the empty gap
            // remains.
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                             int bottom, Paint paint) {
            }
        };
    }

    public static Object suffixSpan() {
        // Scales the tag text to 0.8 of the size around it, e.g. 15sp text becomes 12sp.
        return new RelativeSizeSpan(0.8f);
    }
}
