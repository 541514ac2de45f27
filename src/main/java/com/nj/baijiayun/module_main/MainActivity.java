package com.nj.baijiayun.module_main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.os.TraceCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baijiayun.jiketianxia.R;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_main.bean.HomeBottomTabBean;
import com.nj.baijiayun.module_main.bean.HomeBottomTabHelperBean;
import com.nj.baijiayun.module_main.home.HomeDelegate;
import com.nj.baijiayun.module_main.home.MainDataLoader;
import com.nj.baijiayun.module_public.helper.StartupHelper;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import dagger.android.support.DaggerAppCompatActivity;

/**
 * The main screen: runs the home start-up sequence, then shows one page per bottom tab; other
 * screens switch tabs through LiveDataBus ("main_tab_switch_exist_tab", "main_tab_switch").
 */
@Route(path = "/main/home")
public class MainActivity extends DaggerAppCompatActivity {
    private final List<Fragment> pages = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private List<HomeBottomTabBean> tabs = new ArrayList<>();
    private LinearLayout tabBar;
    private int current = -1;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildLayout());
        LiveDataBus.get().with("main_tab_switch_exist_tab").observe(this, router -> selectRouter(String.valueOf(router)));
        LiveDataBus.get().with("main_tab_switch").observe(this, action -> selectRouter(String.valueOf(action)));
        // tabs fetched again later (network heartbeat) replace the shown ones
        LiveDataBus.get().with(StartupHelper.STARTUP_READY).observe(this, ready -> {
            if (started) showStoredTabs();
        });
        HomeDelegate delegate = new HomeDelegate(this);
        delegate.setListener(this::onStartupComplete);
        delegate.run();
    }

    private LinearLayout buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.main_tab_container);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        tabBar = new LinearLayout(this);
        tabBar.setId(R.id.main_tab_bar);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** The start-up sequence is done: the traced "MainPageStart" ends and the tabs are shown. */
    private void onStartupComplete() {
        TraceCompat.endSection();
        started = true;
        showStoredTabs();
    }

    private void showStoredTabs() {
        Object stored = ConfigManager.getInstance().get("bottom_nav_key");
        if (stored instanceof HomeBottomTabHelperBean) {
            MainDataLoader.setBottomTabs(((HomeBottomTabHelperBean) stored).getTabs());
        }
        showTabs(MainDataLoader.getBottomTabs());
    }

    private void showTabs(List<HomeBottomTabBean> list) {
        tabs = list;
        pages.clear();
        pages.addAll(MainDataLoader.createTabFragments(list));
        String[] titles = MainDataLoader.getTitles(list);
        tabBar.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tabViews.add(tab);
        }
        current = -1;
        if (!pages.isEmpty()) select(0);
    }

    private void selectRouter(String router) {
        for (int i = 0; i < tabs.size(); i++) {
            if (router.equals(tabs.get(i).getRouter())) {
                select(i);
                return;
            }
        }
    }

    private void select(int index) {
        if (index == current || index >= pages.size()) return;
        current = index;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_tab_container, pages.get(index))
                .commitAllowingStateLoss();
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
            tabViews.get(i).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.app_tab_selected : R.color.app_tab_normal));
        }
    }
}
