/*
 * Gives the sync area the blackboard's image window and lets it scroll the board and swap the
 * board's drawing settings.
 */
package com.baijiayun.groupclassui.window.blackboard;

import com.baijiayun.groupclassui.container.ShapePaint;

/**
 * The blackboard as the sync area sees it.
 */
public interface BlackboardListener {
    BlackImageWindow getBlackImageWindow();

    /** scrolls the blackboard to a fraction (0..1) of its scroll range */
    void scrollTo(float sliderValue);

    void setShapePaint(ShapePaint shapePaint);
}
