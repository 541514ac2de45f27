/*
 * Listener on a DropdownTab's mask fade-out that sets the mask GONE when the fade ends, so it
 * stops drawing and stops taking taps.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import android.view.View;
import android.view.animation.Animation;

class GoneOnAnimationEnd implements Animation.AnimationListener {
    final DropdownTab tab;
    GoneOnAnimationEnd(DropdownTab tab) {
        this.tab=tab;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        tab.maskView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
