/*
 * Draws a clockwise ring whose sweep is the remaining fraction of a countdown. setRatio clamps the
 * value and redraws; onDraw turns it into an arc that starts at twelve o'clock.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing the part of a countdown that is left (ratio 1 = full ring, 0 = none).
 */
public class CountdownCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float ratio;

    public CountdownCircleView(Context context) {
        this(context, null);
    }

    public CountdownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4dp, scaled by screen density, so it looks the same thickness on any
        // screen.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF1795FF"));
    }

    public void setRatio(float ratio) {
        // Out-of-range values are clamped: 1.5 draws a full ring, and -0.2 draws nothing.
        this.ratio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width, because the stroke is centred on the oval's
        // edge and would otherwise be clipped by the view bounds.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // Angle -90 is the top of the circle. A ratio of 0.25 sweeps 90 degrees, a quarter ring
        // ending at three o'clock.
        canvas.drawArc(oval, -90, 360 * ratio, false, paint);
    }
}
