/*
 * Paints a blurred copy of the part of its parent that lies under it, then an overlay colour on
 * top. Each draw renders the parent into a quarter-size bitmap, with this view skipped through the
 * capturing flag. It then runs three rounds of horizontal and vertical box blurs on the pixels and
 * stretches the result back over the view. The work is redone on every draw; nothing is cached
 * between frames except the bitmap being replaced.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a blurred copy of what lies behind it (its parent's other content), with an overlay
 * colour on top. The copy is taken at a reduced scale and blurred with repeated box blurs, which
 * come close to a gaussian blur.
 */
public class GaussianBlurView extends View {
    /**
     * The copy is a quarter of the view's size on each side. That cuts the pixels to blur by a
     * factor of 16 and makes the blur radius cheaper.
     */
    private static final int DOWN_SCALE = 4;

    private int overlayColor;
    private float blurRadius = 10;
    /**
     * Drawing the parent draws this view again. The flag makes that inner call return at once
     * instead of recursing without end.
     */
    private boolean capturing;
    private Bitmap blurred;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    public GaussianBlurView(Context context) {
        super(context);
    }

    public GaussianBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (capturing) return;
        View behind = getParent() instanceof View ? (View) getParent() : null;
        if (behind != null && getWidth() > 0 && getHeight() > 0) {
            // For example, a 402×200 view gives a 100×50 bitmap. The minimum of 1 keeps views
            // smaller than 4 pixels valid for createBitmap.
            int w = Math.max(1, getWidth() / DOWN_SCALE);
            int h = Math.max(1, getHeight() / DOWN_SCALE);
            Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(shot);
            // The scale shrinks the parent to the bitmap's size, and the translate moves this
            // view's own area to the bitmap's origin. Only what lies under the view lands in the
            // copy.
            c.scale(1f / DOWN_SCALE, 1f / DOWN_SCALE);
            c.translate(-getLeft(), -getTop());
            capturing = true;
            try {
                behind.draw(c);
            } finally {
                capturing = false;
            }
            // The radius is measured in view pixels and divided by the scale. A radius of 10 gives
            // round(2.5) = 3 bitmap pixels, with at least 1 kept.
            int r = Math.max(1, Math.round(blurRadius / DOWN_SCALE));
            int[] px = new int[w * h];
            shot.getPixels(px, 0, w, 0, 0, w, h);
            // Repeating the box blur three times smooths its flat window into a bell-shaped
            // falloff close to a gaussian.
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(px, w, h, r, true);
                boxBlur(px, w, h, r, false);
            }
            shot.setPixels(px, 0, w, 0, 0, w, h);
            // The previous frame's bitmap is freed before the new one takes its place, so only one
            // is held at a time.
            if (blurred != null) blurred.recycle();
            blurred = shot;
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, dst, paint);
        }
        // The overlay is painted even when nothing could be captured, so the view is never left
        // empty.
        canvas.drawColor(overlayColor);
    }

    /** one box-blur pass over rows (horizontal) or columns */
    static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // The results go to a separate buffer, because writing in place would feed
        // already-averaged pixels into the windows that follow.
        int[] out = new int[len];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // At an edge the window is cut short and the average uses fewer pixels. At i = 0
                // with r = 2, only pixels 0 to 2 count, so n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = px[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel is averaged separately with integer division, which rounds down.
                // The packed pixel keeps alpha in the top byte.
                out[i] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
            for (int i = 0; i < len; i++) {
                px[horizontal ? line * w + i : i * w + line] = out[i];
            }
        }
    }
}
