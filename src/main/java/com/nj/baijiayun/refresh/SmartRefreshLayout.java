/*
 * Turns vertical drags on the content into a spinner offset and drives a LoadState machine from
 * it. dispatchTouchEvent starts a drag only in None with the content at its top or end, and moves
 * the spinner through moveSpinner. On release it calls startRefresh or startLoadMore, or snaps
 * back. Those two notify the header and footer, put the spinner at the full header or footer
 * height, and call both listeners. finishRefresh and the posted FinishLoadMoreTask bring the
 * layout back to None. While the state isn't None and no drag is on, touches go straight to the
 * children.
 */
package com.nj.baijiayun.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.nj.baijiayun.refresh.api.RefreshContent;
import com.nj.baijiayun.refresh.api.RefreshFooter;
import com.nj.baijiayun.refresh.api.RefreshHeader;
import com.nj.baijiayun.refresh.api.RefreshInternal;
import com.nj.baijiayun.refresh.api.RefreshLayout;
import com.nj.baijiayun.refresh.constant.LoadState;
import com.nj.baijiayun.refresh.listener.OnMultiPurposeListener;
import com.nj.baijiayun.refresh.listener.OnRefreshLoadMoreListener;
import com.nj.baijiayun.refresh.smartrv.SmartRefreshRegistry;
import com.nj.baijiayun.refresh.smartrv.config.RefreshLayoutConfig;

