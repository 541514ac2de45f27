/*
 * Listener on a DropdownTab's panel slide-out that makes the panel INVISIBLE when the animation
 * ends, so it keeps its layout space while the mask goes GONE.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import android.view.View;
import android.view.animation.Animation;

class InvisibleOnAnimationEnd implements Animation.AnimationListener {
    final DropdownTab tab;
    InvisibleOnAnimationEnd(DropdownTab tab) {
        this.tab=tab;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        tab.contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
