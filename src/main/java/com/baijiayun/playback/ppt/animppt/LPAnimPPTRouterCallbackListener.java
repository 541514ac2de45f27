/*
 * Page callbacks: start and finish of a page or step change, page size, load error, load
 * completion, and the page count with first/last flags.
 */
package com.baijiayun.playback.ppt.animppt;

/**
 * What the animated-PPT page reports to its host.
 */
public interface LPAnimPPTRouterCallbackListener {
    void onAnimPageChangeStart(boolean isStepChange);

    void onAnimPageChangeFinish(LPAnimChangeModel changeModel);

    void onAnimPageSize(int width, int height);

    void onAnimPageLoadError(int errorCode, String errorMessage);

    void onLoadFinish();

    void onAnimMaxPageChanged(int maxPage, boolean isFirst, boolean isLast);
}
