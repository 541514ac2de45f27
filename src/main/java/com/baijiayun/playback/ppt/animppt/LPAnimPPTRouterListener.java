/*
 * Navigation commands: jump to a page and step, move by page or step, and resize.
 */
package com.baijiayun.playback.ppt.animppt;

/**
 * Commands the host sends to the animated-PPT page.
 */
public interface LPAnimPPTRouterListener {
    void gotoPage(int page, int step);

    void nextPage();

    void prevPage();

    void nextStep();

    void prevStep();

    void sizeChange();
}
