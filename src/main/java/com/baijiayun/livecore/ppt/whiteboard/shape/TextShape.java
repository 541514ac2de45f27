/*
 * Draws a single-line text at the mapped first point. Its size is scaled by the matrix, and bold
 * and italic are picked from the default typeface. The text is kept non-null so draw and getBounds
 * can measure it without checks. Bounds are estimated in unscaled page pixels for hit testing.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * A text placed on the page at its first point (the text's top left).
 */
public class TextShape extends Shape {
    private String text = "";
    public float textSize = 16f;
    public boolean bold;
    public boolean italic;

    public TextShape() {
        type = TYPE_TEXT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null becomes the empty string, which draw skips.
        this.text = text == null ? "" : text;
    }

    private Paint textPaint(float scale) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize * scale);
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.defaultFromStyle(style));
        return paint;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        if (points.isEmpty() || text.isEmpty()) {
            return;
        }
        float[] m = map(matrix);
        Paint paint = textPaint(scaleOf(matrix));
        // drawText takes a baseline; ascent is negative, so subtracting it moves the baseline down
        // and puts the text's top at the point.
        canvas.drawText(text, m[0], m[1] - paint.ascent(), paint);
    }

    @Override
    public RectF getBounds() {
        RectF rect = super.getBounds();
        Paint paint = textPaint(1f);
        // The width is at least textSize, so a short or empty text still has a box to hit; the
        // height is one textSize, not a measured line height.
        rect.right = rect.left + Math.max(paint.measureText(text), textSize);
        rect.bottom = rect.top + textSize;
        return rect;
    }
}
