/*
 * Wraps a caller-supplied view in the auto-arranging popup base, building its content through
 * createView instead of the base's view map, and shows it beside an anchor with fixed direction
 * arguments.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.view.View;

public class CommonPopupWindow extends BaseAutoArrangePopupWindow {

    /**
     * Private, so a popup can only be built with a custom view.
     */
    private CommonPopupWindow(Context context) {
        super(context);
    }

    public CommonPopupWindow(Context context, View customView) {
        this(context);
        createView(customView, false);
        setDirectionMode(1);
    }


    @Override
    protected void initViewDataHashMap() {
        // 子类不需要，通过createView() 创建
    }

    @Override
    public void show(View anchor) {
        showWithViewOfDirection(anchor, 2);
    }

}
