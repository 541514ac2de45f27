/*
 * Shows the blackboard as a background ImageView beneath a BlackImageWindow, both filling the
 * layer. initView rebuilds the two views and sizes the whiteboard to the layer height times the
 * configured page count, except in one-on-one rooms. It then posts a second sizing pass, which
 * also fills the background with a tiled image from the room's URL or with a theme colour.
 * unSubscribe runs on destroy and on room exit; it cancels the posted pass, destroys the window
 * and clears the image request. A paint set at any time is kept and given to each new window.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.window.blackboard.BlackImageWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackboardListener;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;

public class BlackboardLayer extends BaseLayer implements BlackboardListener {

    /**
     * Height given to the whiteboard view: a pixel count, or MATCH_PARENT in one-on-one rooms
     * during the first pass.
     */
    private int whiteboardHeight = 0;
    private ImageView bgLayout;
    private BlackImageWindow blackImageWindow;
    private ShapePaint shapePaint;
    /**
     * Kept so that unSubscribe can clear the Glide request.
     */
    private SimpleTarget<Bitmap> simpleTarget;


    public BlackboardLayer(@NonNull Context context) {
        super(context);
    }

    @Override
    public BlackImageWindow getBlackImageWindow() {
        return blackImageWindow;
    }

    /**
     * Can be called again, since it removes all children and destroys the previous window before
     * creating a new one. It needs router, so it must run after init.
     */
    public void initView() {
        removeAllViews();

        if (blackImageWindow != null) {
            blackImageWindow.onDestroy();
        }

        blackImageWindow = new BlackImageWindow(getContext());
        blackImageWindow.initListener();

        bgLayout = new ImageView(getContext());
        bgLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(bgLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(blackImageWindow.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initWhiteboardViewHeight();

        // Applies a paint set before the window existed.
        if (shapePaint != null) {
            blackImageWindow.setShapePaint(shapePaint);
        }
    }

    /**
     * 设置白板的ImageView的高度，并且加载背景图
     */
    private void initWhiteboardViewHeight() {
        // For a 600 px layer with liveBlackboardPages set to 3, the whiteboard becomes 1800 px
        // tall while the background stays 600 px.
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            whiteboardHeight = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            whiteboardHeight = getMeasuredHeight() * router.getLiveRoom().getPartnerConfig().liveBlackboardPages;
        }
        ImageView whiteboardView = getBlackImageWindow().getWhiteboardView();
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getMeasuredHeight()));
        whiteboardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, whiteboardHeight));
        // Posted so that the second pass runs after the current layout, because getMeasuredHeight
        // is still 0 here if the layer has not been measured yet.
        runnable = () -> initWhiteboardBackground();
        post(runnable);
    }

    private Runnable runnable;

    /**
     * 设置白板的背景
     */
    private void initWhiteboardBackground() {
        // router is null after onDestroy, so a posted pass that still runs stops here.
        if (router == null) {
            return;
        }

        String url = router.getLiveRoom().getWhiteboardBackgroundUrl();
        // Unlike the first pass, a one-on-one room now gets the measured height in pixels instead
        // of MATCH_PARENT.
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            whiteboardHeight = getMeasuredHeight();
        } else {
            whiteboardHeight = getMeasuredHeight() * router.getLiveRoom().getPartnerConfig().liveBlackboardPages;
        }
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getMeasuredHeight()));
        blackImageWindow.getWhiteboardView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, whiteboardHeight));
        // The custom URL is used only when the room is not on the default whiteboard and the URL
        // is non-empty; otherwise the theme's blackboard colour attribute fills the background.
        if (!router.getLiveRoom().getIsDefaultWhiteBoard() && !TextUtils.isEmpty(url)) {
            simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resource);
                    // REPEAT on both axes tiles the bitmap instead of stretching it.
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    bgLayout.setImageDrawable(bitmapDrawable);
                }
            };
            Glide.with(getContext()).asBitmap().load(url).into(simpleTarget);
        } else {
            ColorDrawable drawable = new ColorDrawable(CommonUtils.getColorByAttributeId(getContext(), R.attr.bjysc_blackboard_color));
            bgLayout.setImageDrawable(drawable);
        }
    }

    private void unSubscribe() {
        LPLogger.d("wtf", "blackboardLayer unSubscribe");
        // Removes the pending sizing pass first, so it cannot run against a window that is about
        // to be destroyed.
        removeCallbacks(runnable);
        if (blackImageWindow != null) {
            blackImageWindow.onDestroy();
        }
        blackImageWindow = null;
        Glide.with(getContext().getApplicationContext()).clear(simpleTarget);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unSubscribe();
    }

    @Override
    protected void onPreRoomStatusChange(boolean isEnterRoomSuccess) {
        super.onPreRoomStatusChange(isEnterRoomSuccess);

        // On exit the window is torn down, so initView must run again to rebuild it.
        if (!isEnterRoomSuccess) {
            unSubscribe();
        }
    }

    @Override
    public void scrollTo(float sliderValue) {
        blackImageWindow.scrollTo(sliderValue);
    }

    @Override
    public void setShapePaint(ShapePaint shapePaint) {
        // Stored so that initView can apply it to a window created later.
        this.shapePaint = shapePaint;
        if (blackImageWindow != null) {
            blackImageWindow.setShapePaint(shapePaint);
        }
    }
}
