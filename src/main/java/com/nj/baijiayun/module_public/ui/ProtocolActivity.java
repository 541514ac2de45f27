package com.nj.baijiayun.module_public.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.fragment.ProtocolFragment;

/**
 * Shows the protocol document named by the "protocol" extra.
 */
@Route(path = "/public/protocol")
public class ProtocolActivity extends BaseAppActivity<BasePresenter> {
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
        setPageTitle(R.string.public_protocol);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_container, ProtocolFragment.newInstance(getIntent().getStringExtra("protocol")))
                    .commitNow();
        }
    }
}
