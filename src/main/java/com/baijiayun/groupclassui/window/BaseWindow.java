/*
 * A draggable floating panel that lives inside a layer and can be moved, resized and reordered
 * there. The constructor takes the router and lifecycle from a RouterListener context and
 * registers for lifecycle events. It then builds the view through onCreateView and sends its
 * touches through a gesture detector before the drag logic. It also listens for room-entry events
 * and forwards them to onRoomStatusChange. Position changes are animated through FrameLayout
 * margins. onDestroy releases subscriptions and the presenter, detaches the view and sets it to
 * null, so methods that dereference view without a check must only run before that.
 */
package com.baijiayun.groupclassui.window;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.layer.ILayer;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 说明：BaseWindow是展示于Layer中的ui单元，他属于子窗口。
 */
public abstract class BaseWindow implements IWindow, LifecycleObserver {

    /**
     * Set only when the context is a RouterListener; otherwise the window is never registered as
     * an observer and the ON_DESTROY cleanup runs only if onDestroy is called directly.
     */
    private Lifecycle lifecycle;

    /**
     * Null when the context is not a RouterListener; the uses in this class check for that, except
     * setBasePresenter, which passes it on as is.
     */
    public   IRouter iRouter;
    protected BasePresenter basePresenter;

    protected   Context context;

    /**
     * Holds subclass subscriptions: unSubscribe clears it so it can be reused, and onDestroy
     * disposes it for good.
     */
    protected   CompositeDisposable                       compositeDisposable  = new CompositeDisposable();

    /**
     * Kept outside compositeDisposable so that clearing in unSubscribe does not stop room-status
     * updates; only onDestroy disposes it.
     */
    private Disposable disposableOfEnterRoom;

    /**
     * Despite its name, this one animator drives both the left and the top margin.
     */
    private ValueAnimator animatorX;

    protected View view;

    /**
     * Never changed in this class, so controllable() reports true unless a subclass overrides it.
     */
    private boolean controllable = true;

    protected QueryPlus $;

    /**
     * Stays 0 here, which makes getOrderInLayer fall back to the child index and makes
     * moveTo(left, top) skip reordering.
     */
    private int layerOrder = 0;

    protected GestureDetector gestureDetector;

    protected boolean allowTouch;

    /**
     * The permissions checked through hasPermissions before audio and video can be pushed.
     */
    final protected String[] pushStreamPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 在Window即将展示时初始化，可以绑定样式，数据等等。
     */
    protected abstract View onCreateView(Context context);
    /**
     * The router and lifecycle are set before onCreateView so the subclass can use them. Subclass
     * field initializers have not run yet when onCreateView is called. The returned view must be
     * non-null because a touch listener is attached right after.
     */
    @UiThread
    public BaseWindow(Context context) {
        this.context = context;
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
            lifecycle = ((RouterListener) context).getLifecycle();
            lifecycle.addObserver(this);
        }

        view = onCreateView(context);

        WindowOnTouchListener windowOnTouchListener = new WindowOnTouchListener();
        view.setOnTouchListener(windowOnTouchListener);
        $ = QueryPlus.with(view);

