/*
 * Builds its own view tree (a toolbar above a weighted content frame) and inflates the subclass
 * layout into the frame. It then attaches the presenter before the subclass hooks run, so the
 * hooks may use it. onDestroy closes the loading dialog and detaches the presenter. The BaseView
 * methods are answered with toasts, a lazily built loading dialog and the tv_page_state text view.
 */
package com.nj.baijiayun.module_common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Base screen: a title bar above the content. onCreate injects the screen (unless
 * needAutoInject() is false), then runs initParams, sets the layout, initView, registerListener and
 * processLogic. The screen also injects its fragments (HasAndroidInjector). The page states show in
 * the layout's tv_page_state view.
 */
public abstract class BaseAppActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView, HasAndroidInjector {
    /** The injected presenter (public: a screen's helpers read it). */
    @Inject
    public P mPresenter;
    /**
     * Package-private so BaseAppActivity_MembersInjector can set it; androidInjector() hands it
     * out to inject this screen's fragments.
     */
    DispatchingAndroidInjector<Object> androidInjector;
    private Toolbar toolBar;
    private FrameLayout content;
    private IosLoadingDialog loadingDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, which may restore fragments that need the
        // injector to be set already.
        if (needAutoInject()) {
            AndroidInjection.inject(this);
        }
        super.onCreate(savedInstanceState);
        // Runs before any view exists.
        initParams();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolBar = new Toolbar(this);
        root.addView(toolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(this);
        // Height 0 with weight 1 lets the content frame take all the height the toolbar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
        int layout = getLayoutId();
        // A layout id of 0 leaves the content frame empty; otherwise the layout is inflated
        // straight into the frame.
        if (layout != 0) {
            LayoutInflater.from(this).inflate(layout, content, true);
        }
        // The presenter is null when injection is skipped and nothing else set it. Attaching it
        // after the layout exists lets initView already call the presenter.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // Two hooks have two forms and both forms run: the no-argument registerListener before its
        // Bundle form, and the Bundle processLogic before its no-argument form.
        initView(savedInstanceState);
        registerListener();
        registerListener(savedInstanceState);
        processLogic(savedInstanceState);
        processLogic();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed first so that no dialog stays on a destroyed window.
        closeLoadV();
        if (mPresenter != null) {
            // Detaching disposes the presenter's tracked requests and drops its view reference.
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    /** Whether the screen is injected by Dagger when created. */
    public boolean needAutoInject() {
        return true;
    }

    /** The content layout; by default the one getLayoutRes() names. */
    protected int getLayoutId() {
        // Subclasses may override either method; an override of getLayoutId wins.
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected void initParams() {
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected void registerListener() {
    }

    protected void registerListener(Bundle savedInstanceState) {
    }

    protected void processLogic(Bundle savedInstanceState) {
    }

    protected void processLogic() {
    }

    public Activity getActivity() {
        return this;
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    public void hideToolBar() {
        toolBar.setVisibility(View.GONE);
    }

    public void setPageTitle(int resId) {
        toolBar.setTitle(resId);
    }

    public void setPageTitle(String title) {
        toolBar.setTitle(title);
    }

    /**
     * onBackPressed routes here, so a subclass overrides this method to change back handling and
     * calls super to keep the default.
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showToastMsg(int resId) {
        ToastUtils.show(this, getString(resId));
    }

    @Override
    public void showLoadView() {
        showPageState("加载中...");
    }

    @Override
    public void showContentView() {
        // The content layout must hold a view with id tv_page_state, or these state methods fail
        // on a null view.
        findViewById(R.id.tv_page_state).setVisibility(View.GONE);
    }

    @Override
    public void showErrorDataView() {
        showPageState("加载失败，点击重试");
    }

    protected void showPageState(String text) {
        TextView state = findViewById(R.id.tv_page_state);
        state.setText(text);
        state.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadV() {
        // Built on first use and reused for later calls.
        if (loadingDialog == null) {
            loadingDialog = new IosLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void closeLoadV() {
        // Dismissed only when it has been built and is still showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
