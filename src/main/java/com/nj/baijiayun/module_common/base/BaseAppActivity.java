package com.nj.baijiayun.module_common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

import dagger.android.AndroidInjection;

/**
 * Base of the app's screens: injected on creation (unless needAutoInject() says no), a toolbar
 * above the content of getLayoutId(), then initParams, initView, registerListener and
 * processLogic in that order. Back presses go through onBackPressedSupport().
 */
public abstract class BaseAppActivity<P extends BasePresenter> extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (needAutoInject()) {
            AndroidInjection.inject(this);
        }
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(this).inflate(getLayoutId(), root, true);
        setContentView(root);
        initParams();
        initView(savedInstanceState);
        registerListener(savedInstanceState);
        processLogic();
    }

    public boolean needAutoInject() {
        return true;
    }

    protected void initParams() {
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void registerListener(Bundle savedInstanceState);

    protected abstract void processLogic();

    public Toolbar getToolBar() {
        return toolbar;
    }

    public void setPageTitle(String title) {
        toolbar.setTitle(title);
    }

    public void hideToolBar() {
        toolbar.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
