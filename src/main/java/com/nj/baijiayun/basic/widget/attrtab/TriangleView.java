/*
 * Draws a filled triangle, pointing down, across the view's content area inside the padding, in
 * the current colour. setColorRes resolves a colour resource and calls invalidate so the next
 * onDraw repaints with it.
 */
package com.nj.baijiayun.basic.widget.attrtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A small filled triangle pointing down (rotate the view for other directions), in one colour.
 */
public class TriangleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so onDraw must reset it before adding points.
     */
    private final Path path = new Path();
    private int color = Color.GRAY;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColorRes(int colorRes) {
        color = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 20 with padding 2 on each side gives w = 16, so the corners are (2, top),
        // (18, top) and the apex (10, top + h).
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        path.reset();
        path.moveTo(getPaddingLeft(), getPaddingTop());
        path.lineTo(getPaddingLeft() + w, getPaddingTop());
        path.lineTo(getPaddingLeft() + w / 2f, getPaddingTop() + h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
