package com.baijiayun.livecore.models;


public class LPComponentDestroyModel {
    public ValueBean value;
    public static class ValueBean {
    public String component;
    }
}
