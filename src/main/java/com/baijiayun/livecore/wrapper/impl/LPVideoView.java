/*
 * A black FrameLayout that hosts one rendering view at child index 0, with an optional watermark
 * ImageView drawn above it. The watermark image is fetched with Glide into WaterMarkTarget, which
 * stores the bitmap, then attaches and sizes the ImageView through the view's message queue. Later
 * size changes and video-size reports go through resizeWaterMark to setWaterMarkParams. That
 * method scales the watermark and its margins from the visible size and, in Fit mode, shifts it
 * into the area the video actually covers. The preferred render type defaults to TextureView and
 * falls back to SurfaceView below API 21, and z-order settings go to a SurfaceView found in the
 * holder.
 */
package com.baijiayun.livecore.wrapper.impl;


import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.livecore.wrapper.util.SurfaceViewHelper;

import java.lang.ref.WeakReference;

/**
 * 视频渲染的基本控件，负责承载渲染view和水印。
 */
public class LPVideoView extends FrameLayout {

    /**
     * These bounds start in dp. The first setWaterMarkParams call of any instance converts them to
     * pixels with that instance's context, and the static sizeHasBeenInit flag keeps every later
     * call, from any instance, from converting them again.
     */
    private static int FILL_TYPE_WATER_MARK_MAX_HEIGHT = 56;
    private static int FILL_TYPE_WATER_MARK_MIN_HEIGHT = 16;
    private static int FILL_TYPE_WATER_MARK_MAX_MARGIN = 16;
    private static int FILL_TYPE_WATER_MARK_MIN_MARGIN = 4;
    private static boolean sizeHasBeenInit = false;
    /**
     * ivWaterMark and target are created together when a url is known and target is null; the
     * ImageView becomes a child only once the bitmap arrives.
     */
    protected ImageView ivWaterMark;
    protected WaterMarkTarget target;
    private int waterMarkPosition = 1; // 1 top_left,2 top_right,3 bottom_right,4 bottom_left
    /**
     * Null or empty means no watermark, and onSizeChanged then returns early.
     */
    private String waterMarkUrl;

    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fit;

    // 水印图片
    protected Bitmap waterMark;
    // 视频尺寸，等比缩放的时候会用到
    private int videoWidth, videoHeight;
    // 实际播放的holderView
    protected View holderView;
    // 控制holderView图层的参数，如果为true，就置于其他holderView上面
    private boolean zOrderMediaOverlay = false;
    // 期望的渲染类型
    private LPConstants.LPVideoViewType viewType = LPConstants.LPVideoViewType.TEXTURE_VIEW;

    public LPVideoView(@NonNull Context context) {
        this(context, null);
    }

