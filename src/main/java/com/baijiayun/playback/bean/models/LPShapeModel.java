/*
 * Gson model of a recorded whiteboard shape; LPShapeConverter scales its page-fraction points to
 * pixels.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One recorded shape as the signal file gives it (the "shape" object of a shape_* signal). Points
 * are relative to the page: 0..1 of its width and height.
 */
public class LPShapeModel {
    public String id;
    // the key that joins the streamed parts of one unfinished shape; the id when absent
    public String key;
    @SerializedName("doc_id")
    public String docId;
    public int page;
    // doodle, line, rect, oval, text
    public String type;
    /**
     * Starts empty, so a signal without points leaves an empty list; LPShapeConverter still checks
     * for both null and empty.
     */
    public List<LPPoint> points = new ArrayList<>();
    // #RRGGBB or #AARRGGBB
    public String color;
    /**
     * Gson fills the object through its no-arg constructor, so these defaults hold when a field is
     * absent; for example, a shape without line_width is 2 wide.
     */
    @SerializedName("line_width")
    public float lineWidth = 2f;
    public String text;
    @SerializedName("font_size")
    public float fontSize = 16f;
    // order of a streamed part (shape_append)
    public int sequence;
    // false for a dashed stroke
    public boolean smooth = true;

    /**
     * A point as page fractions; Gson fills it through the no-arg constructor.
     */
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

    /**
     * For example, {id:"a"} gives "a", and {id:"a", key:"k"} gives "k".
     */
    public String getKey() {
        return key == null ? id : key;
    }
}
