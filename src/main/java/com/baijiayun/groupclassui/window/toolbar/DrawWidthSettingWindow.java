/*
 * Width tables only, thinnest first, so index 1 is each tool's middle width and the marker's table
 * starts where the brush's ends.
 */
package com.baijiayun.groupclassui.window.toolbar;

/**
 * Stroke widths offered for the brush and the marker (the marker draws wider); the shared paint
 * starts each at its middle entry.
 */
public class DrawWidthSettingWindow {
    public static final float[] pencilPaintSize = new float[]{2f, 4f, 8f};

    public static final float[] markerPaintSize = new float[]{8f, 16f, 24f};
}
