package com.nj.baijiayun.module_public.bean;

/**
 * The read state of one message kind: how many are not read.
 */
public class PublicMessageReadBean {
    private int type;
    private int notReadCount;

    public int getType() {
        return type;
    }

    public int getNotReadCount() {
        return notReadCount;
    }
}
