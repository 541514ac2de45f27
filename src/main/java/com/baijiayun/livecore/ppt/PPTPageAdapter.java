/*
 * Supplies the pages of a slide ViewPager: each page is a WhiteboardView that loads its slide
 * image through Glide, registers with the shared ShapeDispatcher for drawing, and asks the ShapeVM
 * for that page's shapes once an image arrives. Drawing and touch settings are kept in fields and
 * also pushed to the dispatcher, so pages already shown change at once and pages built later in
 * instantiateItem get the same values. When an image load fails, it is retried against the next
 * backup host by rewriting the URL's host. Removed pages are unregistered, destroyed and queued
 * for reuse, and destroy() sets a flag that stops later retries, failure records and setData
 * calls.
 */
package com.baijiayun.livecore.ppt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPBJUrl;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class PPTPageAdapter extends PagerAdapter {
    private static final int staticPptSize = LPConstants.STATIC_PPT_SIZE;
    /**
     * Pixel limit for the larger image loaded on first zoom; the multiply runs before the integer
     * divide. For a base of 2000 the result is 3000; for a base of 3000 the 4500 is capped to
     * 4096.
     */
    static final int scaledMaxSize = Math.min(staticPptSize * 3 / 2, 4096); // pptSize*3/2 与 4096 取较小值

    /**
     * One entry per page, where pager position is the list index; setData replaces the whole list.
     */
    List<LPDocListViewModel.DocModel> docModels;
    /**
     * Pages removed by destroyItem, taken back first-in-first-out by instantiateItem before any
     * new view is built.
     */
    private LinkedList<WhiteboardView> recycledViews;

    private ShapeDispatcher shapeDispatcher;
    private ShapeVM shapeVM;

    private String defaultPicHost;
    /**
     * Hosts tried in turn after a failed image load; null or empty means failed loads are not
     * retried.
     */
    List<String> backupPicHosts;

    /**
     * These defaults and the fields below are copied onto every page built in instantiateItem;
     * each matching setter updates the field and forwards the value to the dispatcher.
     */
    private boolean flipEnable = true;

    private OnViewTapListener onViewTapListener;
    private OnDoubleTapListener onDoubleTapListener;
    private LPConstants.LPPPTShowWay pptShowWay; // 展示方式
    private boolean touchAble = true;
    private boolean isDoubleTapScaleEnable = true;
    private boolean mZoomEnable = true;
    private float shapeStrokeWidth = 4f;
    private float customShapeStrokeWidth = 2f;
    private int paintColor = Color.RED;
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    private LPConstants.ShapeType shapeType = null;

    /**
     * Host view that provides the dispatcher, the shape view model, the background colour, the
     * auth flag and the page callbacks.
     */
    private PPTView pptView;

    PPTPageAdapter(PPTView pptView) {
        this.pptView = pptView;
        docModels = new ArrayList<>();
        shapeDispatcher = pptView.getShapeDispatcher();
        shapeDispatcher.setAnimPPTEnabled(false);
        shapeVM = pptView.getShapeVM();
        recycledViews = new LinkedList<>();
    }

    /**
     * Set once by destroy() and read in the Glide callbacks, the retries and setData, so results
     * arriving later do nothing further.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Pages still attached are not touched here. Since the dispatcher is nulled, the methods that
     * forward to it must not be called after this.
     */
    public void destroy() {
        destroyed.set(true);
        shapeVM = null;
        shapeDispatcher = null;
        onViewTapListener = null;
        onDoubleTapListener = null;
        recycledViews.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The placeholder ImageView is only removed; whiteboard pages also leave the dispatcher,
        // are reset and are queued for reuse.
        container.removeView((View) object);
        if (object instanceof Whiteboard) {
            shapeDispatcher.removeWhiteboard((Whiteboard) object);
            ((Whiteboard) object).destroy();
            recycledViews.add((WhiteboardView) object);
        }
    }

    void forceTouchEnd(){
        shapeDispatcher.forceTouchEnd();
    }

    @Override
    public int getCount() {
        // An empty list still reports one page so the placeholder can show: 0 docs gives 1, 5 docs
        // give 5.
        return docModels.size() == 0 ? 1 : docModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    ShapeVM getShapeVM() {
        return shapeVM;
    }

    /**
     * Shared by every Glide load in this adapter. Both methods return false, so Glide still hands
     * the result or failure to the target, whose onLoadFailed is what starts a retry.
     */
    RequestListener<Bitmap> imageLoadListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            if (e != null) {
                LPLogger.d("bjy", "glide onLoadFailed url=" + model.toString() + " exception=" + e.getMessage());
                e.printStackTrace();
            }

            // After destroy only the log above is written; the failure record and remote error log
            // are skipped.
            if (destroyed.get()) {
                return false;
            }

            if (pptView != null
                    && pptView.getDocListVM() != null) {
                pptView.getDocListVM().addPPTLoadFailedRecord(model.toString());
            }
            AliYunLogHelper.getInstance().addErrorLog("glide onLoadFailed url=" + model.toString() + ", exception=" + (e == null ? "" : e.getMessage()));
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            if (destroyed.get()) {
                return false;
            }
            LPLogger.d("bjy", "glide onResourceReady dataSource=" + dataSource.toString() + ", url=" + model.toString());
            AliYunLogHelper.getInstance().addDebugLog("glide onResourceReady dataSource=" + dataSource + " url=" + model.toString());
            if (pptView != null
                    && pptView.getDocListVM() != null) {
                // Records which URL actually served the page image.
                pptView.getDocListVM().setCurrentCNDUrl("pptView:" + model.toString());
            }
            return false;
        }
    };

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // With no documents a centred placeholder image is shown; it is never registered with the
        // dispatcher.
        if (docModels.size() == 0) {
            ImageView view = new ImageView(container.getContext());
            view.setImageResource(R.drawable.live_bg_ppt_place_holder);
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setBackgroundColor(pptView.getPPTBgColor());
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        final WhiteboardView view;
        if (recycledViews.size() > 0) {
            // Recycled views were reset by destroy() (backupPicHostIndex, isLoadLargePic, shapes)
            // when their earlier page left; the fields set below are reapplied.
            view = recycledViews.removeFirst();
        } else {
            view = new WhiteboardView(container.getContext());
        }

        // Identity comes from the doc model at this position, and the stored settings are
        // reapplied because a reused view may hold values from its earlier page.
        view.setTag(position);
        view.setIdentity(docModels.get(position).docId, docModels.get(position).index, docModels.get(position).pageId);
        view.setShapeSendListener(pptView);
        view.setCurrentIndex(position);
        view.setPPTAuth(pptView.getPPTAuth());
        view.setOnPageSelectedListener(pptView);
        view.setFlipEnable(flipEnable);
        view.setPPTShowWay(pptShowWay);
        view.setOnViewTapListener(onViewTapListener);
        view.setOnDoubleTapListener(onDoubleTapListener);
        view.setTouchAble(touchAble);
        view.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        view.setOnWindowSizeListener(pptView);
        view.setBackgroundColor(pptView.getPPTBgColor());
        view.drawLoading(true);

        view.setShapeColor(paintColor);
        view.setZoomable(mZoomEnable);
        view.setShapeStrokeWidth(shapeStrokeWidth);
        view.setCustomShapeType(shapeType);
        view.setPPTEditMode(pptEditMode);
        view.setCustomShapeStrokeWidth(customShapeStrokeWidth);

        final String url = docModels.get(position).url;
        // Image resized to fit a square of staticPptSize in m_lfit mode; computed once and reused
        // by every retry of this page.
        final String scaledUrl = AliCloudImageUtil.getScaledUrl(url, "m_lfit", staticPptSize, staticPptSize);

        // The first scale change on a page swaps in a larger image once; isLoadLargePic blocks
        // further loads until the view is reset.
        view.setOnScaleChangedListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(final float scaleFactor, final float focusX, final float focusY) {
                if (!view.isLoadLargePic) {
                    final String url = docModels.get(position).url;
                    final String largeScaledUrl = AliCloudImageUtil.getScaledUrl(url, "m_lfit", scaledMaxSize, scaledMaxSize);
                    final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The image size changes, so shapes are cleared and requested again
                            // before the display rectangle is reset for the new size.
                            view.onShapeClear();
                            view.setCurrentWidth(resource.getWidth());
                            view.setCurrentHeight(resource.getHeight());
                            requestPageShapes(position);
                            view.resetDisplayRec(resource.getWidth(), resource.getHeight());
                            // Read before the new bitmap is set so the user's zoom can be put back
                            // around the same focus point.
                            float oldScale = view.getScale();
                            view.setImageBitmap(resource);
                            try {
                                // A scale the view rejects is ignored and the new bitmap stays
                                // shown.
                                view.setScale(oldScale, focusX, focusY, false);
                            } catch (IllegalArgumentException e) {
                                //
                            }
                        }

                        private int retryCount;

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // retryCount counts retries for this target: with 2 backup hosts,
                            // failures one and two retry and the third stops.
                            if (destroyed.get() || backupPicHosts == null || retryCount++ >= backupPicHosts.size()) {
                                return;
                            }
                            final Target<Bitmap> self = this;
                            // Posted to the view's queue so the next load starts after the failing
                            // Glide callback has returned.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 切换到下一个备用host重新加载
                                    if (backupPicHosts != null && backupPicHosts.size() != 0) {
                                        view.backupPicHostIndex = (++view.backupPicHostIndex) % (backupPicHosts.size());
                                    }
                                    if (isContextValid(container.getContext())) {
                                        Glide.with(container.getContext()).asBitmap()
                                                .load(resolveHostUrl(scaledUrl, view.backupPicHostIndex))
                                                .listener(imageLoadListener)
                                                .into(self);
                                    }
                                }
                            });
                        }
                    };
                    view.setTarget(target);
                    if (isContextValid(container.getContext())) {
                        Glide.with(container.getContext()).asBitmap()
                                .load(resolveHostUrl(largeScaledUrl, view.backupPicHostIndex))
                                .listener(imageLoadListener)
                                .into(target);
                    }
                    // Set even when the context was invalid and no load started, so later scale
                    // changes start no more loads.
                    view.isLoadLargePic = true;
                }
            }
        });

        final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Shapes are cleared and requested for the new image size before the display
                // rectangle is reset and the bitmap shown.
                view.onShapeClear();
                view.setCurrentWidth(resource.getWidth());
                view.setCurrentHeight(resource.getHeight());
                requestPageShapes(position);
                view.resetDisplayRec(resource.getWidth(), resource.getHeight());
                view.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Retry runs on the view's queue, outside Glide's failure callback.
                view.post(() -> retryLoad(view, container, scaledUrl, this));
            }

            private int retryCount;

            // Moves the page to the next backup host in a cycle. If the index starts at -1 with 3
            // hosts, retries use hosts 0, 1 and 2, then retryCount stops further tries.
            private void retryLoad(WhiteboardView view,final ViewGroup container, final String scaledUrl, final Target target) {
                if (destroyed.get() || backupPicHosts == null || retryCount++ >= backupPicHosts.size()) {
                    return;
                }
                // 切换到下一个备用host重新加载
                if (backupPicHosts != null && backupPicHosts.size() != 0) {
                    // Each backup host is tried at most once per target; with no hosts there is
                    // no retry.
                    view.backupPicHostIndex = (++view.backupPicHostIndex) % (backupPicHosts.size());
                }
                if (isContextValid(container.getContext())) {
                    Glide.with(container.getContext()).asBitmap()
                            .load(resolveHostUrl(scaledUrl, view.backupPicHostIndex))
                            .listener(imageLoadListener)
                            .into(target);
                }
            }
        };
        view.setTarget(target);
        // With a finishing or destroyed Activity no request is made and the page keeps no image.
        if (isContextValid(container.getContext())) {
            Glide.with(container.getContext()).asBitmap()
                    .load(resolveHostUrl(scaledUrl, view.backupPicHostIndex))
                    .listener(imageLoadListener)
                    .into(target);
        }
        // Registering lets the dispatcher route shapes and settings to this page until destroyItem
        // removes it.
        shapeDispatcher.addWhiteboard(view);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // setData takes effect on pages already shown.
        return POSITION_NONE;
    }

    void invalidateCurrentPage() {
        shapeDispatcher.invalidateCurrentPage();
    }

    void setDefaultPicHost(String defaultPicHost) {
        this.defaultPicHost = defaultPicHost;
    }

    void sendDrawTextConfirmed(String docId, String sentenceShape) {
        shapeDispatcher.sendDrawTextConfirmed(docId, sentenceShape);
    }

    void setCustomShapeStrokeWidth(float customShapeStrokeWidth) {
        this.customShapeStrokeWidth = customShapeStrokeWidth;
        shapeDispatcher.setCustomShapeStrokeWidth(customShapeStrokeWidth);
    }

    void setCustomShapeType(LPConstants.ShapeType shapeType) {
        this.shapeType = shapeType;
        // Choosing a shape type also switches the stored mode to ShapeMode, which pages built
        // later receive; only the shape type is sent to the dispatcher here.
        this.pptEditMode = LPConstants.PPTEditMode.ShapeMode;
        shapeDispatcher.setCustomShapeType(shapeType);
    }

    void setDoubleTapScaleEnable(boolean doubleTapScaleEnable) {
        isDoubleTapScaleEnable = doubleTapScaleEnable;
        shapeDispatcher.setDoubleTapScaleEnable(doubleTapScaleEnable);
    }

    void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        shapeDispatcher.setOnDoubleTapListener(onDoubleTapListener);
    }

    void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
        shapeDispatcher.setOnViewTapListener(onViewTapListener);
    }

    void setPPTAuth(boolean pptAuth) {
        // Not stored: new pages read the auth flag from pptView instead.
        shapeDispatcher.setPPTAuth(pptAuth);
    }

    void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        this.pptEditMode = pptEditMode;
        shapeDispatcher.setPPTEditMode(pptEditMode);
    }

    void setPaintColor(@ColorInt int paintColor) {
        this.paintColor = paintColor;
        shapeDispatcher.setPaintColor(paintColor);
    }

    void setPaintTextSize(int paintTextSize) {
        // Not stored, so only the dispatcher knows the text size.
        shapeDispatcher.setPaintTextSize(paintTextSize);
    }

    void setShapeStrokeWidth(float shapeStrokeWidth) {
        this.shapeStrokeWidth = shapeStrokeWidth;
        shapeDispatcher.setShapeStrokeWidth(shapeStrokeWidth);
    }

    void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        shapeDispatcher.setTouchAble(touchAble);
    }

    void setZoomable(boolean zoomable) {
        this.mZoomEnable = zoomable;
        shapeDispatcher.setZoomable(zoomable);
    }

    /**
     * After destroy the call is logged and ignored. The list reference is kept as given, so later
     * changes by the caller show up on rebuild.
     */
    public void setData(List<LPDocListViewModel.DocModel> docModels) {
        if (destroyed.get()) {
            AliYunLogHelper.getInstance().addErrorLog("ppt的Adapter已经销毁还调用了setData");
            return;
        }
        this.docModels = docModels;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions and null entries are ignored. Doc id "0" pages are requested by
     * pageId, all other docs by page index.
     */
    void requestPageShapes(int position) {
        if (position >= docModels.size() || position < 0) return;
        if (docModels.get(position) == null) return;
        if (shapeVM != null) {
            if ("0".equals(docModels.get(position).docId)) {
                shapeVM.requestPageAllShape(docModels.get(position).docId, docModels.get(position).pageId);
            } else {
                shapeVM.requestPageAllShape(docModels.get(position).docId, docModels.get(position).index);
            }
        }
    }

    void reapplyPPTEditMode(boolean doodling) {
        // Re-sends the stored edit mode to the dispatcher without changing it.
        shapeDispatcher.setPPTEditMode(pptEditMode);
    }

    void setFlipEnable(boolean flipEnable) {
        this.flipEnable = flipEnable;
        shapeDispatcher.changePPTFlipEnable(flipEnable);
    }

    void sendDrawTextConfirmed(String sentenceShape) {

        // Sent with an empty doc id.
        shapeDispatcher.sendDrawTextConfirmed("", sentenceShape);
    }

    void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        this.pptShowWay = pptShowWay;
        shapeDispatcher.setPPTShowWay(pptShowWay);
    }

    /**
     * Glide rejects loads for a finishing or destroyed Activity, so such contexts are refused; any
     * non-Activity context counts as valid.
     */
    boolean isContextValid(Context context) {
        if (context == null)
            return false;// 防止参数context为null
        if (context instanceof Activity) {// Activity
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            } else {
                return true;
            }
        } else {// 其它
            return true;
        }
    }

    /**
     * The dispatcher returns a tag for the erase; an empty tag means there is nothing to send to
     * the shape view model.
     */
    void eraseShapesOnPage(String docId, int index) {
        String tag = shapeDispatcher.eraseShapes(docId, index);
        if (TextUtils.isEmpty(tag)) return;
        shapeVM.eraseShapes(docId, index, tag);
    }

    /**
     * Returns the URL unchanged for index -1, no backup hosts, an index past the list, or a host
     * other than defaultPicHost. Example: host A is the default and the list is [B, C]; index 1
     * replaces host A with C. The host goes to replaceFirst as a regex.
     */
    final String resolveHostUrl(String url, int index) {
        if (index == -1) //如果是index==-1,说明没有备用
            return url;

        if (backupPicHosts == null || backupPicHosts.size() == 0) { // 没有备用host
            return url;
        }

        if (index >= backupPicHosts.size()) { // 备用host已用完，加载原url
            return url;
        }

        LPBJUrl lpbjUrl = LPBJUrl.parse(url); //解析url
        String host = lpbjUrl.getHost();
        if (!TextUtils.isEmpty(defaultPicHost) && defaultPicHost.equals(host)) { //用backupPicHosts[index]替换掉原url的host
            url = url.replaceFirst(lpbjUrl.getHost(), backupPicHosts.get(index));
        }
        return url;
    }

    void setBackupPicHosts(List<String> backupPicHosts) {
        // Stored as given; each retry reads the list again.
        this.backupPicHosts = backupPicHosts;
    }
}
