/*
 * A width and height pair, both set at construction.
 */
package com.baijiayun.livecore.models;


public class LPMediaResolutionModel {
    public int width;
    public int height;
    public LPMediaResolutionModel(int width, int height) {
    this.width = width;
    this.height = height;
    }
}
