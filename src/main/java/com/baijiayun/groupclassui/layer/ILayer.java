/*
 * Defines how a layer takes in and drops windows, with or without layout params, and exposes the
 * ViewGroup the windows are placed into.
 */
package com.baijiayun.groupclassui.layer;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.window.IWindow;

/**
 * A layer of the class room that hosts windows.
 */
public interface ILayer {
    void addWindow(IWindow window);

    void addWindow(IWindow window, ViewGroup.LayoutParams layoutParams);

    void addWindow(IWindow window, FrameLayout.LayoutParams layoutParams);

    void removeWindow(IWindow window);

    ViewGroup getViewGroup();
}
