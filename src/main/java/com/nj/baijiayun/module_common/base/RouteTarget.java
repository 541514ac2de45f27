/*
 * Inflates the layout getLayoutId names and calls the three hooks on the new view before returning
 * it. With no layout, the Fragment default is used instead.
 */
package com.nj.baijiayun.module_common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page that can be opened by a router name as a bottom tab (built with its no-argument
 * constructor; reads its title from the "title" argument). It shows its layout, then runs
 * initView, registerListener and initData.
 */
public abstract class RouteTarget extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        // A layout of 0 skips inflation and all three hooks.
        if (layout == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Not attached to the container here; the fragment manager adds the returned view.
        View view = inflater.inflate(layout, container, false);
        initView(view);
        // initView, registerListener and initData run in this order, each once per created view.
        registerListener();
        initData();
        return view;
    }

    /** Whether the page shows loading / empty / error states over its content. */
    protected boolean enableMultiState() {
        return true;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initView(View view) {
    }

    public void registerListener() {
    }

    public void initData() {
    }
}
