/*
 * Signal that moves player windows: sender, the user and media whose window changes, the action,
 * and the layout of every window.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class LPPlayerViewUpdateModel {
    /** sender's id, filled in by the room */
    public String from;
    /** the user whose player window moves */
    public String id;
    @SerializedName("media_id")
    public String mediaId;
    public LPConstants.LPPlayerAction action;
    public List<PlayerPosition> all;
    public static class PlayerPosition {
    public String id;
    @SerializedName("media_id")
    public String mediaId;
    /** fractions of the container, as text */
    public String x;
    public String y;
    public String width;
    public String height;
    public int max;
    public int full;
    }
    /**
     * Deep copy: each PlayerPosition is rebuilt, so edits to the copy's list or entries never
     * touch the source, while strings and the action enum are shared. A null all stays null; a
     * null model or a null list entry throws NullPointerException.
     */
    public static LPPlayerViewUpdateModel copy(LPPlayerViewUpdateModel model) {
    LPPlayerViewUpdateModel copy = new LPPlayerViewUpdateModel();
    copy.from = model.from;
    copy.id = model.id;
    copy.mediaId = model.mediaId;
    copy.action = model.action;
    if (model.all != null) {
        copy.all = new ArrayList<>();
        for (PlayerPosition p : model.all) {
            PlayerPosition q = new PlayerPosition();
            q.id = p.id;
            q.mediaId = p.mediaId;
            q.x = p.x;
            q.y = p.y;
            q.width = p.width;
            q.height = p.height;
            q.max = p.max;
            q.full = p.full;
            copy.all.add(q);
        }
    }
    return copy;
    }
}
