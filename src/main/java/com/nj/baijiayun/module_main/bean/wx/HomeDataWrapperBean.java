/*
 * Pairs a channel header with its untyped items. The caller must read getChannelInfo() to decide
 * how to cast each element of getList().
 */
package com.nj.baijiayun.module_main.bean.wx;

import java.util.List;

/**
 * One channel of the home page: its header and its raw items (typed by the channel kind).
 */
public class HomeDataWrapperBean {
    private ChannelInfoBean channelInfo;
    /**
     * Raw objects: the element type depends on the channel kind, not on this class.
     */
    private List<Object> list;

    public ChannelInfoBean getChannelInfo() {
        return channelInfo;
    }

    public List<Object> getList() {
        return list;
    }
}
