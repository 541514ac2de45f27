/*
 * Extends the drawable shape with a sequence number and a smooth flag, so that streamed parts of
 * one shape can be told apart and copied.
 */
package internal.playback.board.shape.drawing;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One streamed part of a shape still being drawn (or the holder that joins all parts of one
 * shapeKey). Parts are ordered by sequence.
 */
public class AppendingShape extends DrawableShape {
    public int sequence;
    public boolean smooth = true;

    /**
     * @param shapeId  the shape's id, may be null for a holder filled by copyFrom
     * @param shapeKey the key joining the parts, may be null likewise
     */
    public AppendingShape(String shapeId, String shapeKey) {
        this.shapeId = shapeId;
        this.shapeKey = shapeKey;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
        // Smoothness and dashing are kept opposite, so a part that is not smooth draws with the
        // dashed paint.
        this.dashed = !smooth;
    }

    public void copyFrom(AppendingShape other) {
        shapeId = other.shapeId;
        shapeKey = other.shapeKey;
        type = other.type;
        color = other.color;
        strokeWidth = other.strokeWidth;
        text = other.text;
        textSize = other.textSize;
        visible = other.visible;
        sequence = other.sequence;
        setSmooth(other.smooth);
        // Copies the point list, so later changes to either shape's list do not affect the other;
        // the PointF objects themselves stay shared.
        points = new ArrayList<>(other.points);
    }

    @Override
    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    /**
     * Parts are the same part when key and sequence are.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        // super.equals has already checked the class, so the cast cannot fail; two parts with the
        // same key but sequences 1 and 2 are different.
        return sequence == ((AppendingShape) o).sequence;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + sequence;
    }
}
