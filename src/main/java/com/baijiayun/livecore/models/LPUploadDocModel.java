package com.baijiayun.livecore.models;


public class LPUploadDocModel {
    public int width;
    public int height;
    public String url;
    public String name;
}
