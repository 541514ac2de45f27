/*
 * Base class for full-size layers that host windows as child views and react when the room is
 * entered or exited. During construction, init takes the router and lifecycle from a context that
 * implements RouterListener, registers for lifecycle events, and subscribes to the
 * EnterRoomSuccess subject. Each change of that flag runs onPreRoomStatusChange and then
 * onRoomStatusChange, which subclasses extend; on exit both clear compositeDisposable. onDestroy,
 * which also runs on the lifecycle's ON_DESTROY, ends the subscription, disposes the composite and
 * detaches from the router and the lifecycle.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.window.IWindow;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseLayer extends FrameLayout implements ILayer, LifecycleObserver {

    protected IRouter router;
    private Lifecycle lifecycle;
    /**
     * Subclasses add room-bound subscriptions here; it is cleared on each room exit and disposed
     * on destroy.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BaseLayer(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void addWindow(IWindow window) {
        addView(window.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addWindow(IWindow window, ViewGroup.LayoutParams layoutParams) {
        addView(window.getView(), layoutParams);
    }

    @Override
    public void addWindow(IWindow window, FrameLayout.LayoutParams layoutParams) {
        addView(window.getView(), layoutParams);
    }

    /**
     * Runs from every constructor, before any subclass field initializers are assigned. A subclass
     * that overrides it must call super first, because router is set here.
     */
    @CallSuper
    protected void init() {
        if (getContext() instanceof RouterListener) {
            RouterListener routerListener = (RouterListener) getContext();
            router = routerListener.getRouter();
            lifecycle = routerListener.getLifecycle();
            lifecycle.addObserver(this);
        }

        disposableOfEnterRoom = router.getSubjectByKey(EventKey.EnterRoomSuccess)
                .ofType(Boolean.class)
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isEnterRoomSuccess -> {
                    Object reEnter = router.getObjectByKey(EventKey.ReEnterRoomSuccess);
                    // Exit is always forwarded, but entry is forwarded only when
                    // ReEnterRoomSuccess is unset or true. For example, true with a stored false
                    // is skipped, while false with a stored false is forwarded.
                    if (!isEnterRoomSuccess || (reEnter == null || ((boolean) reEnter))) {
                        onPreRoomStatusChange(isEnterRoomSuccess);
                        onRoomStatusChange(isEnterRoomSuccess);
                    }
                });
    }

    private Disposable disposableOfEnterRoom;

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LPRxUtils.dispose(disposableOfEnterRoom);
        // dispose() is final; the composite can no longer take disposables after this, unlike clear()
        // used on room exit.
        compositeDisposable.dispose();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
        router = null;
    }

    /**
     * Detaches the child layer from this view first and then destroys it.
     */
    public void removeAndDestroy(BaseLayer baseLayer) {
        if (baseLayer != null) {
            removeView(baseLayer);
            baseLayer.onDestroy();
        }
    }

    @Override
    public void removeWindow(IWindow window) {
        removeView(window.getView());
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    /* ------------------------------ process enter room event ------------------------------ */

    protected void onPreRoomStatusChange(boolean isEnterRoomSuccess) {
        // Both hooks clear on exit, and clearing leaves the composite usable for the next entry.
        if (!isEnterRoomSuccess) {
            compositeDisposable.clear();
        }
    }

    protected void onRoomStatusChange(boolean isEnterRoomSuccess) {
        if (!isEnterRoomSuccess) {
            compositeDisposable.clear();
        }
    }
}
