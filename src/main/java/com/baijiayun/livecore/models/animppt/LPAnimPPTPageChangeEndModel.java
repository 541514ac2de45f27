/*
 * End of an animated slide page change: the page and step reached.
 */
package com.baijiayun.livecore.models.animppt;


public class LPAnimPPTPageChangeEndModel {
    public int page;
    public int step;
}
