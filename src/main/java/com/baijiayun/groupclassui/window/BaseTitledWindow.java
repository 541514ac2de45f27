/*
 * Builds a floating window with a title bar, content and footer areas, a corner resize handle, and
 * two maximize modes, full screen and sync, on top of BaseWindow. onCreateView inflates the shell
 * layout, then calls the top, content and footer hooks before wiring the title buttons. Touch
 * events go first to the gesture detector, then to the resize handling when a resize has started,
 * and otherwise to BaseWindow. The two maximize modes share saved layout params and flags, so
 * entering and leaving them must go through the maxIn and reset methods, which also publish router
 * events.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.widget.DragScaleRelativeLayout;

public abstract class BaseTitledWindow extends BaseWindow {

     /**
      * Parent size and the window's own size and touch point, saved on ACTION_DOWN so each
      * ACTION_MOVE is measured from the gesture start.
      */
     int measuredParentHeight;
     int measuredParentWidth;
     int downHeight;
     int downWidth;
     int downY;
     int downX;

    /**
     * Minimum size in dp, converted to pixels into minWidth and minHeight when the view is
     * created.
     */
    protected static int DEFAULT_MIN_WIDTH_IN_DP = 200;
    protected static int DEFAULT_MIN_HEIGHT_IN_DP = 100;
    /**
     * Layout params held when full screen was entered, restored by resetInFull; they are the
     * sync-maximized params if sync was active then.
     */
    private ViewGroup.LayoutParams lastLayoutParams;

    protected int minWidth;
    protected int minHeight;
    protected boolean isMaxInSync = false;
    protected boolean isMaxInFull = false;
    /**
     * Cleared whenever a user presses a maximize button; otherwise set only through
     * setReceiveOrder.
     */
    protected boolean isReceiveOrder = false;
    /**
     * Sync state before full screen was entered, so resetInFull can return to sync mode.
     */
    protected boolean lastIsMaxInSync = false;
    protected boolean isPPTWindow;          // 是否为 PPT Window

    protected DragScaleRelativeLayout dragScaleRelativeLayout;
    protected FrameLayout rlTitleContainer;
    protected FrameLayout rlFooterContainer;
    protected FrameLayout rlContentContainer;
    protected FrameLayout contentOuterContainer;
    protected ImageView ivScale;
    protected ImageView ivClose;
    protected ImageView ivMaxFull;              // 全屏按钮
    protected ImageView ivMaxSync;
    protected TextView tvTitle;

    /**
     * Params from before any maximize; saved only when entering a mode from the normal state, so
     * maximized params never overwrite it.
     */
    private ViewGroup.LayoutParams layoutParamsSmall;

    /**
     * True from a DOWN on the resize handle until ACTION_UP or ACTION_CANCEL.
     */
    boolean scaling = false;

    protected BaseTitledWindow(Context context) {
        super(context);
    }

    /**
     * Must run before onCreateTopView, since that inflates into rlTitleContainer found here.
     */
    private void initViews() {
        ivScale = (ImageView) dragScaleRelativeLayout.findViewById(R.id.window_titled_scale_icon);
        rlTitleContainer = (FrameLayout) dragScaleRelativeLayout.findViewById(R.id.window_titled_top_container);
        rlFooterContainer = (FrameLayout) dragScaleRelativeLayout.findViewById(R.id.window_titled_footer_container);
        rlContentContainer = (FrameLayout) dragScaleRelativeLayout.findViewById(R.id.window_titled_content);
        contentOuterContainer = (FrameLayout) dragScaleRelativeLayout.findViewById(R.id.window_titled_content_container);
        dragScaleRelativeLayout.setDragThreshold(DisplayUtils.dip2px(dragScaleRelativeLayout.getContext(), 128.0F), DisplayUtils.dip2px(dragScaleRelativeLayout.getContext(), 40.0F));
        // The resize handle is hidden for users who are neither teacher nor assistant.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivScale.setVisibility(View.GONE);
        }
    }

    public ViewGroup.LayoutParams getLayoutParamsSmall() {
        return layoutParamsSmall;
    }

    /**
     * Resizes from the top-left corner, clamping the new size so the window stays inside its
     * parent and never goes below the minimum size.
     */
    protected void handleScaleTouchEvent(View window, MotionEvent event) {
        int rightX = (int) event.getX();
        int rightY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = rightX;
                downY = rightY;
                ViewGroup.LayoutParams layoutParams = dragScaleRelativeLayout.getLayoutParams();
                downWidth = layoutParams.width;
                downHeight = layoutParams.height;
                if (window.getParent() != null) {
                    if (window.getParent() instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) window.getParent();
                        measuredParentHeight = viewGroup.getMeasuredHeight();
                        measuredParentWidth = viewGroup.getMeasuredWidth();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = rightX - downX;
                int deltaY = rightY - downY;
                // Example: left 100, downWidth 400, parent width 800, deltaX 350 gives 850 >= 800,
                // so deltaX becomes 800 - 400 - 100 = 300 and the width 700 ends exactly at the
                // parent edge.
                if (window.getLeft() + downWidth + deltaX >= measuredParentWidth) {
                    deltaX = measuredParentWidth - downWidth - window.getLeft();
                }
                if (window.getTop() + downHeight + deltaY >= measuredParentHeight) {
                    deltaY = measuredParentHeight - downHeight - window.getTop();
                }
                // Example: downHeight 300 and deltaY -250 give 50, below minHeight, so minHeight
                // is used instead.
                int height = downHeight + deltaY > minHeight ? downHeight + deltaY : minHeight;
                int width = downWidth + deltaX > minWidth ? downWidth + deltaX : minWidth;
                scaleTo(width, height);
                // The listener gets the clamped size, even if scaleTo skipped the change because
                // the window is maximized.
                if (onWindowRepositionListener != null) {
                    onWindowRepositionListener.OnWindowScale(width, height);
                }
                break;
            case MotionEvent.ACTION_UP:
                scaling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                scaling = false;
                break;
            default:
                break;
        }
    }

    protected abstract void onCreateContentView(Context context);

    protected void onCreateFooterView(Context context) {
    }

    /**
     * Runs after onCreateTopView, so the ids looked up here can come from the layout it inflated.
     */
    protected void initTopTitleView() {
        tvTitle = (TextView) dragScaleRelativeLayout.findViewById(R.id.window_titled_title);
        ivClose = (ImageView) dragScaleRelativeLayout.findViewById(R.id.window_titled_close);
        ivMaxFull = (ImageView) dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_full_layer);
        ivMaxSync = (ImageView) dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_sync_layer);

        // Each button toggles its own mode; a manual press marks the change as not received from
        // an order.
        ivMaxFull.setOnClickListener(view -> {
            isReceiveOrder = false;
            if (isMaxInFull) {
                resetInFull();
            } else {
                maxInFull();
            }
        });
        ivMaxSync.setOnClickListener(view -> {
            isReceiveOrder = false;
            if (isMaxInSync) {
                resetInSync();
            } else {
                maxInSync();
            }
        });

    }

    /**
     * Window 是否处于全屏模式下
     */
    public boolean isMaxInFull() {
        return isMaxInFull;
    }

    /**
     * Window 是否处于同步模式下
     */
    public boolean isMaxInSync() {
        return isMaxInSync;
    }

    public boolean isReceiveOrder() {
        return isReceiveOrder;
    }

    /**
     * Enters full screen from normal or sync mode; the resize itself happens elsewhere, in
     * response to the SetFullScreenWindowOn event.
     */
    public void maxInFull() {
        if (view == null) return;
        if (isMaxInFull) return;
        isMaxInFull = true;
        // When sync is active, layoutParamsSmall already holds the normal size and must not be
        // replaced by maximized params.
        if (!isMaxInSync) {
            layoutParamsSmall = dragScaleRelativeLayout.getLayoutParams();
        }
        lastLayoutParams = dragScaleRelativeLayout.getLayoutParams();
        lastIsMaxInSync = isMaxInSync;
        // Sync is turned off without calling resetInSync, so its layout stays in place until full
        // screen ends.
        isMaxInSync = false;
        ivMaxSync.setVisibility(View.INVISIBLE);
        ivMaxFull.setImageDrawable(ContextCompat.getDrawable(getView().getContext(), isPPTWindow ? R.drawable.ic_interactive_window_title_min_from_full : R.drawable.bg_base_title_window_no_full));
        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(this);
    }

    /**
     * Does nothing without a parent view group, since maximizing needs the parent's space.
     */
    public void maxInSync() {
        if (view == null) return;
        if (getParentViewGroup() == null) return;
        if (isMaxInSync) return;
        isMaxInSync = true;
        RelativeLayout relativeLayout = dragScaleRelativeLayout;
        relativeLayout.bringToFront();
        boolean wasMaxInFull = isMaxInFull;
        if (!isMaxInFull) layoutParamsSmall = dragScaleRelativeLayout.getLayoutParams();
        isMaxInFull = false;
        // Leaving full screen for sync restores the full-screen button state and publishes the off
        // event before maximizing.
        if (wasMaxInFull) {
            ivMaxSync.setVisibility(View.VISIBLE);
            ivMaxFull.setImageDrawable(ContextCompat.getDrawable(getView().getContext(), isPPTWindow ? R.drawable.ic_interactive_window_title_max_in_full : R.drawable.bg_base_title_window_full));
            iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOff).onNext(this);
        }
        maximize();
        iRouter.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(this);
        ivMaxSync.setImageDrawable(ContextCompat.getDrawable(getView().getContext(), isPPTWindow ? R.drawable.ic_vector_reset_in_sync_layer : R.drawable.bg_base_title_window_sync));
    }

    @Override
    public void moveTo(int x, int y) {
        // Moves are ignored while maximized in either mode, keeping the maximized layout fixed.
        if (!isMaxInFull && !isMaxInSync) {
            super.moveTo(x, y);
        }
    }

    protected void onCreateTopView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_window_top, rlTitleContainer);
    }

    @Override
    protected View onCreateView(Context context) {
        // The minimums are in pixels from here on, which is what handleScaleTouchEvent compares
        // against.
        minWidth = DisplayUtils.dip2px(context, DEFAULT_MIN_WIDTH_IN_DP);
        minHeight = DisplayUtils.dip2px(context, DEFAULT_MIN_HEIGHT_IN_DP);
        dragScaleRelativeLayout = (DragScaleRelativeLayout) LayoutInflater.from(context).inflate(R.layout.bjy_group_window_titled, null);
        initViews();
        onCreateTopView(context);
        onCreateContentView(context);
        onCreateFooterView(context);
        initTopTitleView();
        return dragScaleRelativeLayout;
    }

    @Override
    protected boolean onTouchEvent(View window, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) return true;
        // Scaling starts only on a DOWN inside the handle area and only when not maximized. It
        // then takes every event until ACTION_UP or ACTION_CANCEL, while touch is allowed.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            if (dragScaleRelativeLayout.isDownActionInScaleThreshold(event) && !isMaxInSync && !isMaxInFull)
                scaling = true;
        if (scaling && allowTouch) {
            handleScaleTouchEvent(window, event);
            return true;
        } else {
            return super.onTouchEvent(window, event);
        }
    }

    /**
     * Returns to whatever state full screen was entered from; when no params were saved, it falls
     * back to the normal size.
     */
    public void resetInFull() {
        if (view == null) return;
        isMaxInFull = false;
        ivMaxSync.setVisibility(View.VISIBLE);
        // Restoring this flag brings back sync mode if the window was in sync before full screen.
        isMaxInSync = lastIsMaxInSync;
        ivMaxFull.setImageDrawable(ContextCompat.getDrawable(getView().getContext(), isPPTWindow ? R.drawable.ic_interactive_window_title_max_in_full : R.drawable.bg_base_title_window_full));
        dragScaleRelativeLayout.setLayoutParams(lastLayoutParams != null ? lastLayoutParams : layoutParamsSmall);
        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOff).onNext(this);
    }


    /**
     * Unlike maxInSync, this does not check the current flag, so it reapplies the normal size even
     * when sync is not active.
     */
    public void resetInSync() {
        if (view == null) return;
        if (getParentViewGroup() == null) return;
        isMaxInSync = false;
        ivMaxSync.setImageDrawable(ContextCompat.getDrawable(getView().getContext(), isPPTWindow ? R.drawable.ic_vector_max_in_sync_layer : R.drawable.bg_base_title_window_max_sync));
        dragScaleRelativeLayout.setLayoutParams(layoutParamsSmall);
        iRouter.getSubjectByKey(EventKey.SetMaximumWindowOff).onNext(this);
    }

    @Override
    public void scaleTo(int width, int height) {
        // Like moveTo, resizing is ignored while maximized.
        if (!isMaxInFull && !isMaxInSync) {
            super.scaleTo(width, height);
        }
    }

    public void setReceiveOrder(boolean receiveOrder) {
        isReceiveOrder = receiveOrder;
    }

    /**
     * These setters return this so they can be chained; they use views found in onCreateView, so
     * they must be called after the view exists.
     */
    public BaseTitledWindow showClose(boolean shown) {
        ivClose.setVisibility(shown ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showContainer(boolean shown) {
        rlTitleContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showFull(boolean show) {
        ivMaxFull.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showScaleIcon(boolean shown) {
        ivScale.setVisibility(shown ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showSync(boolean shown) {
        ivMaxSync.setVisibility(shown ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Sets the text shown in the title bar and returns this for chaining.
     */
    public BaseTitledWindow title(String title) {
        tvTitle.setText(title);
        return this;
    }
}
