/*
 * Builds the page in code: a StatusView wraps a vertical column holding a title and an AppWebView,
 * and that StatusView goes into the layout's fragment container. processLogic then requests the
 * entry's detail by the "id" extra. LibraryDetailCallback sits in the same package, so it can
 * reach the package-visible initDetail, initCate, getCateId and mStatusView. initView must run
 * before the response arrives, because initDetail writes into the views built there.
 */
package com.nj.baijiayun.module_public.ui.library;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.bean.LibraryDetailBean;
import com.nj.baijiayun.module_public.widget.StatusView;
import com.nj.baijiayun.module_public.temple.AppWebView;

import io.reactivex.schedulers.Schedulers;

/**
 * One library entry (extra "id"): its title and text, loaded from the back-end with a loading and
 * an error state.
 */
@Route(path = "/public/library")
public class PublicLibraryActivity extends BaseAppActivity<BasePresenter> {
    /** The route's parameter: a route URI's query arrives as this (int) extra. */
    @Autowired(name = "id")
    int routeId;
    /**
     * Package-visible; this is the page's state wrapper. It starts in the CONTENT state.
     */
    StatusView mStatusView;
    private TextView titleView;
    private AppWebView contentView;
    /**
     * Stays 0 until initCate is called; getCateId returns that value.
     */
    private int cateId;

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
        // The title and content views exist only inside this StatusView, so setContent must come
        // before the wrapper is added.
        mStatusView = new StatusView(this);
        android.widget.LinearLayout page = new android.widget.LinearLayout(this);
        page.setOrientation(android.widget.LinearLayout.VERTICAL);
        titleView = new TextView(this);
        // The single-argument setTextSize uses sp, so this is 18 sp.
        titleView.setTextSize(18);
        page.addView(titleView);
        contentView = new AppWebView(this);
        page.addView(contentView);
        mStatusView.setContent(page);
        ((android.view.ViewGroup) findViewById(R.id.fl_fragment_container)).addView(mStatusView);
    }

    @Override
    protected void processLogic() {
        // getIntExtra falls back to 0 when there is no "id" extra, and 0 is then the id requested.
        HttpClientManager.getInstance().getClient().create(AccountApi.class)
                .getLibraryDetail(getIntent().getIntExtra("id", 0))
                .subscribeOn(Schedulers.io())
                .as(RxLifecycleHelper.bindToLifecycle(this))
                .subscribe(new LibraryDetailCallback(this));
    }

    void initDetail(LibraryDetailBean bean) {
        setPageTitle(bean.getTitle());
        titleView.setText(bean.getTitle());
        contentView.loadHtml(bean.getContent());
    }

    /** The entry whose catalogue the page belongs to. */
    void initCate(int id) {
        cateId = id;
    }

    int getCateId() {
        return cateId;
    }
}
