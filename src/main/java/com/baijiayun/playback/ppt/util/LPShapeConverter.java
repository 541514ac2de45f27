/*
 * Builds drawable whiteboard shapes from recorded shape models. getShapeFromModel first rejects
 * unusable models. It then chooses a plain shape, or an AppendingShape for a streamed part. Next
 * it maps each fractional point to pixels using the given page size and offset, and copies the
 * style fields. Colours that cannot be parsed become red.
 */
package com.baijiayun.playback.ppt.util;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPShapeModel;

import internal.playback.board.shape.drawing.AppendingShape;
import internal.playback.board.shape.drawing.DrawableShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns recorded shape models (page-relative points) into drawable shapes in page-bitmap pixels.
 */
public class LPShapeConverter {
    /**
     * "append" is accepted beside the drawable types, and it is the only accepted type that never
     * ends up as the shape's type.
     */
    private static final List<String> TYPES = Arrays.asList(DrawableShape.TYPE_DOODLE,
            DrawableShape.TYPE_LINE, DrawableShape.TYPE_RECT, DrawableShape.TYPE_OVAL,
            DrawableShape.TYPE_TEXT, "append");

    /**
     * @return null for a model of unknown type or without points; an AppendingShape for a
     * streamed part (type "append")
     */
    public static DrawableShape getShapeFromModel(LPShapeModel model, int width, int height,
            int offsetWidth, int offsetHeight) {
        if (model == null || model.type == null || !TYPES.contains(model.type)
                || model.points == null || model.points.isEmpty()) {
            return null;
        }
        DrawableShape shape;
        // A streamed part is always drawn as a doodle, carries its sequence, and hands smooth to
        // setSmooth rather than turning it into dashed.
        if ("append".equals(model.type)) {
            AppendingShape appending = new AppendingShape(model.id, model.getKey());
            appending.sequence = model.sequence;
            appending.setSmooth(model.smooth);
            appending.type = DrawableShape.TYPE_DOODLE;
            shape = appending;
        } else {
            shape = new DrawableShape();
            shape.shapeId = model.id;
            shape.shapeKey = model.getKey();
            shape.type = model.type;
            shape.dashed = !model.smooth;
        }
        List<PointF> points = new ArrayList<>();
        for (LPShapeModel.LPPoint p : model.points) {
            // For example, point (0.5, 0.25) on an 800×600 page offset by (10, 20) becomes (410,
            // 170).
            points.add(new PointF(p.x * width + offsetWidth, p.y * height + offsetHeight));
        }
        shape.setPoints(points);
        shape.color = parseColor(model.color);
        // lineWidth and fontSize are copied unscaled, unlike the points.
        shape.strokeWidth = model.lineWidth;
        shape.text = model.text;
        shape.textSize = model.fontSize;
        return shape;
    }

    private static int parseColor(String color) {
        // A null or empty colour, and any string Color.parseColor rejects, such as "#12345", falls
        // back to red.
        if (TextUtils.isEmpty(color)) {
            return Color.RED;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.RED;
        }
    }
}