    public LPVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public LPVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        // Below API 21 the preferred type is forced to SurfaceView, though setViewType can still
        // change it later.
        if (Build.VERSION.SDK_INT < 21) {
            viewType = LPConstants.LPVideoViewType.SURFACE_VIEW;
        }
    }

    void clearHolderView() {
        // With no holder set, this only leaves the field null.
        if (holderView != null && holderView.getParent() != null && holderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holderView.getParent()).removeView(holderView);
        }
        holderView = null;
    }

    public LPConstants.LPAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public View getHolderView() {
        return holderView;
    }

    /**
     * Returns the requested type, while getViewType reports the type of the holder actually
     * attached.
     */
    LPConstants.LPVideoViewType getPreferredViewType() {
        return viewType;
    }

    public LPConstants.LPVideoViewType getViewType() {
        // Before a holder is set, the preferred type is returned; afterwards, the holder's own
        // class decides.
        if (holderView == null)
            return viewType;
        else if (SurfaceViewHelper.isSurfaceView(holderView)) {
            return LPConstants.LPVideoViewType.SURFACE_VIEW;
        }
        return LPConstants.LPVideoViewType.TEXTURE_VIEW;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (TextUtils.isEmpty(waterMarkUrl))
            return;
        // The first size change after a url is known starts the Glide load into a hidden
        // ImageView. Later changes re-lay the watermark on a later frame, using the new size and
        // the stored video size.
        if (target == null && !TextUtils.isEmpty(waterMarkUrl)) {
            target = new WaterMarkTarget(this);
            ivWaterMark = new ImageView(getContext());
            ivWaterMark.setVisibility(INVISIBLE);
            // The load starts only when DisplayUtils accepts the context; otherwise target stays
            // set, so neither this path nor setWaterMark starts a load again.
            if (DisplayUtils.isValidContextForGlide(getContext())) {
                Glide.with(getContext()).asBitmap().load(waterMarkUrl).into(target);
            }
        } else
            post(() -> resizeWaterMark(videoHeight, videoWidth, h, w));
    }

    void resizeWaterMark(int videoHeight, int videoWidth) {
        // Measured sizes are zero before the first measure pass.
        resizeWaterMark(videoHeight, videoWidth, getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * 按铺满模式重新计算水印位置
     *
     * @param videoHeight   视频高度
     * @param videoWidth    视频宽度
     * @param visibleHeight 可见高度
     * @param visibleWidth  可见宽度
     */
    void resizeWaterMarkFill(int videoHeight, int videoWidth, int visibleHeight, int visibleWidth) {
        // Without a loaded bitmap or with a zero video dimension, nothing is stored or laid out.
        if (ivWaterMark == null || waterMark == null) {
            return;
        }
        if (videoHeight == 0 || videoWidth == 0) {
            return;
        }
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        setWaterMarkParams(visibleHeight, visibleWidth, true);
    }

    /**
     * 按适应模式重新计算水印位置，水印贴着视频的实际显示区域
     *
     * @param videoHeight   视频高度
     * @param videoWidth    视频宽度
     * @param visibleHeight 可见高度
     * @param visibleWidth  可见宽度
     */
    void resizeWaterMarkFit(int videoHeight, int videoWidth, int visibleHeight, int visibleWidth) {
        if (ivWaterMark == null || waterMark == null) {
            return;
        }
        if (videoHeight == 0 || videoWidth == 0) {
            return;
        }
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        // The fit flag is forced here, whereas resizeWaterMark derives it from aspectRatio.
        setWaterMarkParams(visibleHeight, visibleWidth, false);
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    void setHolderView(View holderView) {
        // The incoming view is detached from any old parent first, since addView throws for a
        // child that already has one.
        if (holderView.getParent() != null && holderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holderView.getParent()).removeView(holderView);
        }
        // The previous holder is removed, so only one rendering view stays in this layout.
        if (this.holderView != null && this.holderView.getParent() != null && this.holderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.holderView.getParent()).removeView(this.holderView);
        }
        this.holderView = holderView;
        // The stored overlay flag is applied before adding, so a holder set after
        // setZOrderMediaOverlay still gets it.
        if (SurfaceViewHelper.isSurfaceView(holderView)) {
            SurfaceViewHelper.findSurfaceView(holderView).setZOrderMediaOverlay(zOrderMediaOverlay);
        }
        // Index 0 keeps the render view below the watermark, which is appended later.
        addView(this.holderView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewType(LPConstants.LPVideoViewType viewType) {
        this.viewType = viewType;
    }

    public void setWaterMark(LPEnterRoomNative.LPWaterMark waterMark) {
        if (waterMark != null) {
            waterMarkPosition = waterMark.pos;
            waterMarkUrl = waterMark.url;

            // A load starts only when no target exists yet; this ImageView starts visible, unlike
            // the hidden one onSizeChanged creates.
            if (target == null && !TextUtils.isEmpty(waterMarkUrl)) {
                target = new WaterMarkTarget(this);
                ivWaterMark = new ImageView(getContext());
                ivWaterMark.setVisibility(VISIBLE);
                if (DisplayUtils.isValidContextForGlide(getContext())) {
                    Glide.with(getContext()).asBitmap().load(waterMarkUrl).into(target);
                }
            }
        } else {
            // Clearing target lets the next non-null watermark load again. The ImageView is only
            // hidden, not removed.
            waterMarkUrl = null;
            target = null;
            if (ivWaterMark != null)
                ivWaterMark.setVisibility(INVISIBLE);
        }
    }

    void setWaterMarkParams(int visibleHeight, int visibleWidth, boolean scaleFill) {
        if (!sizeHasBeenInit) {
            FILL_TYPE_WATER_MARK_MAX_HEIGHT = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MAX_HEIGHT);
            FILL_TYPE_WATER_MARK_MIN_HEIGHT = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MIN_HEIGHT);
            FILL_TYPE_WATER_MARK_MAX_MARGIN = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MAX_MARGIN);
            FILL_TYPE_WATER_MARK_MIN_MARGIN = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MIN_MARGIN);
            sizeHasBeenInit = true;
        }
        // 使用videoview的一个比例尺寸
        int heightSizeK = visibleHeight / 6;
        int widthSizeK = visibleWidth / 6;
        int xDerivativeMargin = visibleWidth / 24;
        int yDerivativeMargin = visibleHeight / 24;
        // 非铺满模式下按视频实际显示区域计算边距
        int w = 0;
        // Fit mode offsets the watermark into the shown video area. Each product is taken before
        // dividing, so the scale ratio is not truncated.
        if (!scaleFill && videoWidth != 0 && videoHeight != 0) {
            float videoRatio = (float) videoWidth / videoHeight;
            // 说明视频太宽了，比设备还宽
            if (videoRatio > (float) visibleWidth / visibleHeight) {
                // Example: a view 720 wide and 1280 high with a 1280x720 video shows 720*720/1280
                // = 405 rows, so w = -(1280-405)/2 = -437, yDerivativeMargin = 405/24 = 16, and
                // heightSizeK = 405/6 = 67 before clamping.
                w = -Math.abs((visibleHeight - visibleWidth * videoHeight / videoWidth) / 2);
                xDerivativeMargin = visibleWidth / 24;
                yDerivativeMargin = visibleWidth * videoHeight / videoWidth / 24;
                heightSizeK = visibleWidth * videoHeight / videoWidth / 6;
            } else {
                // Video taller than the view leaves bands left and right. Example: view 1280x720,
                // video 640x480 gives 720*640/480 = 960, so w = (1280-960)/2 = 160 and
                // xDerivativeMargin = 720*640/480/24 = 40.
                w = Math.abs((visibleWidth - visibleHeight * videoWidth / videoHeight) / 2);
                // 或者是视频太高了
                xDerivativeMargin = visibleHeight * videoWidth / videoHeight / 24;
                yDerivativeMargin = visibleHeight / 24;
            }
        } else {
            // In Fill mode, or before any video size is known, the ImageView is one sixth of the
            // visible width wide. In the Fit branch it keeps the full visible width, and FIT_START
            // or FIT_END puts the bitmap on the chosen side.
            visibleWidth = widthSizeK;
        }
        // w为正表示左右留边，为负表示上下留边
        xDerivativeMargin = Math.min(FILL_TYPE_WATER_MARK_MAX_MARGIN, Math.max(FILL_TYPE_WATER_MARK_MIN_MARGIN, xDerivativeMargin));
        yDerivativeMargin = Math.min(FILL_TYPE_WATER_MARK_MAX_MARGIN, Math.max(FILL_TYPE_WATER_MARK_MIN_MARGIN, yDerivativeMargin));
        heightSizeK = Math.min(FILL_TYPE_WATER_MARK_MAX_HEIGHT, Math.max(FILL_TYPE_WATER_MARK_MIN_HEIGHT, heightSizeK));
        // Existing layout params are reused when present; either way, width and height are
        // overwritten.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivWaterMark.getLayoutParams();
        if (lp == null)
            lp = new FrameLayout.LayoutParams(visibleWidth, heightSizeK);
        else {
            lp.width = visibleWidth;
            lp.height = heightSizeK;
        }

        // Adding max(w,0) adds the side band, and subtracting min(w,0) adds the top or bottom
        // band, so each corner sits at the edge of the shown video. For example, w = 160 with
        // clamped margin m gives leftMargin m+160 at position 1. Any other position leaves margins
        // and gravity unchanged.
        switch (waterMarkPosition) {
            default:
                break;
            case 1:
                lp.leftMargin = xDerivativeMargin + Math.max(w, 0);
                lp.topMargin = yDerivativeMargin - Math.min(w, 0);
                lp.rightMargin = 0;
                lp.bottomMargin = 0;
                lp.gravity = Gravity.START | Gravity.TOP;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 2:
                lp.leftMargin = 0;
                lp.topMargin = yDerivativeMargin - Math.min(w, 0);
                lp.rightMargin = xDerivativeMargin + Math.max(w, 0);
                lp.bottomMargin = 0;
                lp.gravity = Gravity.END | Gravity.TOP;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 3:
                lp.leftMargin = 0;
                lp.topMargin = 0;
                lp.rightMargin = xDerivativeMargin + Math.max(w, 0);
                lp.bottomMargin = yDerivativeMargin - Math.min(w, 0);
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 4:
                lp.leftMargin = xDerivativeMargin + Math.max(w, 0);
                lp.topMargin = 0;
                lp.rightMargin = 0;
                lp.bottomMargin = yDerivativeMargin - Math.min(w, 0);
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
                break;
        }
        ivWaterMark.setLayoutParams(lp);
    }

    public void setWaterMarkVisibility(int visibility) {
        if (ivWaterMark != null) {
            ivWaterMark.setVisibility(visibility);
        }
    }

    public void setZOrderMediaOverlay(boolean onTop) {
        this.zOrderMediaOverlay = onTop;
        // The flag is stored even when the holder is not a child; indexOfChild gives -1 for it,
        // including a null holder, and setHolderView applies the flag later.
        int index = indexOfChild(holderView);
        if (index == -1)
            return;
        // Removing and re-adding at the same index keeps the child order while the surface is
        // reattached with its new overlay setting; the two branches differ only in the flag.
        if (onTop) {
            removeView(holderView);
            SurfaceView s = SurfaceViewHelper.findSurfaceView(holderView);
            if (s != null)
                s.setZOrderMediaOverlay(true);
            if (holderView != null && ViewCompat.isAttachedToWindow(holderView))
                holderView.invalidate();
            addView(holderView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            removeView(holderView);
            SurfaceView s = SurfaceViewHelper.findSurfaceView(holderView);
            if (s != null)
                s.setZOrderMediaOverlay(false);
            if (holderView != null && ViewCompat.isAttachedToWindow(holderView))
                holderView.invalidate();
            addView(holderView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setZOrderOnTop(boolean onTop) {
        // Unlike the overlay flag, this goes straight to the current surface, with no stored value
        // and no reattach, so a holder set later does not get it.
        SurfaceView s = SurfaceViewHelper.findSurfaceView(holderView);
        if (s != null)
            s.setZOrderOnTop(onTop);
        if (holderView != null && ViewCompat.isAttachedToWindow(holderView)) {
            holderView.invalidate();
        }
    }

    void resizeWaterMark(int videoHeight, int videoWidth, int visibleHeight, int visibleWidth) {
        if (ivWaterMark == null)
            return;
        // 0值表示复用
        if (videoHeight != 0 && videoWidth != 0) {
            this.videoHeight = videoHeight;
            this.videoWidth = videoWidth;
        }
        // The video size is stored even before the bitmap arrives, so the first layout in
        // applyWaterMark already uses it.
        if (waterMark == null)
            return;
        setWaterMarkParams(visibleHeight, visibleWidth, aspectRatio == LPConstants.LPAspectRatio.Fill);
    }

    /**
     * The view is held weakly, so a pending Glide request does not keep a discarded view alive,
     * and a result for a collected view is dropped.
     */
    static class WaterMarkTarget extends SimpleTarget<Bitmap> {

        private WeakReference<LPVideoView> viewRef;

        WaterMarkTarget(LPVideoView view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        private static void applyWaterMark(LPVideoView view) {
            view.ivWaterMark.setImageBitmap(view.waterMark);
            // FIT_START stays only for positions outside 1 to 4; setWaterMarkParams overwrites it
            // for those.
            view.ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
            // Removing the ImageView from any earlier parent lets a reload add it again without
            // addView throwing. It is appended last, above the holder at index 0.
            if (view.ivWaterMark.getParent() != null && view.ivWaterMark.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.ivWaterMark.getParent()).removeView(view.ivWaterMark);
            }
            view.setWaterMarkParams(view.getMeasuredHeight(), view.getMeasuredWidth(), view.aspectRatio == LPConstants.LPAspectRatio.Fill);
            view.addView(view.ivWaterMark);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            LPVideoView view = viewRef.get();
            if (view == null)
                return;
            view.waterMark = resource;
            // The bitmap is stored at once, but attaching and laying it out is posted to the
            // view's queue, so it runs on the UI thread after the current work.
            view.post(() -> applyWaterMark(view));
        }
    }
}