/**
 * Pull-to-refresh and load-more layout. A pull down past the header's height at the top of the
 * content refreshes, a pull up past the footer's height at its end loads more; the listener is told,
 * and the caller ends the work with finishRefresh / finishLoadMore. The spinner is the content's
 * offset: positive shows the header, negative the footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * A drag moves the spinner by this share of the finger's way.
     */
    private static final float DRAG_RATE = 0.5f;

    /**
     * Bound to the main looper, so every runnable given to postDelayed runs on the UI thread,
     * whichever thread posted it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only notifyStateChanged assigns it, so the header and footer are told of every change.
     */
    LoadState mState = LoadState.None;
    /**
     * Typed as RefreshInternal; code that needs RefreshHeader or RefreshFooter methods checks with
     * instanceof first. Null means no component is set.
     */
    RefreshInternal mRefreshHeader;
    RefreshInternal mRefreshFooter;
    /**
     * Null until setRefreshContent or onFinishInflate picks a child; while it is null,
     * dispatchTouchEvent passes every event straight through.
     */
    RefreshContent mRefreshContent;
    /**
     * Called as well as mRefreshLoadMoreListener when work starts, not instead of it; only this
     * listener also gets onHeaderFinish.
     */
    OnMultiPurposeListener mOnMultiPurposeListener;
    OnRefreshLoadMoreListener mRefreshLoadMoreListener;

    /**
     * Content offset in px: positive shows the header, negative the footer, and 0 is rest. Only
     * moveSpinner writes it.
     */
    int mSpinner;
    /**
     * Heights in px. Each is also the spinner a release must reach to start work, and the spinner
     * held while the work runs.
     */
    int mHeaderHeight;
    int mFooterHeight;
    /**
     * Spinner at ACTION_DOWN, the base that the scaled drag distance is added to.
     */
    int mTouchSpinner;
    int mTouchSlop;
    int mTotalUnconsumed;
    /**
     * Y the drag is measured from; it is shifted by the touch slop when a drag starts.
     */
    float mTouchY;
    float mLastTouchY;
    float mLastTouchX;
    /**
     * True from the move that passes the slop until the up or cancel.
     */
    boolean mIsBeingDragged;
    boolean mNestedInProgress;

    boolean mEnableRefresh = true;
    boolean mEnableLoadMore = false;
    boolean mEnableHeaderTranslationContent = true;
    boolean mEnableFooterTranslationContent = true;
    boolean mEnableAutoLoadMore = true;
    boolean mEnableFooterFollowWhenLoadFinished = false;
    /**
     * Kept here as well as on the footer, so a footer set later gets it, and so pulls up and
     * autoLoadMore can be blocked.
     */
    boolean mFooterNoMoreData = false;
    /**
     * Resolved colour values, null until setPrimaryColorsId; each component gets them when it is
     * set.
     */
    int[] mPrimaryColors;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Default heights of 100dp and 60dp; at density 3 that is 300 and 180 px.
        mHeaderHeight = dp2px(100);
        mFooterHeight = dp2px(60);
        // Runs after the defaults, so a registered config can override them or set components; a
        // null config leaves the defaults.
        RefreshLayoutConfig config = SmartRefreshRegistry.getRefreshConfig();
        if (config != null) {
            config.initRefreshView(this);
        }
    }

    private int dp2px(float dp) {
        // Rounds half up: 60dp at density 2.75 is 165 + 0.5, giving 165; 33dp at 1.5 is 49.5 +
        // 0.5, giving 50.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ----- components -----

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        // The old header view is removed before the new one is added; passing null only removes
        // it.
        replaceComponent(mRefreshHeader, header);
        mRefreshHeader = header;
        applyPrimaryColors(header);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        // The footer must not be null, since setNoMoreData is called on it directly. It takes the
        // current no-more-data flag, so a footer swapped in keeps that state.
        replaceComponent(mRefreshFooter, footer);
        mRefreshFooter = footer;
        applyPrimaryColors(footer);
        footer.setNoMoreData(mFooterNoMoreData);
        return this;
    }

    private void replaceComponent(RefreshInternal old, RefreshInternal component) {
        if (old != null) {
            removeView(old.getView());
        }
        if (component != null) {
            // Appended after the existing children, so header and footer draw over the content.
            addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public RefreshLayout setRefreshContent(View content) {
        if (mRefreshContent != null) {
            removeView(mRefreshContent.getView());
        }
        // Index 0 keeps the content under the header and footer in drawing order. The content must
        // not be null, because addView needs a view.
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefreshContent = new RefreshContentWrapper(content);
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when no content was set yet, for example by the registered config. The first
        // child that isn't the header or footer view becomes the content; any later children are
        // still laid out full size but are not tracked.
        if (mRefreshContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!isComponent(child)) {
                    mRefreshContent = new RefreshContentWrapper(child);
                    break;
                }
            }
        }
    }

    private boolean isComponent(View child) {
        return (mRefreshHeader != null && mRefreshHeader.getView() == child)
                || (mRefreshFooter != null && mRefreshFooter.getView() == child);
    }

    // ----- settings -----

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        mHeaderHeight = dp2px(heightDp);
        // Measure and layout read the height directly, so a new layout pass is needed.
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float heightDp) {
        mFooterHeight = dp2px(heightDp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        mEnableFooterTranslationContent = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        mEnableFooterFollowWhenLoadFinished = enabled;
        return this;
    }

    /**
     * Colour resources, resolved and handed to the header and the footer.
     */
    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        // Each id must be a colour resource; ContextCompat.getColor throws for an unknown id.
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        mPrimaryColors = colors;
        // Both current components get the colours now; components set later get them in their
        // setters.
        applyPrimaryColors(mRefreshHeader);
        applyPrimaryColors(mRefreshFooter);
        return this;
    }

    private void applyPrimaryColors(RefreshInternal component) {
        // Skipped until colours exist, so a component keeps its own until setPrimaryColorsId is
        // called.
        if (component != null && mPrimaryColors != null) {
            component.setPrimaryColors(mPrimaryColors);
        }
    }

    /**
     * Returns the stored array itself; writing to it changes what components set later receive.
     */
    public int[] getPrimaryColors() {
        return mPrimaryColors;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        // Only a RefreshFooter can show the flag; the field alone still blocks pulls up and
        // autoLoadMore.
        if (mRefreshFooter instanceof RefreshFooter) {
            ((RefreshFooter) mRefreshFooter).setNoMoreData(noMoreData);
        }
        return this;
    }

    public boolean isNoMoreData() {
        return mFooterNoMoreData;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    @Override
    public LoadState getState() {
        return mState;
    }

    public int getSpinner() {
        return mSpinner;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ----- state -----

    void notifyStateChanged(LoadState state) {
        LoadState old = mState;
        // Setting the same state twice is ignored, so components never get old equal to new.
        if (old == state) {
            return;
        }
        // The state is set before the callbacks, so a component reading getState sees the new
        // value.
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mRefreshContent != null) {
            View content = mRefreshContent.getView();
            // A spinner of 0 takes the footer flag, but the translation is 0 either way.
            boolean translate = spinner > 0 ? mEnableHeaderTranslationContent : mEnableFooterTranslationContent;
            // With translation off, the content stays still and only the header or footer slides
            // in over it.
            content.setTranslationY(translate ? spinner : 0);
        }
        if (mRefreshHeader != null) {
            // The header is laid out at -headerHeight..0; a spinner of 300 with a 300 px header
            // brings it fully into view. It never moves up.
            mRefreshHeader.getView().setTranslationY(Math.max(spinner, 0));
        }
        if (mRefreshFooter != null) {
            // The footer is laid out just below the bottom edge; only a negative spinner lifts it,
            // by as much as the spinner.
            mRefreshFooter.getView().setTranslationY(Math.min(spinner, 0));
        }
    }

    private void startRefresh() {
        // The state comes first, so components react before the spinner jumps straight to the full
        // header height, with no animation.
        notifyStateChanged(LoadState.Refreshing);
        moveSpinner(mHeaderHeight);
        // Both listeners are called when both are set.
        if (mRefreshLoadMoreListener != null) {
            mRefreshLoadMoreListener.onRefresh(this);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        notifyStateChanged(LoadState.Loading);
        moveSpinner(-mFooterHeight);
        if (mRefreshLoadMoreListener != null) {
            mRefreshLoadMoreListener.onLoadMore(this);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onLoadMore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        // Works only from rest and with refresh on; a refresh that is running or finishing makes
        // it return false.
        if (mState != LoadState.None || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        // Also refused when the no-more-data flag is set.
        if (mState != LoadState.None || !mEnableLoadMore || mFooterNoMoreData) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Ignored unless refreshing, so a second call, or a call after a drag that snapped back,
        // does nothing.
        if (mState != LoadState.Refreshing) {
            return this;
        }
        notifyStateChanged(LoadState.RefreshFinish);
        // Stays 0 when no header is set, so the spinner goes back on the next main-loop pass.
        int delayed = 0;
        if (mRefreshHeader != null) {
            // The header's finish animation length decides the delay.
            delayed = mRefreshHeader.onFinish(this, true);
            if (mOnMultiPurposeListener != null && mRefreshHeader instanceof RefreshHeader) {
                mOnMultiPurposeListener.onHeaderFinish((RefreshHeader) mRefreshHeader, true);
            }
        }
        // Integer.MAX_VALUE means the header moves the layout back itself, so nothing is posted
        // here and the state stays RefreshFinish.
        if (delayed < Integer.MAX_VALUE) {
            postDelayed(() -> {
                // Until this runs the state is RefreshFinish, so touches go to the children and
                // autoRefresh returns false.
                moveSpinner(0);
                notifyStateChanged(LoadState.None);
            }, delayed);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    /**
     * The finishing work runs in FinishLoadMoreTask after delayed ms.
     */
    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        // No state check: every call posts a task, whatever the state.
        postDelayed(new FinishLoadMoreTask(this, success, noMoreData), delayed);
        return this;
    }

    /**
     * Runs on the main thread's handler, so finishing works whether or not the layout is attached
     * to a window yet.
     */
    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        return mHandler.postDelayed(action, delayMillis);
    }

    // ----- touch -----

    boolean dispatchDownEvent(MotionEvent event) {
        // Sends the event through the same drag handling as a real touch event.
        return dispatchTouchEvent(event);
    }

    boolean dispatchMoveEvent(MotionEvent event) {
        return dispatchTouchEvent(event);
    }

    /**
     * Drags at the content's top or end move the spinner; releasing past the header's or footer's
     * height starts the refresh or the load, anything less springs back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // With no content, or while work runs or finishes and no drag is on, events go to the
        // children untouched. ACTION_DOWN still gets through, so each new gesture is recorded.
        if (mRefreshContent == null || (mState != LoadState.None && !mIsBeingDragged && e.getActionMasked() != MotionEvent.ACTION_DOWN)) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = mLastTouchY = e.getY();
                mLastTouchX = e.getX();
                mTouchSpinner = mSpinner;
                mIsBeingDragged = false;
                // The children get the down too, so a tap that never becomes a drag still reaches
                // them; returning true keeps the rest of the gesture coming here.
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Distance from the down point, or from the slop-shifted point once a drag has
                // started.
                float dy = e.getY() - mTouchY;
                mLastTouchY = e.getY();
                mLastTouchX = e.getX();
                // A drag starts only at rest; while refreshing or loading, the content scrolls
                // normally.
                if (!mIsBeingDragged && mState == LoadState.None) {
                    if (dy > mTouchSlop && mEnableRefresh && mRefreshContent.canRefresh()) {
                        mIsBeingDragged = true;
                        // Shifting the origin by the slop makes the spinner start at 0. With touch
                        // slop 8, down at 100 and a move to 120, a drag starts with mTouchY 108
                        // and spinner (120 - 108) * 0.5 = 6.
                        mTouchY += mTouchSlop;
                    } else if (dy < -mTouchSlop && mEnableLoadMore && !mFooterNoMoreData && mRefreshContent.canLoadMore()) {
                        mIsBeingDragged = true;
                        mTouchY -= mTouchSlop;
                    }
                }
                if (mIsBeingDragged) {
                    // Half the finger's travel: with a 300 px header, the finger must move 600 px
                    // past the slop to reach the refresh point.
                    int spinner = mTouchSpinner + (int) ((e.getY() - mTouchY) * DRAG_RATE);
                    // A spinner on a side that may not open is held at 0. After pulling down to
                    // 50, moving the finger back above the start gives -10, which becomes 0 unless
                    // load-more is possible too.
                    if ((spinner > 0 && !(mEnableRefresh && mRefreshContent.canRefresh()))
                            || (spinner < 0 && !(mEnableLoadMore && !mFooterNoMoreData && mRefreshContent.canLoadMore()))) {
                        spinner = 0;
                    }
                    moveSpinner(spinner);
                    // The state follows the spinner's sign only in the pull states or None; if
                    // work was started meanwhile, for example by autoRefresh, the state is kept.
                    if (mState == LoadState.None || mState == LoadState.PullDownToRefresh || mState == LoadState.PullUpToLoad) {
                        notifyStateChanged(spinner > 0 ? LoadState.PullDownToRefresh : spinner < 0 ? LoadState.PullUpToLoad : LoadState.None);
                    }
                    // Consumed: the content sees no moves while a drag is on.
                    return true;
                }
                return super.dispatchTouchEvent(e);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the threshold starts the work; startRefresh snaps the spinner
                    // to exactly the header height.
                    if (mState == LoadState.PullDownToRefresh && mSpinner >= mHeaderHeight) {
                        startRefresh();
                    } else if (mState == LoadState.PullUpToLoad && mSpinner <= -mFooterHeight) {
                        startLoadMore();
                    } else if (mState == LoadState.PullDownToRefresh || mState == LoadState.PullUpToLoad) {
                        moveSpinner(0);
                        notifyStateChanged(LoadState.None);
                    }
                    // Consumed, so the children never get the up of a drag.
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    // ----- measure and layout -----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs whatever their mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content and any other child get the full height, and the header and footer their
            // set heights, each at full width.
            int childHeight = height;
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                childHeight = mHeaderHeight;
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                childHeight = mFooterHeight;
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The content fills the layout; the header waits just above it and the footer just below, both
     * brought in by the spinner's translation.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The LayoutParams given in addView are not used here; positions come only from the
        // layout's size and the two heights.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                child.layout(0, -mHeaderHeight, width, 0);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                child.layout(0, height, width, height + mFooterHeight);
            } else {
                child.layout(0, 0, width, height);
            }
        }
    }
}
