/*
 * Describes whether and where to open a video window's menu. The full constructor sets every
 * field, while the empty one leaves the window null, both coordinates 0 and showMenu false.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;

/**
 * Request to show the "more" menu of a video window at a screen point; an empty model (no window)
 * closes the menu.
 */
public class VideoMenuControlModel {
    /**
     * Public fields, also returned by getCurrX and getCurrY, so either form of access gives the
     * same value.
     */
    public int currX;
    public int currY;
    private VideoWindow videoWindow;
    private boolean showMenu;

    /**
     * Leaves videoWindow null and showMenu false, which is the empty form.
     */
    public VideoMenuControlModel() {
    }

    public VideoMenuControlModel(VideoWindow videoWindow, int currX, int currY, boolean showMenu) {
        this.videoWindow = videoWindow;
        this.currX = currX;
        this.currY = currY;
        this.showMenu = showMenu;
    }

    public int getCurrX() {
        return currX;
    }

    public int getCurrY() {
        return currY;
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    public boolean isShowMenu() {
        return showMenu;
    }
}
