/*
 * ImageSpan with an extra centre mode: getSize reshapes the line's font metrics around the
 * drawable and returns its width, and draw shifts the canvas by the chosen alignment before
 * drawing.
 */
package com.nj.baijiayun.module_public.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public static int ALIGN_CENTER = 2;

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Bottom alignment puts the drawable's bottom on the line bottom; baseline alignment lifts
        // it by the descent.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Midpoint of ascent and descent, minus half the drawable's bottom bound: y=100,
            // ascent=-30, descent=8 and a 20-pixel drawable give 89-10=79, so it spans 79 to 99.
            transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            // centre the drawable around the text's vertical middle
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = fontHeight / 2;
            int halfHeight = drHeight / 2;

            // Font top -35 and bottom 9 give centerY 22; a 20-pixel drawable gives a half of 10,
            // so ascent and top become -21, and descent and bottom become -1.
            fm.ascent = -halfHeight - centerY / 2;
            fm.bottom = halfHeight - centerY / 2;
            fm.descent = fm.bottom;
            fm.top = fm.ascent;

        }
        return rect.right;
    }

}
