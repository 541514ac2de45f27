/*
 * Shows a named agreement as HTML in the inherited web view, first from ProtocolCache and then
 * from the server. initParams takes the name from the arguments and puts the cached text into
 * data. loadData renders that text, fetches the latest version, saves it to the cache and renders
 * again only when it differs. loadUrl is overridden empty so no page address is loaded.
 */
package com.nj.baijiayun.module_public.fragment;

import android.os.Bundle;
import android.view.View;

import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_common.util.FragmentHelper;
import com.nj.baijiayun.module_common.util.RxTransformers;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.api.PublicApiManager;
import com.nj.baijiayun.module_public.helper.ProtocolCache;
import com.nj.baijiayun.module_public.temple.BaseWebFragment;

public class ProtocolFragment extends BaseWebFragment {

    /**
     * Single key shared by the cache lookup, the server request and the lookup in the response
     * map.
     */
    private String protocolName;

    private void loadContent(String content) {
        AppLogger.d("loadContent");
        getWebView().loadHtml(content);
    }

    public static ProtocolFragment newInstance(String protocolName) {
        Bundle bundle = new Bundle();
        bundle.putString("protocol", protocolName);
        // The name travels in the arguments under "protocol", the same key initParams reads back.
        ProtocolFragment protocolFragment = FragmentHelper.newInstance(bundle, ProtocolFragment.class);
        return protocolFragment;
    }

    @Override
    public void initParams(Bundle bundle) {
        protocolName = bundle.getString("protocol");
        data = ProtocolCache.get(protocolName);
        AppLogger.d(" this.data" + data);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // Pads left, top and right by 10dp each and leaves the bottom at 0.
        getWebView().setPadding(DimenUtils.dp2px(10.0F), DimenUtils.dp2px(10.0F), DimenUtils.dp2px(10.0F), 0);
    }

    @Override
    public void loadUrl() {

    }

    // Shows the cached text first, then refreshes the cache from the server.
    @Override
    public void loadData() {
        super.loadData();
        loadContent(data);
        // Bound to this fragment's lifecycle; a failure only logs, so the cached text stays on
        // screen.
        PublicApiManager.getService().getProtocol(protocolName).compose(RxTransformers.applySchedulers()).as(RxLifecycleHelper.bindToLifecycle(this))
                .subscribe(response -> {
                    String content = response.getData().get(protocolName);
                    // The fetched text is saved before the comparison, even when it is unchanged
                    // or null.
                    ProtocolCache.save(BaseApp.getInstance(), protocolName, content);
                    // Reloads the page only for a non-null text that differs from the one shown,
                    // and keeps it in data for the next comparison.
                    if (content != null && !content.equals(data)) {
                        data = content;
                        loadContent(data);
                    }
                }, throwable -> AppLogger.d("getProtocol failed " + throwable.getMessage()));
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns false so back presses are not consumed here.
        return false;
    }
}
