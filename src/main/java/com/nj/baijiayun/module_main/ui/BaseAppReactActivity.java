/*
 * Hosts a React Native screen inside a native activity. initParams reads a "path" extra and a
 * query-style "params" extra from the intent. initView then asks ReactNativeManager for a fragment
 * built from them and places it in the layout's frame. Back presses go to React first, and reach
 * the default handling only when React declines them or hands them back through
 * invokeDefaultOnBackPressed.
 */
package com.nj.baijiayun.module_main.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

public class BaseAppReactActivity<T extends BasePresenter> extends BaseAppActivity<T> implements DefaultHardwareBackBtnHandler {

    private String path;
    /**
     * Stays null when the "params" extra is missing or empty, and is then passed to
     * createReactFragment as null.
     */
    private Bundle params;
    /**
     * Set in initView and later used by onBackPressedSupport to route back presses to React.
     */
    private Fragment fragment;

    @Override
    protected void initParams() {
        super.initParams();
        path = getIntent().getStringExtra("path");
        String paramsString = getIntent().getStringExtra("params");
        //解析参数
        if (!TextUtils.isEmpty(paramsString)) {
            params = new Bundle();
            // Pairs are split on "&" and then on "="; for example "id=5&tab=2" yields id→"5" and
            // tab→"2", stored as raw strings.
            String[] pairs = paramsString.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                // A pair such as "flag" or "a=b=c" does not split into exactly two parts and is
                // skipped without error.
                if (keyValue.length == 2) {
                    params.putString(keyValue[0], keyValue[1]);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_fragment;
    }

    @Override
    public boolean needAutoInject() {
        return false;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript does not consume the back press. It goes
        // straight to the superclass so it does not re-enter the React check below.
        super.onBackPressedSupport();
    }

    @Override
    public void onBackPressedSupport() {
        // The default back handling runs only when handleBackPressed returns false.
        if (!ReactNativeManager.getInstance().handleBackPressed(fragment)) {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        hideToolBar();
        // This uses path and params as set by initParams. The fragment replaces anything already
        // in frameLayout.
        fragment = ReactNativeManager.getInstance().createReactFragment(path, params, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    protected void registerListener(Bundle savedInstanceState) {

    }

    @Override
    protected void processLogic() {

    }

}
