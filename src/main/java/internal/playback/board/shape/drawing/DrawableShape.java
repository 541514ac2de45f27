/*
 * Stores a shape's points in bitmap coordinates and draws the shape by mapping them through the
 * page matrix, with stroke width, text size and dash lengths scaled by the same factor. The type
 * picks the drawing: text at the first point, a rectangle or oval between the first two points,
 * and otherwise a polyline through all points. Equality and hashing use only shapeKey.
 */
package internal.playback.board.shape.drawing;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorded shape in page-bitmap coordinates, drawn through the page's image matrix.
 */
public class DrawableShape {
    public static final String TYPE_DOODLE = "doodle";
    public static final String TYPE_LINE = "line";
    public static final String TYPE_RECT = "rect";
    public static final String TYPE_OVAL = "oval";
    public static final String TYPE_TEXT = "text";

    public String shapeId;
    public String shapeKey;
    public String type = TYPE_DOODLE;
    public List<PointF> points = new ArrayList<>();
    public int color;
    public float strokeWidth;
    public String text;
    public float textSize;
    public boolean visible = true;
    public boolean dashed;

    public boolean isVisible() {
        // A shape with no points draws nothing, which also keeps draw from reading mapped[0] of an
        // empty array.
        return visible && !points.isEmpty();
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    protected Paint newPaint(Matrix matrix) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // mapRadius(1) gives the matrix's average scale: for a page shown at twice its bitmap size
        // it is 2, so a stroke width of 3 becomes 6 on screen.
        float scale = matrix == null ? 1f : matrix.mapRadius(1f);
        paint.setStrokeWidth(strokeWidth * scale);
        paint.setStyle(TYPE_TEXT.equals(type) ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextSize(textSize * scale);
        if (dashed) {
            // The dash pattern is 10 on and 6 off in bitmap units, scaled like the stroke.
            paint.setPathEffect(new DashPathEffect(new float[]{10 * scale, 6 * scale}, 0));
        }
        return paint;
    }

    public void draw(Canvas canvas, Matrix matrix) {
        if (!isVisible()) {
            return;
        }
        // Points are flattened into x,y pairs so that mapPoints can transform them all in place
        // with one call.
        float[] mapped = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            mapped[2 * i] = points.get(i).x;
            mapped[2 * i + 1] = points.get(i).y;
        }
        if (matrix != null) {
            matrix.mapPoints(mapped);
        }
        Paint paint = newPaint(matrix);
        if (TYPE_TEXT.equals(type)) {
            if (text != null) {
                canvas.drawText(text, mapped[0], mapped[1], paint);
            }
            return;
        }
        // A rectangle or oval with fewer than two points falls through to the path branch.
        if ((TYPE_RECT.equals(type) || TYPE_OVAL.equals(type)) && mapped.length >= 4) {
            // min and max put the corners in order, so a drag from lower right to upper left still
            // gives a valid rectangle.
            RectF rect = new RectF(Math.min(mapped[0], mapped[2]), Math.min(mapped[1], mapped[3]),
                    Math.max(mapped[0], mapped[2]), Math.max(mapped[1], mapped[3]));
            if (TYPE_RECT.equals(type)) {
                canvas.drawRect(rect, paint);
            } else {
                canvas.drawOval(rect, paint);
            }
            return;
        }
        Path path = new Path();
        path.moveTo(mapped[0], mapped[1]);
        for (int i = 2; i < mapped.length; i += 2) {
            path.lineTo(mapped[i], mapped[i + 1]);
        }
        if (mapped.length == 2) {
            // A single point gives a path of zero length, so a tiny segment is added to make the
            // round cap show as a dot.
            path.lineTo(mapped[0] + 0.1f, mapped[1]);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Shapes are the same shape when their keys are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DrawableShape other = (DrawableShape) o;
        // A shape with a null key is equal only to itself; equal keys give equal hash codes,
        // because hashCode uses the key alone.
        return shapeKey != null && shapeKey.equals(other.shapeKey);
    }

    @Override
    public int hashCode() {
        return shapeKey == null ? 0 : shapeKey.hashCode();
    }
}
