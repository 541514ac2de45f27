/*
 * Exposes a banner pager to React Native as "RCTBannerManager". Each pager is built with a page
 * margin transformer and a DrawableIndicator. The "data" prop feeds it a JSON array parsed by
 * Gson. Taps on items come back to JS as "topClickPosition" events that carry the tapped position.
 */
package com.nj.baijiyun.rnroot.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.nj.baijiyun.rnroot.R;
import com.nj.baijiyun.rnroot.widget.transformer.PageMarginTransformer;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;
import java.util.Map;

public class BannerManager extends ViewGroupManager<BannerViewPager> {
    private static final String TOP_ITEM_CLICK = "topClickPosition";

    /**
     * Converts dp to pixels with rounding to the nearest pixel; at density 2.75, 3 dp gives 8.25 +
     * 0.5 = 8.75, truncated to 8.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private WritableMap serializeEventData(int position) {
        WritableMap event = Arguments.createMap();
        event.putInt("position", position);
        return event;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // The native event "topClickPosition" is delivered to a JS itemClick handler in the bubble
        // phase.
        builder.put(TOP_ITEM_CLICK, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", ("itemClick"))));
        return builder.build();
    }

    @NonNull
    @Override
    public String getName() {
        return "RCTBannerManager";
    }

    @NonNull
    @Override
    protected BannerViewPager createViewInstance(@NonNull ThemedReactContext reactContext) {
        BannerViewPager bannerViewPager = new BannerViewPager(reactContext);
        bannerViewPager.a(new PageMarginTransformer(13));
        DrawableIndicator indicator= new DrawableIndicator(reactContext);
        // Converted to pixels, each dot is 5 by 5 dp when unselected and 18 by 5 dp when selected,
        // with 3 dp between dots.
        indicator.setIndicatorSpacing(dip2px(reactContext, 3))
                .setIndicatorResources(R.drawable.banner_indicator_nornal,R.drawable.banner_indicator_focus)
                .setIndicatorSizes(dip2px(reactContext, 5), dip2px(reactContext, 5), dip2px(reactContext, 18), dip2px(reactContext, 5));//设置指示器尺寸
        bannerViewPager
                .b(true)
                .a(indicator)
                .b(0)
                .c(0)
                .a(0);
        bannerViewPager
                .d(dip2px(reactContext, 7))
                .f(dip2px(reactContext, 11)).e(8);
        return bannerViewPager;
    }

    @ReactProp(name = "data")
    public void setData(BannerViewPager pager, String json) {
        Log.d("setData", "" + json);
        if (json == null) return;
        // The raw JSON string is kept as the view tag, so sending identical data again returns
        // here without reparsing or resetting the pager.
        if(json.equals(pager.getTag())){
            return;
        }
        // Gson parses into a raw List, so JSON objects become maps and numbers become Double.
        List data = new Gson().fromJson(json, List.class);
        pager.b();
        pager.setData(data);
        pager.setTag(json);
        pager.a();
        //数据变化后手动重新测量并布局
        pager.post(() -> {
            // Measures with the pager's current width and height as EXACTLY specs and lays it out
            // at its current bounds, so its children are laid out again while the pager keeps the
            // size React Native gave it.
            pager.measure(
                    View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
            pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        });

    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull BannerViewPager view) {
        super.addEventEmitters(reactContext, view);
        // The event is sent under the view's React tag, which is how JS finds the banner that was
        // tapped.
        view.a(position -> {
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topClickPosition", serializeEventData(position));
        });
    }
}
