/*
 * A layer that holds the room's menu window and picks its kind from the live room's small-class
 * template. When the room status turns successful, initTemplate builds a LeftMenuWindow for
 * one-on-one rooms or a BottomMenuWindow otherwise, and adds its view. A failed status or
 * destruction releases the window and clears subscriptions. router and compositeDisposable come
 * from BaseLayer.
 */
package com.baijiayun.groupclassui.container;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.bottommenu.BottomMenuWindow;
import com.baijiayun.groupclassui.window.bottommenu.LeftMenuWindow;
import com.baijiayun.livecore.context.LPConstants;

public class MenuContainer extends BaseLayer {

    private final String TAG = MenuContainer.class.getCanonicalName();

    public MenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private BaseWindow bottomMenuWindow;

    /**
     * This clears subscriptions, destroys the current window and drops the reference, so a later
     * initTemplate builds a fresh window.
     */
    private void release() {
        compositeDisposable.clear();
        if (bottomMenuWindow != null) {
            bottomMenuWindow.onDestroy();
        }
        bottomMenuWindow = null;
    }

    /**
     * It does nothing until a router with a live room exists. Each call creates and adds a new
     * window, so it is meant to follow release when a room reconnects.
     */
    public void initTemplate() {
        if (router == null || router.getLiveRoom() == null)
            return;
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // The left menu gets the full height and only as much width as it needs; the bottom
            // menu uses addView's default params.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bottomMenuWindow = new LeftMenuWindow(getContext());
            addView(bottomMenuWindow.getView(), params);
        } else {
            bottomMenuWindow = new BottomMenuWindow(getContext());
            addView(bottomMenuWindow.getView());
        }
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, then this layer's window and subscriptions are released.
        super.onDestroy();
        release();
    }

    @Override
    protected void onRoomStatusChange(boolean isSuccess) {
        if (isSuccess) {
            initTemplate();
        } else {
            release();
        }
    }
}
