/*
 * Callbacks through which JSON text reaches the web page, and page size, load, page-change and
 * page-count events reach the host view.
 */
package com.baijiayun.playback.ppt.animppt;

public interface LPAnimPPTContract$View {

    void callJS(String message);

    void onPageSize(int width, int height);

    void onPageChangeStart(boolean isStepChange);

    void onLoadFinish();

    void onPageChangeFinish(LPAnimChangeModel changeModel);

    void onMaxPageChanged(int maxPage, boolean isFirstMax, boolean isLastMax);
}
