/*
 * Plain data holder for one shape: id and type, point list, style, text, image size and author.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One whiteboard shape as the room carries it (the "shape" object of the shape_* signals). Points
 * are relative to the page: 0..1 of its width and height.
 */
public class LPShapeModel {
    public String id;
    // doodle, marker, line, arrow, rect, oval, text, image
    public String type;
    /**
     * Starts as an empty list, not null, so points can be added at once; parsed JSON replaces it.
     */
    public List<LPPoint> points = new ArrayList<>();
    // #AARRGGBB
    public String color;
    /**
     * The defaults of 2 for line width and 16 for font size hold when a key is absent from the
     * parsed JSON.
     */
    @SerializedName("line_width")
    public float lineWidth = 2f;
    public String text;
    @SerializedName("font_size")
    public float fontSize = 16f;
    public boolean bold;
    public boolean italic;
    // image shapes: the picture and its size relative to the page
    public String url;
    public float width;
    public float height;
    // who drew it
    public String number;
    public String name;

    public static class LPPoint {
        public float x;
        public float y;

        public LPPoint() {
        }

        public LPPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
