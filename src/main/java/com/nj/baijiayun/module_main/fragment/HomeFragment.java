/*
 * Renders the home page from the home presenter's callbacks. initView binds the state, unread and
 * banner text views and two lists: a horizontal one for navigation entrances and a vertical one
 * for channels. It then starts a refresh. Every onResume also asks the presenter to load. The
 * presenter pushes results through the show methods, and load, error and content states all share
 * the single stateView. loadFinish only reacts to failure, so hiding the state view on success is
 * left to showContentView.
 */
package com.nj.baijiayun.module_main.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.module_common.base.BaseMvpFragment;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.bean.NavBean;
import com.nj.baijiayun.module_main.bean.NewBannerBean;
import com.nj.baijiayun.module_main.contract.HomePresenter;
import com.nj.baijiayun.module_main.contract.HomeView;
import com.nj.baijiayun.processor.Module_mainHomeAdapter;
import com.nj.baijiayun.processor.Module_mainHomeTopEntranceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The native home page: banners, the navigation entrances, the channel list and the unread badge,
 * loaded by the home presenter when the page is shown.
 */
public class HomeFragment extends BaseMvpFragment<HomePresenter> implements HomeView {
    /**
     * One view for both the loading and error messages. Its text and visibility are switched by
     * the state callbacks.
     */
    private TextView stateView;
    private TextView unreadView;
    private TextView bannerView;
    private Module_mainHomeTopEntranceAdapter navAdapter;
    private Module_mainHomeAdapter homeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_home;
    }

    @Override
    protected void initView(View contentView) {
        stateView = contentView.findViewById(R.id.main_home_state);
        unreadView = contentView.findViewById(R.id.main_home_unread);
        bannerView = contentView.findViewById(R.id.main_home_banner);
        navAdapter = new Module_mainHomeTopEntranceAdapter(getContext());
        homeAdapter = new Module_mainHomeAdapter(getContext());
        // Both lists use plain linear layouts with no reversed order; only the orientation
        // differs.
        setUp(contentView.findViewById(R.id.main_home_navs), navAdapter, LinearLayoutManager.HORIZONTAL);
        setUp(contentView.findViewById(R.id.main_home_list), homeAdapter, LinearLayoutManager.VERTICAL);
        // Starts the first load once the adapters exist, since the callbacks write into them.
        presenter.refresh(true);
    }

    private void setUp(RecyclerView list, RecyclerView.Adapter<?> adapter, int orientation) {
        list.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadData();
    }

    @Override
    public void showBanners(List<NewBannerBean> beans) {
        // Joins banner image addresses with single spaces. The length check keeps the first one
        // free of a leading space, so ["a.png", "b.png"] gives "a.png b.png", and an empty list
        // gives an empty text.
        StringBuilder images = new StringBuilder();
        for (NewBannerBean banner : beans) {
            images.append(images.length() == 0 ? "" : " ").append(banner.getImg());
        }
        bannerView.setText(images);
    }

    @Override
    public void showNavs(List<NavBean> beans) {
        // Copied into an ArrayList<Object> to fit the adapter's element type.
        navAdapter.addAll(new ArrayList<Object>(beans), true);
    }

    @Override
    public void showHomeList(List<Object> homeBeans) {
        homeAdapter.addAll(homeBeans, true);
    }

    @Override
    public void showUnreadCount(int count) {
        // The count fills the formatted string, and the badge is hidden for 0 or less. For
        // example, 3 shows the badge and 0 hides it.
        unreadView.setText(getString(R.string.main_unread, count));
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showContentView() {
        stateView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorDataView() {
        stateView.setText(R.string.main_load_error);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadView() {
        stateView.setText(R.string.main_loading);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFinish(boolean success) {
        if (!success) {
            showErrorDataView();
        }
    }
}
