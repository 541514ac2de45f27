/*
 * Hosts at most one video context menu at a time. addMenu creates it from a VideoMenuControlModel,
 * adjustWindow nudges it back on screen, and it is then added as the container's only child. The
 * current model and menu window are kept in two fields that are set only while a child exists, so
 * every handler checks getChildCount before using them. init takes the router from the hosting
 * context and waits for EnterRoomSuccess: true starts the subscriptions that hide or reposition
 * the menu, and false clears them.
 */
package com.baijiayun.groupclassui.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.video.VideoMenuMoreWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 视频菜单的容器
 * */
public class VideoMenuContainer extends FrameLayout {
    private IRouter iRouter;
    /**
     * Holds the room-scoped subscriptions made by subscribe; it is cleared when room entry reports
     * false or the view is detached.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    // 最新的，最正确的添加菜单的model
    private VideoMenuControlModel videoMenuControlModel;
    // 最新的，最正确的菜单 ui
    private VideoMenuMoreWindow menuMoreWindow;

    /**
     * Subscription to EnterRoomSuccess, disposed only on detach so that every later room-entry
     * result still reaches the container.
     */
    private Disposable disposableOfEnterRoom;

    public VideoMenuContainer(@NonNull Context context) {
        this(context, null);
    }


    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Of the four constructors only this one calls init, and init must run before any router
        // event can reach the container.
        init();
    }

    /*
     * 创建出的菜单可能挤出屏幕，更新菜单的位置
     * 规定：按住视频，任何情况下，都要看到整个视频，并且整个菜单也是可见的
     *
     * @return 移动了菜单位置为true， 其它情况为false
     * */
    private boolean adjustWindow(VideoMenuControlModel model, View popupView, int menuDpWidth) {
        // Measures the menu view before it is attached; index 0 is used as the width and index 1
        // as the height.
        int[] menuWidthHeight = Utils.unDisplayViewSize(popupView);
        int menuTop = model.currY;
        int menuBottom = menuWidthHeight[1] + menuTop;
        int menuLeft = model.currX - menuWidthHeight[0] / 2;  // 菜单是居中的，它目前是指它的x中轴线
        int menuRight = model.currX + menuWidthHeight[0] / 2;
        int bottomOverflow = menuBottom - Utils.getScreenHeight(popupView.getContext());
        // Both horizontal edges are shifted left by a further half menuDpWidth, converted to
        // pixels, before the screen checks.
        int leftOverflow = menuLeft - DisplayUtils.dip2px(popupView.getContext(), menuDpWidth * 0.5f);
        int rightOverflow = menuRight - DisplayUtils.dip2px(popupView.getContext(), menuDpWidth * 0.5f);
        rightOverflow = rightOverflow - Utils.getScreenWidth(popupView.getContext());
        boolean adjustPosition = false;
        int offset = DisplayUtils.dip2px(popupView.getContext(), 8);
        // 是否超出屏幕
        if (bottomOverflow >= 0) {
            model.currY = model.currY - bottomOverflow - offset;
            adjustPosition = true;
        }
        if (rightOverflow >= 0) {
            model.currX = model.currX - rightOverflow - offset;
            adjustPosition = true;
        }
        // 是否视频包含不完整
        int topOverflow = -menuTop;
        leftOverflow = -leftOverflow;
        if (topOverflow >= 0) {
            model.currY += (topOverflow + offset);
            adjustPosition = true;
        }
        if (leftOverflow >= 0) {
            model.currX += (leftOverflow + offset);
            adjustPosition = true;
        }
        return adjustPosition;
    }

    private void subscribe() {
        // Closes the menu when the hidden user is the one whose video owns the menu; a hide for
        // any other user only repositions it.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.HideVideoMenu)
                .ofType(IUserModel.class).subscribe(userModel -> {
                    // Guards the model and window fields, which are null whenever no menu child
                    // exists.
                    if (getChildCount() <= 0) {
                        return;
                    }

                    if (userModel.getUserId().equals(videoMenuControlModel.getVideoWindow().getUserId())) {
                        removeMenu();
                    } else {
                        menuMoreWindow.repositionMenu();
                    }
                }));

        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.RepositionVideoMenu)
                .subscribe(model -> {
                    if (getChildCount() == 0) {
                        return;
                    }
                    menuMoreWindow.repositionMenu();
                }));
    }

    public void addMenu(VideoMenuControlModel model) {
        videoMenuControlModel = model;
        VideoWindow videoWindow = model.getVideoWindow();
        // Videos with PPT, assist camera, screen share or draw authority get the wider 105dp menu;
        // all others get 80dp.
        int menuDpWidth = videoWindow.isPPTAuthOn() || videoWindow.isAssistCameraOn() || videoWindow.isScreenShareOn() || videoWindow.isDrawAuthOn() ? 105 : 80;
        menuMoreWindow = new VideoMenuMoreWindow(getContext(), menuDpWidth, model);
        View menuView = menuMoreWindow.getView();

        // 创建，或者重新创建完菜单后，调整菜单的位置，使之在安全的范围
        boolean isAdjust = adjustWindow(videoMenuControlModel, menuView, menuDpWidth);
        // 创建成功后，首先应该更新menu的位置
        if (isAdjust) {
            // New layout params are applied only to a moved menu; leftMargin subtracts the full
            // menu width in pixels from currX.
            LayoutParams layoutParams = new LayoutParams(DisplayUtils.dip2px(menuView.getContext(), menuDpWidth), LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = videoMenuControlModel.getCurrX() - DisplayUtils.dip2px(menuView.getContext(), menuDpWidth);
            layoutParams.topMargin = videoMenuControlModel.getCurrY();
            menuView.setLayoutParams(layoutParams);

            // Writes the corrected menu position back to the video window as offsets from that
            // window's position.
            videoWindow.currentX = videoMenuControlModel.getCurrX() - videoWindow.getWindowPosition()[0];
            videoWindow.currentY = videoMenuControlModel.getCurrY() - videoWindow.getWindowPosition()[1];
        }
        addView(menuView);
    }

    public void init() {
        if (getContext() instanceof RouterListener) {
            // The hosting context must implement RouterListener, or iRouter is still null when the
            // next statement uses it.
            iRouter = ((RouterListener) getContext()).getRouter();
        }
        disposableOfEnterRoom = iRouter.getSubjectByKey(EventKey.EnterRoomSuccess)
                .ofType(Boolean.class)
                .subscribe(isSuccess -> {
                    if (isSuccess) {
                        subscribe();
                    } else {
                        compositeDisposable.clear();
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        iRouter = null;
        // Dropping both the room subscriptions and the room-entry listener stops router events
        // from reaching a detached view.
        compositeDisposable.clear();
        LPRxUtils.dispose(disposableOfEnterRoom);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hadRemoveMenu = false;
        if (getChildCount() > 0) {
            // Any touch that reaches the container while a menu is shown clears the video window's
            // menu flag, removes the menu and consumes the event, so the touch closes the menu
            // instead of passing through.
            videoMenuControlModel.getVideoWindow().setMenuState(false);
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
            hadRemoveMenu = true;
        }
        // 移除了菜单时消耗此次触摸事件
        return super.onTouchEvent(event) || hadRemoveMenu;
    }

    public void removeMenu() {
        // Unlike onTouchEvent, this leaves the video window's menu state unchanged.
        if (getChildCount() > 0) {
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
        }
    }
}
