/*
 * Web fragment that shows a named agreement from its web address rather than from cached HTML.
 * newInstance stores the name under "protocol", initParams reads it back, and getUrl builds the
 * address from it through WebUrlConfig.
 */
package com.nj.baijiayun.module_public.fragment;

import android.os.Bundle;

import com.nj.baijiayun.module_common.util.FragmentHelper;
import com.nj.baijiayun.module_public.config.WebUrlConfig;
import com.nj.baijiayun.module_public.temple.BaseWebFragment;

public class WebProtocolFragment extends BaseWebFragment {

    private String protocolName;

    public static WebProtocolFragment newInstance(String protocolName) {
        Bundle bundle = new Bundle();
        bundle.putString("protocol", protocolName);
        WebProtocolFragment protocolFragment = FragmentHelper.newInstance(bundle, WebProtocolFragment.class);
        return protocolFragment;
    }

    @Override
    public void initParams(Bundle saveInstance) {
        super.initParams(saveInstance);
        protocolName = saveInstance.getString("protocol");
    }

    @Override
    public String getUrl() {
        return WebUrlConfig.getProtocolUrl(protocolName);
    }
}
