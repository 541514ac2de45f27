package com.nj.baijiayun.module_public.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.fragment.CollectInfoFragment;

/**
 * Hosts the page that collects the user's details after the first login.
 */
@Route(path = "/public/collect_info")
public class CollectInfoActivity extends BaseAppActivity<BasePresenter> {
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
        hideToolBar();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_container, new CollectInfoFragment()).commitNow();
        }
    }
}
