/*
 * Shows playback slides as a RelativeLayout. On the first document list it builds either an
 * animated slide controller or a static whiteboard view, then sends documents, page updates, show
 * mode and tap listeners to whichever one exists. attachRoom creates and starts the room's view
 * model, which then calls back through initDocList, updatePage and the other interface methods.
 * The animated controller reports page changes and sizes back here; these update a shared page,
 * step and size model and fetch the whiteboard shapes for the shown page. An atomic flag marks a
 * page change in progress, and while it is set, size reports and page jumps are ignored.
 */
package com.baijiayun.playback.ppt;

import base.common.log.file.FileLogger;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.RelativeLayout;

import playbackcore.internal.core.anim.AnimPPTController;
import internal.playback.board.document.data.DocList;

import com.baijiayun.log.BJFileLog;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTRouterCallbackListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.playback.viewmodel.PPTVM;
import com.baijiayun.videoplayer.log.BJLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PPTView extends RelativeLayout implements PPTVM.LPPPTFragmentInterface, LPAnimPPTRouterCallbackListener {
    public static final String TAG = "PPTView";
    public PBRoom pbRoom;
    public PPTVM pptvm;
    public boolean isLiveOnline;
    /**
     * Set by the first initDocList so the renderer is chosen and built only once; later lists
     * reuse it.
     */
    public boolean isInit;
    public List<DocList.DocItem> mDocList = new ArrayList<>();
    public WhiteboardView staticPPT;
    public AnimPPTController animPPT;
    public Context context;
    public OnViewTapListener onViewTapListener;
    public GestureDetector.OnDoubleTapListener onDoubleTapListener;
    /**
     * Both -1 until a page is shown; updatePage compares against them to skip a repeated page and
     * step.
     */
    public int mPageIndex = -1;
    public int mStep = -1;
    /**
     * Set by onAnimPageChangeStart, cleared by onAnimPageChangeFinish or start; while set,
     * onAnimPageSize and the animated branch of updatePage do nothing, and a second start call
     * does not clear shapes again.
     */
    public AtomicBoolean isAnimPPTPageChange = new AtomicBoolean(false);
    /**
     * Holds the last page, step and size; onAnimPageChangeFinish replaces the whole object with
     * the controller's model.
     */
    public LPAnimChangeModel lpAnimChangeModel = new LPAnimChangeModel();
    public boolean isDoubleTapScaleEnable = true;
    /**
     * Until onLoadFinish sets this, updatePage in animated mode only records the requested page.
     */
    public boolean isLoadFinish;

    public PPTView(Context context) {
        this(context, null);
    }

    public PPTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void clearShape() {
        animPPT.getWhiteboard().onShapeClear();
    }

    private void initAnimPPTView(PBRoom room) {
        animPPT = new AnimPPTController(this);
        animPPT.attachRoom(room);
        animPPT.setOnViewTapListener(onViewTapListener);
        animPPT.setOnDoubleTapListener(onDoubleTapListener);
    }


    private void initStaticPPTView(PBRoom pLivePlayerContext) {
        staticPPT = new WhiteboardView(context);
        staticPPT.attachPBRoom(pLivePlayerContext);
        addView(staticPPT, -1, -1);
        staticPPT.setOnViewTapListener(onViewTapListener);
        staticPPT.setOnDoubleTapListener(onDoubleTapListener);
        staticPPT.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
    }

    /**
     * Once a renderer exists, its type decides the mode. Before that, animated mode needs an
     * online room, static mode off, API 21 or higher, and at least one document with a non-empty
     * animPPTUrl. For example, an online room on API 19 gets the static view.
     */
    private boolean isAnimPPT() {
        if (animPPT != null) return true;
        if (staticPPT != null) return false;
        if (!isLiveOnline) return false;
        if (PBConstants.IS_STATIC_PPT_MODE) return false;
        if (Build.VERSION.SDK_INT < 21) return false;//android5.0以下，降级图片PPT
        if (mDocList != null && !mDocList.isEmpty()) {
            for (DocList.DocItem docItem : mDocList) {
                if (!TextUtils.isEmpty(docItem.animPPTUrl)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 请求白板内容
     *
     * @param lpAnimChangeModel
     */
    private void requestAllShapes(LPAnimChangeModel lpAnimChangeModel) {
        // The model's width and height pass through DisplayUtils.dip2px, and the same two results
        // size the whiteboard and reset its display rect.
        int width = DisplayUtils.dip2px(context, lpAnimChangeModel.width);
        int height = DisplayUtils.dip2px(context, lpAnimChangeModel.height);
        animPPT.getWhiteboard().setCurrentWidth(width);
        animPPT.getWhiteboard().setCurrentHeight(height);
        // The identity and the shape request both use the model's page, so the fetched shapes
        // belong to the page just shown.
        animPPT.getWhiteboard().setIdentity(lpAnimChangeModel.page);
        animPPT.getWhiteboard().requestPageAllShapes(lpAnimChangeModel.page);
        animPPT.getWhiteboard().resetDisplayRec(width, height);
    }


    public void attachRoom(final PBRoom latestPlayback) {
        this.pbRoom = latestPlayback;
        // True only for a PBRoomImpl with a non-empty room token; any other room always ends up
        // with the static view.
        isLiveOnline = latestPlayback instanceof PBRoomImpl && !TextUtils.isEmpty(latestPlayback.getRoomToken());
        // pbRoom must already be set here, because the view model's callbacks, including
        // initDocList, build the renderer from it.
        pptvm = latestPlayback.newPPTVM(this);
        pptvm.start();
    }

    /**
     * The view model is released and nulled; the renderers are destroyed but their fields keep the
     * old references.
     */
    public void destroy() {
        if (pptvm != null) {
            pptvm.destroy();
            pptvm = null;
        }
        if (staticPPT != null) {
            staticPPT.destroy();
        }
        if (animPPT != null) {
            animPPT.destroy();
        }
    }


    @Override
    public void initDocList(List<DocList.DocItem> docList) {
        BJLog.d(TAG, "initDocList:" + docList.size());
        int size = docList.size();
        BJFileLog.d(PPTView.class, "initDocList " + size);
        FileLogger.getInstance().info("initDocList " + docList.size());
        // Stored before isAnimPPT runs, since the first mode decision scans this list for animated
        // URLs.
        mDocList = docList;
        if (!isInit) {
            isInit = true;
            if (isAnimPPT()) {
                initAnimPPTView(pbRoom);
            } else {
                initStaticPPTView(pbRoom);
            }
        }
        if (isAnimPPT()) {
            animPPT.setDocList(docList);
        } else {
            staticPPT.setDocList(docList);
        }
        // Copies the current page index into the model, which is still -1 if nothing has been
        // shown.
        lpAnimChangeModel.page = mPageIndex;
    }

    @Override
    public void setPPTShowWay(PBConstants.LPPPTShowWay pptShowWay) {
        if (isAnimPPT()) {
            animPPT.getWhiteboard().setPPTShowWay(pptShowWay);
        } else {
            staticPPT.setPPTShowWay(pptShowWay);
        }
    }

    /**
     * Only the static view takes this setting; the animated controller is not told here.
     */
    public void setDoubleTapScaleEnable(boolean isDoubleTapScaleEnable) {
        this.isDoubleTapScaleEnable = isDoubleTapScaleEnable;
        if (staticPPT != null) {
            staticPPT.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        }
    }

    /**
     * Stored as well, so a renderer built later gets it through initAnimPPTView or
     * initStaticPPTView.
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener ontap) {
        this.onDoubleTapListener = ontap;
        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.setOnDoubleTapListener(ontap);
            }
        } else {
            if (staticPPT != null) {
                staticPPT.setOnDoubleTapListener(ontap);
            }
        }
    }

    public void setOnViewTapListener(OnViewTapListener ontap) {
        this.onViewTapListener = ontap;
        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.setOnViewTapListener(this.onViewTapListener);
            }
        } else {
            if (staticPPT != null) {
                staticPPT.setOnViewTapListener(this.onViewTapListener);
            }
        }
    }

    @Override
    public void onAnimPageChangeStart(boolean isStepChanged) {
        // When the page itself changes rather than only the step, the old page's shapes are
        // cleared so they do not stay on screen during the change.
        if (isAnimPPTPageChange.get()) return;
        isAnimPPTPageChange.set(true);
        if (!isStepChanged) {
            clearShape();
        }
    }


    @Override
    public void onAnimPageChangeFinish(LPAnimChangeModel lpAnimChangeModel) {
        if (!isAnimPPT()) return;
        isAnimPPTPageChange.set(false);
        // Adopts the controller's model and its page and step; a step-only change keeps the
        // current shapes, while a page change fetches them again.
        this.lpAnimChangeModel = lpAnimChangeModel;
        mPageIndex = lpAnimChangeModel.page;
        mStep = lpAnimChangeModel.step;
        if (lpAnimChangeModel.isStepChange)
            return;
        requestAllShapes(lpAnimChangeModel);
    }


    @Override
    public void onAnimPageSize(int width, int height) {
        if (!isAnimPPT()) return;
        if (isAnimPPTPageChange.get()) return;
        // Zero or negative sizes are ignored; otherwise the shapes are cleared and fetched again
        // at the new size for the current page.
        if (width <= 0 || height <= 0) {
            return;
        }
        lpAnimChangeModel.width = width;
        lpAnimChangeModel.height = height;
        clearShape();
        requestAllShapes(lpAnimChangeModel);
    }

    @Override
    public void onAnimPageLoadError(int errorCode, String errorMessage) {
        BJLog.w(TAG, "onError:" + errorMessage + "   errorCode:" + errorCode);
    }

    /**
     * Only the animated controller is told about size changes.
     */
    public void sizeChange() {
        if (isAnimPPT()) {
            animPPT.onSizeChange();
        }
    }

    @Override
    public void start() {
        isAnimPPTPageChange.set(false);
    }

    @Override
    public void onLoadFinish() {
        isLoadFinish = true;
    }


    @Override
    public void updatePage(LPAnimChangeModel lpAnimChangeModel, boolean isFromUser) {
        // The requested page is always recorded, even when the controller has not finished
        // loading.
        this.lpAnimChangeModel.page = lpAnimChangeModel.page;
        if (isLoadFinish || !isAnimPPT()) {
            // A page of -1 is treated as 0. With 5 documents, page -1 shows page 0; page 5 logs an
            // out-of-range error and returns; with an empty list the call returns without logging.
            int page = lpAnimChangeModel.page != -1 ? lpAnimChangeModel.page : 0;
            if (mPageIndex == -1) {
                mPageIndex = 0;
            }
            if (page >= mDocList.size()) {
                if (mDocList.size() != 0) {
                    FileLogger.getInstance().error("PPTView updatePage 下标越界 index=" + page + ", mDocList.size()=" + mDocList.size());
                }
                return;
            }
            if (isAnimPPT()) {
                if (isAnimPPTPageChange.get()) return;
                // For the same page, only a different step calls gotoPage; an identical page and
                // step are ignored.
                if (mPageIndex == page) {//step change
                    if (mStep == lpAnimChangeModel.step) return;
                    animPPT.gotoPage(page, lpAnimChangeModel.step);
                } else {
                    animPPT.gotoPage(page, lpAnimChangeModel.step);
                    // Cleared on a page jump; onAnimPageChangeFinish later sets the real step.
                    mStep = -1;
                }

            } else {
                // The static view receives the resolved page along with whether the user caused
                // the change.
                staticPPT.updatePage(page, isFromUser);
            }
        }

    }

    /**
     * Max-page notifications are accepted and ignored here.
     */
    @Override
    public void setMaxPage(int maxPage) {

    }

    @Override
    public void onAnimMaxPageChanged(int maxPage, boolean isAnimPPT, boolean isStaticPPT) {

    }
}
