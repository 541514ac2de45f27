/*
 * Exposes a pull-to-refresh layout to React Native as "RCTRefreshManager". Each view is a
 * ManagedRefreshLayout with a classic header, and a LoadRefreshListener reports pulls to JS as
 * direct onRefresh and onLoadMore events. JS ends the spinners with the FINISH_LOADING command,
 * whose boolean argument also decides whether load-more stays enabled. The enableRefresh and
 * enableLoadMore props switch the two gestures on or off.
 */
package com.nj.baijiyun.rnroot.widget;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.nj.baijiayun.refresh.SmartRefreshLayout;
import com.nj.baijiayun.refresh.api.RefreshHeader;
import com.nj.baijiyun.rnroot.R;
import com.nj.baijiayun.module_public.widget.refresh.NewClassicsHeader;

import java.util.List;
import java.util.Map;

public class RefreshManager extends ViewGroupManager<SmartRefreshLayout> {
    /**
     * Shared by every layout this manager creates and reassigned on each createViewInstance;
     * LoadRefreshListener reads it to send events.
     */
    RCTEventEmitter mEventEmitter;

    public static final String REACT_CLASS = "RCTRefreshManager";
    private static final String FINISH_LOADING = "FINISH_LOADING";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected SmartRefreshLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        SmartRefreshLayout refreshLayout = new ManagedRefreshLayout(this, reactContext);

        refreshLayout.setRefreshHeader((RefreshHeader) new NewClassicsHeader(reactContext).a(6.0F));
        refreshLayout.setHeaderHeight(60.0F)
                .setEnableHeaderTranslationContent(true)
                .setEnableFooterTranslationContent(true)
                .setEnableAutoLoadMore(true)
                .setEnableRefresh(true)
                .setEnableLoadMore(true)
                .setFooterHeight(56.0F)
                .setPrimaryColorsId(R.color.primary_color,R.color.primary_color1);
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        return refreshLayout;
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull SmartRefreshLayout view) {
        super.addEventEmitters(reactContext, view);
        // A new listener per view holds that view, so each event carries that view's React tag.
        view.setOnRefreshLoadMoreListener(new LoadRefreshListener(this, view));
        // register refresh and load-more listener
    }

    @Override
    protected void onAfterUpdateTransaction(@NonNull SmartRefreshLayout view) {
        super.onAfterUpdateTransaction(view);
    }

    @ReactProp(name = "primaryColor", defaultInt = 0)
    public void setPrimaryColor(SmartRefreshLayout layout, int primaryColor) {
    }

    /**
     * With defaultBoolean true, a prop removed on the JS side turns load-more back on instead of
     * keeping the last value.
     */
    @ReactProp(name = "enableLoadMore", defaultBoolean = true)
    public void setEnableLoadMore(SmartRefreshLayout layout, boolean enableLoadMore) {
        layout.setEnableLoadMore(enableLoadMore);
    }

    @ReactProp(name = "enableRefresh", defaultBoolean = true)
    public void setEnableRefresh(SmartRefreshLayout layout, boolean enableRefresh) {
        layout.setEnableRefresh(enableRefresh);
        Log.d("SmartRefreshLayout","setEnableRefresh");
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Direct events go only to the JS prop with the registered name and do not bubble.
        builder.put("onLoadMore", MapBuilder.of("registrationName", "onLoadMore"));
        builder.put("onRefresh", MapBuilder.of("registrationName", "onRefresh"));
        return builder.build();
    }

    @Override
    public void addViews(SmartRefreshLayout viewManagerList, List<View> viewList) {
        super.addViews(viewManagerList, viewList);
    }

    /**
     * Every child goes through parent.setRefreshContent and the index is ignored.
     */
    @Override
    public void addView(SmartRefreshLayout parent, View child, int index) {
        parent.setRefreshContent(child);
    }

    @Override
    public void receiveCommand(@NonNull SmartRefreshLayout view, String commandType, @Nullable ReadableArray args) {
        super.receiveCommand(view, commandType, args);
        Log.d("SmartRefreshLayout","SmartRefreshLayout"+"haha"+commandType+"---"+args.getBoolean(0));
        switch (commandType) {
            case FINISH_LOADING:
                finishLoading(view,args.getBoolean(0));
        }
    }

    /**
     * Ends both the refresh and load-more animations, whichever one was active, then turns
     * load-more off when hasMoreData is false.
     */
    public void finishLoading(SmartRefreshLayout layout,boolean hasMoreData) {
        layout.finishRefresh();
        layout.finishLoadMore();
        layout.setEnableLoadMore(hasMoreData);
    }
}
