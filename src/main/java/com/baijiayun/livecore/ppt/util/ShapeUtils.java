package com.baijiayun.livecore.ppt.util;

/**
 * Text style of the text shapes drawn from now on (the text settings popup sets it).
 */
public class ShapeUtils {
    public static boolean isFontWeight;
    public static boolean isFontItalic;
}
