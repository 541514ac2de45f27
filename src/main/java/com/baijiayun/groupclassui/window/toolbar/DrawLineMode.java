/*
 * Toolbar line tools; NONE means neither the brush nor the marker is active.
 */
package com.baijiayun.groupclassui.window.toolbar;

/**
 * Line tool picked in the toolbar: none, the brush, or the marker.
 */
public enum DrawLineMode {
    NONE, LINE_MODE, MARKER_MODE
}
