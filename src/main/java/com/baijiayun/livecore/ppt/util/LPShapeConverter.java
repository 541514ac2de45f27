package com.baijiayun.livecore.ppt.util;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.PathShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;

import java.util.Arrays;
import java.util.List;

/**
 * Turns the room's shape models (page-relative points) into shapes in page-picture pixels of a
 * page width x height, and back.
 */
public class LPShapeConverter {
    private static final List<String> PATH_TYPES = Arrays.asList(Shape.TYPE_DOODLE, Shape.TYPE_MARKER,
            Shape.TYPE_LINE, Shape.TYPE_ARROW, Shape.TYPE_RECT, Shape.TYPE_OVAL);

    /**
     * @return null for a model of unknown type or without points
     */
    public static Shape getShapeFromModel(LPShapeModel model, int width, int height) {
        if (model == null || model.type == null || model.points == null || model.points.isEmpty()) {
            return null;
        }
        Shape shape;
        if (PATH_TYPES.contains(model.type)) {
            shape = new PathShape(model.type);
        } else if (Shape.TYPE_TEXT.equals(model.type)) {
            TextShape text = new TextShape();
            text.setText(model.text);
            text.textSize = model.fontSize;
            text.bold = model.bold;
            text.italic = model.italic;
            shape = text;
        } else if (Shape.TYPE_IMAGE.equals(model.type)) {
            BitmapShape bitmap = new BitmapShape();
            bitmap.url = model.url;
            bitmap.width = model.width * width;
            bitmap.height = model.height * height;
            shape = bitmap;
        } else {
            return null;
        }
        shape.id = model.id;
        shape.number = model.number;
        shape.name = model.name;
        shape.color = parseColor(model.color);
        shape.strokeWidth = model.lineWidth;
        for (LPShapeModel.LPPoint p : model.points) {
            shape.points.add(new PointF(p.x * width, p.y * height));
        }
        return shape;
    }

    public static LPShapeModel getModelFromShape(Shape shape, int width, int height) {
        LPShapeModel model = new LPShapeModel();
        model.id = shape.id;
        model.type = shape.type;
        model.number = shape.number;
        model.name = shape.name;
        model.color = String.format("#%08X", shape.color);
        model.lineWidth = shape.strokeWidth;
        float w = Math.max(width, 1);
        float h = Math.max(height, 1);
        for (PointF p : shape.points) {
            model.points.add(new LPShapeModel.LPPoint(p.x / w, p.y / h));
        }
        if (shape instanceof TextShape) {
            TextShape text = (TextShape) shape;
            model.text = text.getText();
            model.fontSize = text.textSize;
            model.bold = text.bold;
            model.italic = text.italic;
        } else if (shape instanceof BitmapShape) {
            BitmapShape bitmap = (BitmapShape) shape;
            model.url = bitmap.url;
            model.width = bitmap.width / w;
            model.height = bitmap.height / h;
        }
        return model;
    }

    private static int parseColor(String color) {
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
