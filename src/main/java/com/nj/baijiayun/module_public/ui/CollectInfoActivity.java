/*
 * Routes "/public/collect_info" to one CollectInfoFragment, which SingleFragmentActivity hosts.
 * getTitleResId returns 0 here, unlike ProtocolActivity, which hands over a string resource for
 * its title.
 */
package com.nj.baijiayun.module_public.ui;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_public.fragment.CollectInfoFragment;
import com.nj.baijiayun.module_public.temple.SingleFragmentActivity;

/**
 * Hosts the page that collects the user's details after the first login.
 */
@Route(path = "/public/collect_info")
public class CollectInfoActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new CollectInfoFragment();
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }
}
