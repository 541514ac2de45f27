package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.base.BaseIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BannerViewPager 3.x (zhpan, published only on JitPack). Its members keep the short names
 * the callers use; the library meaning of each is noted. No page adapter is ever set by the callers, so
 * the stand-in draws no pages: it holds the data, the selected page and the settings, feeds the
 * indicator, turns pages while playing, and reports a tap on the banner as a click on the selected page.
 */
public class BannerViewPager<T> extends RelativeLayout {
    private static final long INTERVAL_MS = 3000;

    private final List<T> data = new ArrayList<>();
    private final List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
    /**
     * Only stored: this stub never applies the transformer. It likewise ignores the item
     * decorations, indicator style and gravity, page margin, reveal width and round corner, all of
     * which the library uses to lay out and draw its pages and indicator.
     */
    private ViewPager2.PageTransformer pageTransformer;
    private BaseIndicatorView indicator;
    private OnPageClickListener onPageClickListener;
    private int currentItem;
    private boolean autoPlay = true;
    private boolean canLoop = true;
    private boolean playing;
    private int indicatorStyle;
    private int indicatorGravity;
    private int indicatorVisibility = View.VISIBLE;
    private int pageMargin;
    private int revealWidth;
    private int roundCorner;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!playing || data.size() <= 1) {
                return;
            }
            int next = currentItem + 1;
            if (next >= data.size()) {
                next = canLoop ? 0 : currentItem;
            }
            setCurrentItem(next);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (onPageClickListener != null && !data.isEmpty()) {
                onPageClickListener.onPageClick(currentItem);
            }
        });
    }

    /** setPageTransformer. */
    public BannerViewPager<T> a(ViewPager2.PageTransformer transformer) {
        pageTransformer = transformer;
        return this;
    }

    /** setIndicatorView: the indicator is shown over the banner. */
    public BannerViewPager<T> a(BaseIndicatorView indicatorView) {
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = indicatorView;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The indicator is always placed at the bottom centre here, whatever gravity was set; the
        // library places it by setIndicatorGravity.
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicatorView, params);
        indicatorView.setVisibility(indicatorVisibility);
        feedIndicator();
        return this;
    }

    /** addItemDecoration of the pages' list. */
    public BannerViewPager<T> a(RecyclerView.ItemDecoration decoration) {
        itemDecorations.add(decoration);
        return this;
    }

    /** setOnPageClickListener. */
    public BannerViewPager<T> a(OnPageClickListener listener) {
        onPageClickListener = listener;
        return this;
    }

    /** setIndicatorGravity. */
    public BannerViewPager<T> a(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    /** setAutoPlay. */
    public BannerViewPager<T> a(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** setCanLoop. */
    public BannerViewPager<T> b(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /** setIndicatorStyle. */
    public BannerViewPager<T> b(int style) {
        indicatorStyle = style;
        return this;
    }

    /** setIndicatorVisibility (View.VISIBLE, View.GONE, ...). */
    public BannerViewPager<T> c(int visibility) {
        indicatorVisibility = visibility;
        if (indicator != null) {
            indicator.setVisibility(visibility);
        }
        return this;
    }

    /** setPageMargin, in px. */
    public BannerViewPager<T> d(int margin) {
        pageMargin = margin;
        return this;
    }

    /** setRoundCorner, in px. */
    public BannerViewPager<T> e(int radius) {
        roundCorner = radius;
        return this;
    }

    /** setRevealWidth, in px. */
    public BannerViewPager<T> f(int width) {
        revealWidth = width;
        return this;
    }

    /** create: shows the data from the first page and starts playing when auto-play is on. */
    public void a() {
        currentItem = 0;
        feedIndicator();
        if (autoPlay) {
            playing = true;
            removeCallbacks(turnPage);
            postDelayed(turnPage, INTERVAL_MS);
        }
    }

    /** stopLoop. */
    public void b() {
        playing = false;
        removeCallbacks(turnPage);
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        currentItem = 0;
        feedIndicator();
    }

    public List<T> getData() {
        return data;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (item < 0 || item >= data.size()) {
            return;
        }
        currentItem = item;
        if (indicator != null) {
            indicator.onPageSelected(item);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    private void feedIndicator() {
        if (indicator != null) {
            indicator.setPageSize(data.size());
            indicator.onPageSelected(currentItem);
            indicator.notifyDataChanged();
        }
    }
}
