/*
 * Lets a layer or container place, move between layers, size and show a window without knowing its
 * concrete type.
 */
package com.baijiayun.groupclassui.window;

import android.view.View;

import com.baijiayun.groupclassui.layer.ILayer;

/**
 * A ui unit shown inside a layer; layers and containers place it through these calls.
 */
public interface IWindow {

    void moveTo(int left, int top, int order);

    void moveTo(int left, int top);

    void moveTo(ILayer toLayer);

    void moveTo(ILayer toLayer, int left, int top);

    void maximize();

    void scaleTo(int width, int height);

    View getView();

    int getOrderInLayer();

    boolean controllable();
}
