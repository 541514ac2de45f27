/*
 * Base of all whiteboard shapes. Points, color and stroke width are stored in page-picture pixels.
 * Subclasses draw them after mapping through the page's image matrix with map, and newPaint scales
 * the stroke with scaleOf. getBounds and contains work in unmapped page-picture pixels, so hit
 * tests must be given page coordinates, not screen ones. A null matrix draws one-to-one.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A whiteboard shape in page-picture pixels, drawn through the page's image matrix.
 */
public abstract class Shape {
    public static final String TYPE_DOODLE = "doodle";
    public static final String TYPE_MARKER = "marker";
    public static final String TYPE_LINE = "line";
    public static final String TYPE_ARROW = "arrow";
    public static final String TYPE_RECT = "rect";
    public static final String TYPE_OVAL = "oval";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";

    public String id;
    /**
     * Holds one of the TYPE_ constants; PathShape switches on it to choose how to draw.
     */
    public String type;
    public List<PointF> points = new ArrayList<>();
    public int color;
    /**
     * In page-picture pixels; newPaint multiplies it by the matrix scale, so lines thicken as the
     * page is zoomed in.
     */
    public float strokeWidth = 2f;
    // who drew it (user number and name)
    public String number;
    public String name;

    public abstract void draw(Canvas canvas, Matrix matrix);

    /** the points mapped through the matrix, as x,y pairs */
    protected float[] map(Matrix matrix) {
        // Packs the points into x,y pairs because Matrix.mapPoints maps such an array in place.
        float[] mapped = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            mapped[2 * i] = points.get(i).x;
            mapped[2 * i + 1] = points.get(i).y;
        }
        if (matrix != null) {
            matrix.mapPoints(mapped);
        }
        return mapped;
    }

    protected static float scaleOf(Matrix matrix) {
        // mapRadius(1) is the length a unit radius takes after mapping, one factor even for uneven
        // x and y scale; e.g. a matrix scaling by 2 gives 2, which makes a width-2 stroke 4 pixels
        // wide.
        return matrix == null ? 1f : matrix.mapRadius(1f);
    }

    protected Paint newPaint(Matrix matrix) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth * scaleOf(matrix));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /** the shape's extent in page-picture pixels */
    public RectF getBounds() {
        RectF rect = new RectF();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            // The first point seeds a zero-size rect, because a union into the default RectF would
            // also take in the origin (0,0). With no points, an empty rect at the origin is
            // returned.
            if (i == 0) {
                rect.set(p.x, p.y, p.x, p.y);
            } else {
                rect.union(p.x, p.y);
            }
        }
        return rect;
    }

    /** whether a point (page-picture pixels) hits the shape, with some slack for thin strokes */
    public boolean contains(float x, float y) {
        RectF rect = getBounds();
        // The slack is at least 10 pixels, so a width-2 line is hit from 10 pixels away and a
        // width-20 stroke from 20.
        float slack = Math.max(strokeWidth, 10f);
        rect.inset(-slack, -slack);
        return rect.contains(x, y);
    }
}
