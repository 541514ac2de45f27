/*
 * Draws the stroke tools from the shape's points after mapping them to screen pixels. Rectangle
 * and oval use the box between the first and last point, and line and arrow use a segment between
 * them. Every other type, pen and marker included, becomes a polyline through all points. The
 * paint comes from the base class, with the marker's alpha lowered.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The drawing shapes of the toolbar: pen and marker strokes, straight line, arrow, rectangle and
 * oval (the last four from their first and last point).
 */
public class PathShape extends Shape {

    public PathShape(String type) {
        this.type = type;
    }

    @Override
    protected Paint newPaint(Matrix matrix) {
        Paint paint = super.newPaint(matrix);
        // setAlpha replaces the alpha of color, so 0x80 gives about half opacity whatever the
        // color's own alpha was.
        if (TYPE_MARKER.equals(type)) {
            // a marker is a wide, half-transparent pen
            paint.setAlpha(0x80);
        }
        return paint;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        if (points.isEmpty()) {
            return;
        }
        float[] m = map(matrix);
        Paint paint = newPaint(matrix);
        // Index of the last point's x in the x,y pairs; with a single point it is 0, so every
        // shape collapses onto that point.
        int last = m.length - 2;
        switch (type) {
            case TYPE_RECT:
            case TYPE_OVAL: {
                // min and max normalise the box, so dragging up-left still gives a valid rect;
                // e.g. points (50,40) and (10,90) give left 10, top 40, right 50, bottom 90.
                RectF rect = new RectF(Math.min(m[0], m[last]), Math.min(m[1], m[last + 1]),
                        Math.max(m[0], m[last]), Math.max(m[1], m[last + 1]));
                if (TYPE_RECT.equals(type)) {
                    canvas.drawRect(rect, paint);
                } else {
                    canvas.drawOval(rect, paint);
                }
                return;
            }
            case TYPE_LINE:
            case TYPE_ARROW: {
                canvas.drawLine(m[0], m[1], m[last], m[last + 1], paint);
                if (TYPE_ARROW.equals(type)) {
                    double angle = Math.atan2(m[last + 1] - m[1], m[last] - m[0]);
                    // Head length grows with the scaled stroke: a width of 2 gives 2*4+8 = 16
                    // pixels.
                    float head = paint.getStrokeWidth() * 4 + 8;
                    // Two barbs at plus and minus 150 degrees from the shaft direction point back
                    // from the tip and form the arrowhead.
                    for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                        canvas.drawLine(m[last], m[last + 1], (float) (m[last] + head * Math.cos(angle + side)),
                                (float) (m[last + 1] + head * Math.sin(angle + side)), paint);
                    }
                }
                return;
            }
            default: {
                Path path = new Path();
                path.moveTo(m[0], m[1]);
                for (int i = 2; i < m.length; i += 2) {
                    path.lineTo(m[i], m[i + 1]);
                }
                // A single point would leave the path empty; a 0.1-pixel segment lets the round
                // cap draw it as a dot.
                if (m.length == 2) {
                    path.lineTo(m[0] + 0.1f, m[1]);
                }
                canvas.drawPath(path, paint);
            }
        }
    }
}
