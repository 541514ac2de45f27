/*
 * Builds its layout in code and runs the home start-up sequence. When that completes, it reads the
 * bottom tabs from the config into MainDataLoader and draws one clickable title per tab. Requests
 * to switch tab arrive as router strings. selectRouter either picks the matching tab or keeps the
 * router in askedRouter, and showTabs applies it after the next redraw. select swaps the page
 * fragment, recolours every tab and reloads each tab's icon. pages, tabViews, tabIcons and the
 * icon arrays are indexed like tabs and are rebuilt together in showTabs.
 */
package com.nj.baijiayun.module_main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.os.TraceCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baijiayun.jiketianxia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nj.baijiayun.basic.bus.MessageBus;
import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_main.bean.HomeBottomTabBean;
import com.nj.baijiayun.module_main.bean.HomeBottomTabHelperBean;
import com.nj.baijiayun.module_main.home.HomeDelegate;
import com.nj.baijiayun.module_main.home.MainDataLoader;
import com.nj.baijiayun.module_public.helper.StartupHelper;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.model.TextHolder;

import java.util.ArrayList;
import java.util.List;

import dagger.android.support.DaggerAppCompatActivity;

/**
 * The main screen: runs the home start-up sequence, then shows one page per bottom tab (title and
 * the back-end's icons); other screens switch tabs through LiveDataBus ("main_tab_switch_exist_tab",
 * "main_tab_switch") and the message bus (TextHolder with the tab's router); a tab asked for during
 * the start-up is selected once the tabs are shown.
 */
@Route(path = "/main/home")
public class MainActivity extends DaggerAppCompatActivity {
    /**
     * Entry i belongs to tab i, and this list is replaced wholesale on every redraw.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<CustomTarget<Drawable>> tabIcons = new ArrayList<>();
    private List<HomeBottomTabBean> tabs = new ArrayList<>();
    private String[] selectIcons;
    private String[] unSelectIcons;
    /** A tab asked for before the tabs are shown (while the start-up runs). */
    private String askedRouter;
    private LinearLayout tabBar;
    /**
     * -1 means no tab is shown. showTabs resets it so that the first select after a redraw is
     * never skipped as a repeat.
     */
    private int current = -1;
    /**
     * Set once the start-up completes; before that, STARTUP_READY notifications draw nothing.
     */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildLayout());
        // Observing with this activity as owner ties delivery to its lifecycle.
        LiveDataBus.get().with("main_tab_switch_exist_tab").observe(this, router -> selectRouter(String.valueOf(router)));
        LiveDataBus.get().with("main_tab_switch").observe(this, action -> selectRouter(String.valueOf(action)));
        // tabs fetched again later (network heartbeat) replace the shown ones
        LiveDataBus.get().with(StartupHelper.STARTUP_READY).observe(this, ready -> {
            // Ignored until onStartupComplete has run, because that method draws the first tabs
            // itself.
            if (started) showStoredTabs();
        });
        // "/course/learn_calendar" asked for outside the main screen (RouteInterceptor)
        MessageBus.getInstance().toObservable(TextHolder.class).as(RxLifecycleHelper.bindToLifecycle(this))
                .subscribe(holder -> selectRouter(holder.getText()));
        // The listener is set before run, since the sequence reports completion through it.
        HomeDelegate delegate = new HomeDelegate(this);
        delegate.setListener(this::onStartupComplete);
        delegate.run();
    }

    private LinearLayout buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        // select's fragment transactions target this fixed id.
        container.setId(R.id.main_tab_container);
        // Height 0 with weight 1 lets the page fill whatever height the tab bar leaves.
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
        // A config value of another type, or none at all, leaves MainDataLoader's tabs unchanged
        // before they are read back.
        Object stored = ConfigManager.getInstance().get("bottom_nav_key");
        if (stored instanceof HomeBottomTabHelperBean) {
            MainDataLoader.setBottomTabs(((HomeBottomTabHelperBean) stored).getTabs());
        }
        showTabs(MainDataLoader.getBottomTabs());
    }

    private void showTabs(List<HomeBottomTabBean> list) {
        // tabs loaded again keep the shown one
        if (askedRouter == null && current >= 0) askedRouter = tabs.get(current).getRouter();
        // The old tab's router must be read before tabs is replaced, because current indexes the
        // old list. For example, if tab 2 was shown, its router is then looked up in the new list.
        tabs = list;
        pages.clear();
        pages.addAll(MainDataLoader.createTabFragments(list));
        String[] titles = MainDataLoader.getTitles(list);
        selectIcons = MainDataLoader.getSelectIcons(list);
        unSelectIcons = MainDataLoader.getUnSelectIcons(list);
        tabBar.removeAllViews();
        tabViews.clear();
        tabIcons.clear();
        // select reads selectIcons[i] and unSelectIcons[i] for every tab view, so each array needs
        // an entry for every title.
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // Copied to a final local so that each click lambda captures its own index.
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tabViews.add(tab);
            tabIcons.add(new TabIconTarget(tab));
        }
        // Reset so that the select below runs even when the index equals the old one, since the
        // pages were rebuilt.
        current = -1;
        // A remembered router wins. If it matches no new tab, current stays -1 and tab 0 is shown,
        // while askedRouter stays set for a later redraw.
        if (askedRouter != null) selectRouter(askedRouter);
        if (current < 0 && !pages.isEmpty()) select(0);
    }

    private void selectRouter(String router) {
        // Stored first, so an unmatched router survives until tabs containing it are drawn; it is
        // cleared only on a match. Before the start-up completes tabs is empty, so every request
        // waits.
        askedRouter = router;
        for (int i = 0; i < tabs.size(); i++) {
            if (router.equals(tabs.get(i).getRouter())) {
                askedRouter = null;
                select(i);
                return;
            }
        }
    }

    private void select(int index) {
        // Reselecting the shown tab does nothing. An index past pages, such as 0 with no pages, is
        // ignored and current keeps its value.
        if (index == current || index >= pages.size()) return;
        current = index;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_tab_container, pages.get(index))
                .commitAllowingStateLoss();
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
            tabViews.get(i).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.app_tab_selected : R.color.app_tab_normal));
            // Every switch reloads each tab's icon into that tab's own target: the selected icon
            // for the chosen index and the unselected icon for the rest.
            Glide.with(this).load(i == index ? selectIcons[i] : unSelectIcons[i]).into(tabIcons.get(i));
        }
    }

    /** Shows a tab's icon above its title; one per tab, so a newer load replaces an older one. */
    private static final class TabIconTarget extends CustomTarget<Drawable> {
        private final TextView tab;

        TabIconTarget(TextView tab) {
            // Asks Glide for a 24dp square.
            super(DimenUtils.dp2px(24F), DimenUtils.dp2px(24F));
            this.tab = tab;
        }

        @Override
        public void onResourceReady(@NonNull Drawable icon, @Nullable Transition<? super Drawable> transition) {
            // setCompoundDrawables draws with the bounds as given, so they are set explicitly. The
            // top slot puts the icon above the title.
            icon.setBounds(0, 0, DimenUtils.dp2px(24F), DimenUtils.dp2px(24F));
            tab.setCompoundDrawables(null, icon, null, null);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // Drops the icon when Glide clears the load, so the view keeps no drawable that Glide
            // may reuse.
            tab.setCompoundDrawables(null, null, null, null);
        }
    }
}
