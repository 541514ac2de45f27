/*
 * Base activity with a fixed container layout. initView sets the title, or hides the toolbar,
 * according to getTitleResId, and on a fresh start places the fragment from createFragment() into
 * the container.
 */
package com.nj.baijiayun.module_public.temple;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.R;

/**
 * A screen with a title bar hosting the one page createFragment() makes.
 */
public abstract class SingleFragmentActivity extends BaseAppActivity<BasePresenter> {

    @Override
    public boolean needAutoInject() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.public_activity_fragment_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getTitleResId is called twice here, so it must return the same value each time; 0 hides
        // the toolbar.
        if (getTitleResId() == 0) {
            hideToolBar();
        } else {
            setPageTitle(getTitleResId());
        }
        // Skipped when the activity is restored from saved state, because the fragment manager
        // re-creates the earlier fragment itself; adding another would put a second copy in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_container, createFragment()).commitNow();
        }
    }

    protected abstract Fragment createFragment();

    /** The page's title; 0 for a page without the title bar. */
    protected abstract int getTitleResId();
}
