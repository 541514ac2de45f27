/*
 * One chat expression: its name, key and url.
 */
package com.baijiayun.livecore.models;


public class LPExpressionModel {
    public String name;
    public String key;
    public String url;
}