        gestureDetector = new GestureDetector(view.getContext(), new WindowGestureDetector());
        allowTouch = iRouter != null && iRouter.getLiveRoom().isTeacherOrAssistant();
        if (iRouter != null) {
            // Only distinct Boolean values are passed on, delivered on the main thread, so
            // repeating the same state does not trigger the handler again.
            disposableOfEnterRoom = iRouter.getSubjectByKey(EventKey.EnterRoomSuccess)
                    .ofType(Boolean.class)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(inRoom -> {
                        // Leaving always triggers the handler, and so does entering when no
                        // re-entry flag is stored; entering with a stored flag triggers it only if
                        // that flag is true.
                        Object reEnter = iRouter.getObjectByKey(EventKey.ReEnterRoomSuccess);
                        //进房成功但ReEnterRoomSuccess为false时不执行下面的逻辑
                        if (!inRoom || reEnter == null || (boolean) reEnter) {
                            onRoomStatusChange(inRoom);
                        }
                    });
        }
    }

    /**
     * Delegates to onTouchEvent so subclasses can override how touches are handled.
     */
    private class WindowOnTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return onTouchEvent(view, event);
        }
    }

    protected void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }
    /**
     * A tap or double tap consumed by the gesture detector ends handling here; anything else goes
     * to the drag logic. The method returns true so the view keeps receiving the rest of the touch
     * sequence.
     */
    protected boolean onTouchEvent(View v, MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) return true;

        int left, right, top, bottom;

        // The coordinates are relative to the view. As the view follows the finger, each move's
        // offset from the touch-down anchor is the step since the last move, so lastX and lastY
        // only need setting on ACTION_DOWN.
        int eventX = (int) ev.getX();
        int eventY = (int) ev.getY();

        switch (ev.getAction()) {
            // Records the anchor, caches the parent size for clamping and resets the accumulated
            // slop.
            case MotionEvent.ACTION_DOWN:
                lastX = eventX;
                lastY = eventY;
                if (v.getParent() != null && v.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) v.getParent();
                    measuredParentHeight = parent.getMeasuredHeight();
                    measuredParentWidth = parent.getMeasuredWidth();
                }
                offXAll = 0;
                offYAll = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int offX = eventX - lastX;
                int offY = eventY - lastY;
                //如果只是点击的动作滑动的距离很小，还是认为是没有滑动
                if (Math.abs(offXAll) < 50 && Math.abs(offYAll) < 50) {
                    // Small moves are absorbed until one total reaches 50. For moves of 20, 20 and
                    // 20 the totals become 20, 40 and 60, all absorbed, so dragging starts on the
                    // fourth move without a jump.
                    offXAll += offX;
                    offYAll += offY;
                    return true;
                }

                // Clamps the step so the view stays inside the parent. For example, left 10 with
                // offX -30 becomes offX -10, which lands exactly at 0.
                left = v.getLeft() + offX;
                right = v.getRight() + offX;
                bottom = v.getBottom() + offY;
                top = v.getTop() + offY;
                if (left < 0) {
                    offX = -v.getLeft();
                } else if (right > measuredParentWidth) {
                    offX = measuredParentWidth - v.getRight();
                }
                //设置不能出界
                if (top < 0) {
                    offY = -v.getTop();
                } else if (bottom > measuredParentHeight) {
                    offY = measuredParentHeight - v.getBottom();
                }

                // Bounds are computed even when dragging is not allowed, but only applied when it
                // is. The parent must use FrameLayout.LayoutParams for the cast to succeed.
                if (allowTouch) {
                    FrameLayout.LayoutParams originLevelLayoutParam = (FrameLayout.LayoutParams) view.getLayoutParams();
                    originLevelLayoutParam.leftMargin += offX;
                    originLevelLayoutParam.topMargin += offY;
                    view.setLayoutParams(originLevelLayoutParam);
                    if (onWindowRepositionListener != null) {
                        onWindowRepositionListener.onWindowMove(originLevelLayoutParam.leftMargin, originLevelLayoutParam.topMargin);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Does nothing after onDestroy has cleared the view.
     */
    public void bringToForeground() {
        if (view != null) {
            view.bringToFront();
        }
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(MotionEvent e);
    }

    /**
     * Holds a single listener; setting a new one replaces the previous one.
     */
    private OnDoubleTapListener onDoubleTapListener;

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    public interface OnSingleTapListener {
        void onSingleTapUp(MotionEvent e);
    }

    private OnSingleTapListener onSingleTapListener;

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    /**
     * A double tap is always consumed. A single tap is consumed only when a router and live room
     * exist, and for teachers and assistants it also raises the window.
     */
    private class WindowGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (onDoubleTapListener != null) {
                onDoubleTapListener.onDoubleTap(e);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (iRouter != null && iRouter.getLiveRoom() != null) {
                if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
                    view.bringToFront();
                }
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTapUp(e);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * If an animation is still running, the margins snap to its target before it is cancelled, so
     * the new animation starts from a settled spot rather than a midpoint. Left is interpolated by
     * the animator, and top comes from the fraction: 100 to 300 at fraction 0.5 gives 200. If the
     * view is cleared mid-animation, the update cancels it.
     */
    private void animateMoveTo(int targetLeft, int targetTop) {
        FrameLayout.LayoutParams originLevelLayoutParam = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (animatorX != null && animatorX.isRunning()) {
            originLevelLayoutParam.leftMargin = lastLeft;
            originLevelLayoutParam.topMargin = lastTop;

            animatorX.cancel();
            if (view != null) {
                view.requestLayout();
            }
        }

        lastLeft = targetLeft;
        lastTop = targetTop;

        int startValuesTop = originLevelLayoutParam.topMargin;
        int differenceTop = targetTop - startValuesTop;

        animatorX = ValueAnimator.ofInt(originLevelLayoutParam.leftMargin, targetLeft);
        animatorX.addUpdateListener(animation -> {
            originLevelLayoutParam.leftMargin = (Integer) animation.getAnimatedValue();
            originLevelLayoutParam.topMargin = (int) (startValuesTop + animation.getAnimatedFraction() * differenceTop);
            if (view != null) {
                view.requestLayout();
            } else {
                animation.cancel();
            }
        });
        animatorX.setDuration(400);
        animatorX.start();
    }

    @Override
    public void moveTo(int left, int top, int order) {
        animateMoveTo(left, top);
        if (layerOrder == order) {
            return;
        }
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            viewGroup.removeView(view);
            viewGroup.addView(view, order);
        }
    }
    @Override
    public void moveTo(int left, int top) {
        moveTo(left, top, layerOrder);
    }

    @Override
    public void moveTo(ILayer toLayer) {
        // The view must leave its current parent first, because Android refuses to add a child
        // that already has one.
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        toLayer.addWindow(this);
    }

    @Override
    public void moveTo(ILayer toLayer, int left, int top) {
        // This is a reference comparison, true only when the layer object is itself the current
        // parent; in that case the view is just repositioned.
        if (toLayer == getParentViewGroup()) {
            moveTo(left, top);
            return;
        }
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        toLayer.addWindow(this);
        moveTo(left, top);
    }

    @Override
    public void maximize() {
        // Replaces the params entirely, so the margins reset to 0 and later drags or animations
        // start from the top-left corner.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParam);
    }

    @Override
    public void scaleTo(int width, int height) {
        // Mutates the existing params, so the margins and position are kept.
        ViewGroup.LayoutParams param = view.getLayoutParams();
        param.width = width;
        param.height = height;
        view.setLayoutParams(param);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getOrderInLayer() {
        // When layerOrder is 0 this returns the live index. For example, the third child yields 2,
        // and a detached view yields 0.
        ViewGroup parentViewGroup = getParentViewGroup();
        if (parentViewGroup == null) {
            return layerOrder;
        }
        return layerOrder == 0 ? parentViewGroup.indexOfChild(view) : layerOrder;
    }

    @Override
    public boolean controllable() {
        return controllable;
    }

    @Nullable
    public final ViewGroup getParentViewGroup() {
        return view != null
                && view.getParent() != null
                && view.getParent() instanceof ViewGroup
                ? (ViewGroup) view.getParent() : null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        compositeDisposable.dispose();
        LPRxUtils.dispose(disposableOfEnterRoom);
        if (basePresenter != null) {
            basePresenter.destroy();
            basePresenter = null;
        }
        if (onWindowRepositionListener != null) {
            onWindowRepositionListener = null;
        }
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        view = null;
        lifecycle = null;
        $ = null;
    }

    /**
     * 房间状态变化时回调，不在房间时执行unSubscribe取消订阅。
     *
     * @param inRoom 是否在房间中
     */
    protected void onRoomStatusChange(boolean inRoom) {
        // Entering the room does nothing at this level; leaving it tears down subscriptions and
        // the presenter.
        if (!inRoom) {
            unSubscribe();
        }
    }

    /**
     * Silently skipped once the view is gone.
     */
    public void showToastMessage(String message) {
        if (view != null && view.getContext() != null) {
            ToastCompat.showToast(view.getContext(), message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Gives the presenter this window's router, which may be null, and starts it. unSubscribe or
     * onDestroy later releases it; the argument must not be null.
     */
    protected void setBasePresenter(BasePresenter mBaseFragPresenter) {
            basePresenter = mBaseFragPresenter;
            basePresenter.setRouter(iRouter);
            basePresenter.subscribe();
    }

    protected void unSubscribe() {
            // Uses clear rather than dispose so the container still accepts subscriptions after
            // the room is entered again.
            compositeDisposable.clear();
            if (basePresenter != null) {
                basePresenter.destroy();
                basePresenter = null;
            }
    }

    /**
     * An empty array yields true. The view must still exist.
     */
    protected  boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(view.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected  void requestPermissions(String[] permissions, int requestCode) {
        // The view's context must be an Activity; the result is delivered to that Activity's
        // permission callback.
        ActivityCompat.requestPermissions((Activity) view.getContext(), permissions, requestCode);
    }

    protected void setOnWindowRepositionListener(OnWindowRepositionListener onWindowRepositionListener) {
        this.onWindowRepositionListener = onWindowRepositionListener;
    }

    /**
     * Dropped in onDestroy; it is notified with the new margins during a drag.
     */
    protected OnWindowRepositionListener onWindowRepositionListener;
    public interface OnWindowRepositionListener {
        void onWindowMove(int left, int top);
        void OnWindowScale(int width, int height);
    }

    protected String getString(@StringRes int strId) {
        return view.getContext().getString(strId);
    }

    /**
     * lastLeft and lastTop hold the target of the latest animation; lastX and lastY hold the
     * touch-down anchor.
     */
    private int lastLeft, lastTop;
    private int lastX, lastY;
    private int offXAll, offYAll;
    private int measuredParentWidth, measuredParentHeight;

    /**
     * Every window returns the same value unless a subclass overrides this.
     */
    public String getId() {
        return "";
    }
}
