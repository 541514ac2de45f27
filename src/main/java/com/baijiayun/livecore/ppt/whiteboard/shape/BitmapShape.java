/*
 * Draws a placed picture. The bounds run from the first point across width by height and are
 * mapped through the page matrix, and the loaded bitmap is stretched into them. Until a bitmap is
 * set, only a frame in the shape's color is stroked. getBounds also feeds the base class's hit
 * test.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A picture placed on the page: its top left is the first point, its size width x height
 * (page-picture pixels). The picture itself is loaded by the whiteboard from url.
 */
public class BitmapShape extends Shape {
    public String url;
    public float width;
    public float height;
    /**
     * Null until loaded; draw checks it on each call, so setting it later shows the picture on the
     * next redraw.
     */
    public Bitmap bitmap;
    // the size when placed, that scaling starts from
    public float baseWidth;
    public float baseHeight;

    public BitmapShape() {
        type = TYPE_IMAGE;
    }

    @Override
    public RectF getBounds() {
        if (points.isEmpty()) {
            return new RectF();
        }
        float x = points.get(0).x;
        float y = points.get(0).y;
        return new RectF(x, y, x + width, y + height);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        if (points.isEmpty()) {
            return;
        }
        RectF rect = getBounds();
        // mapRect gives the axis-aligned box around the mapped corners, so a rotating matrix
        // enlarges the rectangle rather than turning the picture.
        if (matrix != null) {
            matrix.mapRect(rect);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            // not loaded yet: its frame
            Paint paint = newPaint(matrix);
            // Fixed at one device pixel, replacing the scaled stroke width that newPaint set.
            paint.setStrokeWidth(1f);
            canvas.drawRect(rect, paint);
        }
    }
}
