/*
 * Bundles one user's video window with the room's player view update so a receiver can place that
 * window. The user number is a public field, while the window and the update are read through
 * getters.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

/**
 * A seat's video that goes onto the blackboard: the user's number, its video window and the
 * room's position update.
 */
public class PlayerViewActionModel {
    public String userNum;
    private VideoWindow videoContainerWindow;
    private LPPlayerViewUpdateModel lpPlayerViewUpdateModel;

    /**
     * All three values are stored exactly as passed; nothing here checks for null.
     */
    public PlayerViewActionModel(String userNum, VideoWindow videoWindow, LPPlayerViewUpdateModel model) {
        this.userNum = userNum;
        this.videoContainerWindow = videoWindow;
        this.lpPlayerViewUpdateModel = model;
    }

    public VideoWindow getVideoContainerWindow() {
        return videoContainerWindow;
    }

    public LPPlayerViewUpdateModel getLpPlayerViewUpdateModel() {
        return lpPlayerViewUpdateModel;
    }
}
