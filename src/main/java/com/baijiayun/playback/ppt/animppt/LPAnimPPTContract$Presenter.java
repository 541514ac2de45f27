/*
 * Lifecycle calls start and destroy, a room setter, and entry points for the page's size reports
 * and raw bridge messages.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.PBRoom;

/**
 * The presenter side of the animated-PPT page: it answers the page's bridge messages.
 */
public interface LPAnimPPTContract$Presenter {

    void start();

    void onPageSize(int width, int height);

    void onJSCallBack(String message);

    void destroy();

    void setPBRoom(PBRoom pbRoom);
}
