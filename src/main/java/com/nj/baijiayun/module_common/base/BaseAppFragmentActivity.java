/*
 * Supplies a fixed layout and, in initView, places the fragment from createFragment into its
 * frame.
 */
package com.nj.baijiayun.module_common.base;

import android.os.Bundle;

import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.module_common.mvp.BasePresenter;

/**
 * A screen that shows one page fragment (createFragment()) under its toolbar.
 */
public abstract class BaseAppFragmentActivity<P extends BasePresenter> extends BaseAppActivity<P> {

    @Override
    protected int getLayoutId() {
        // This layout must contain the R.id.frameLayout container the fragment goes into.
        return R.layout.common_layout_fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only on a first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, createFragment()).commit();
        }
    }

    protected abstract BaseAppFragment createFragment();
}
