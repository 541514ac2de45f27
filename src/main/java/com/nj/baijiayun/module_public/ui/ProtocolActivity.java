/*
 * Passes the "protocol" extra to ProtocolFragment and gives the page the protocol title resource.
 */
package com.nj.baijiayun.module_public.ui;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.fragment.ProtocolFragment;
import com.nj.baijiayun.module_public.temple.SingleFragmentActivity;

/**
 * Shows the protocol document named by the "protocol" extra.
 */
@Route(path = "/public/protocol")
public class ProtocolActivity extends SingleFragmentActivity {
    /** The route's parameter: a route URI's query arrives as this extra. */
    @Autowired(name = "protocol")
    String protocol;

    @Override
    protected Fragment createFragment() {
        // The value is read straight from the intent. getStringExtra returns null when the extra
        // is absent, and that null is passed on unchanged.
        return ProtocolFragment.newInstance(getIntent().getStringExtra("protocol"));
    }

    @Override
    protected int getTitleResId() {
        return R.string.public_protocol;
    }
}
