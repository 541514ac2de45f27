package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

public class LPPlayerViewUpdateModel {
    public String from;
    public String id;
    public LPConstants.LPPlayerAction action;
    public int x;
    public int y;
    public int width;
    public int height;
    public int index;
}
