/*
 * Replaces the spanned characters with one tag. getSize and draw measure with the same derived
 * paint, so the reserved width matches the drawn width. The tag is centred vertically in the line,
 * whatever the line's baseline. A text size of 0 or less keeps the line's own size.
 */
package com.nj.baijiayun.module_public.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a tag: a rounded background of one colour behind the text in another.
 */
public class TagBackgroundSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    private final float radius;
    private final float padH;
    private final float padV;
    private int textSize;

    public TagBackgroundSpan(int bgColor, int textColor, float radius, float padH, float padV) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
        this.padH = padH;
        this.padV = padV;
    }

    /** Text size in px (0 keeps the line's size). */
    public void setTextSize(int px) {
        textSize = px;
    }

    private Paint tagPaint(Paint paint) {
        // A copy is made so that size and colour changes never touch the line's shared paint.
        Paint p = new Paint(paint);
        if (textSize > 0) {
            p.setTextSize(textSize);
        }
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the text width plus padding on both sides. For example, text 40 px wide
        // with padH 6 gives 52. The fm argument is left unchanged.
        return (int) (tagPaint(paint).measureText(text, start, end) + 2 * padH);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint p = tagPaint(paint);
        float width = p.measureText(text, start, end) + 2 * padH;
        Paint.FontMetrics metrics = p.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        // For example, top 0 and bottom 40 put the centre at 20. With ascent -15 and descent 5 the
        // text height is 20, so the rect spans from 10 - padV to 30 + padV.
        float centre = (top + bottom) / 2f;
        RectF rect = new RectF(x, centre - textHeight / 2 - padV, x + width, centre + textHeight / 2 + padV);
        p.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, p);
        p.setColor(textColor);
        // The baseline is shifted so that the text's middle lies on the centre. For example, 20 -
        // (-15 + 5) / 2 gives 25.
        canvas.drawText(text, start, end, x + padH, centre - (metrics.ascent + metrics.descent) / 2, p);
    }
}
