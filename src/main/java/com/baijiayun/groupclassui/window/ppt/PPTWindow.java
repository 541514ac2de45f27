/*
 * Shows one document in a draggable, resizable window. A PPTView fills the content area, and the
 * title and footer bars carry the document name, page counter, page buttons and annotation toggle.
 * Drawing settings come from the shared ShapePaint: they are copied once when the PPT view
 * attaches, and later changes arrive through listener callbacks that forward each one to the
 * PPTView. User actions leave the window as events on router subjects keyed by EventKey, such as
 * close, bring to front, reposition and edit text. A one-shot subscription to the room's document
 * list fills in the title and wires the bar buttons, and onDestroy unregisters the listener,
 * destroys the view and disposes that subscription.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;

import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.dialog.CommonDialog;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.window.BaseFixedRatioTitledWindow;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants.LPUserType;
import com.baijiayun.livecore.context.LPConstants.PPTEditMode;
import com.baijiayun.livecore.context.LPConstants.ShapeType;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Implements IShapePaintListener so the shared ShapePaint can push each tool change into this
 * window's PPTView.
 */
public class PPTWindow extends BaseFixedRatioTitledWindow implements ShapePaint.IShapePaintListener {

    /**
     * Action tags stored in Tuple.action for RepositionPPTWindow events. With SCALE the Tuple's
     * width and height hold the new size; with MOVE they hold the x and y offsets.
     */
    public static final String bjysc_PPT_WINDOW_SCALE = "scale";
    public static final String bjysc_PPT_WINDOW_MOVE = "move";
    /**
     * Document-list subscription. It is disposed on its first emission and again in onDestroy, so
     * the list is read only once.
     */
    private Disposable disposableOfDocAllRes;
    private PPTView pptView;
    /**
     * Set once the PPT view reports an H5 page count. Until then, an H5 document's page counter
     * stays hidden.
     */
    private boolean hasPageCountChangeCallback;
    /**
     * Result of the last updatePageInfo call. When true, setPPTAuthView hides the page buttons
     * even if the user has authority.
     */
    private boolean shouldHidePageView;
    private TextView pptPage; // ppt页码
    private ImageView ivPrevPage; // 上一页
    private ImageView ivNextPage; // 下一页
    private ImageView mWindowPptRemarks; // 老师，助教才有的批注

    String docId;
    private String docName = "";
    private ShapePaint shapePaint;
    private View boundView;
    private Context mContext;
    private CommonDialog pptErrorDialog;
    /**
     * Flipped by each press on the remarks button; that press first hands the opposite value to
     * the PPTView.
     */
    private boolean mRemarksEnable = true; // 是否能批注，默认能
    /**
     * Page index from the last page-change event, shown plus one by updatePageInfo. The initial
     * value is used if a page-count callback arrives before any page change.
     */
    private int currentPage = 1;

    /**
     * Event payload for router subjects: docId alone for closing, docId with an H5 flag from the
     * two-argument form, or action, docId and two integers for repositioning.
     */
    public static class Tuple {
        public boolean isH5PPT;
        public String docId;
        public String action;
        public int width;
        public int height;

        public Tuple(String docId) {
            this(docId, false);
        }

        public Tuple(String docId, boolean isH5PPT) {
            this.docId = docId;
            this.isH5PPT = isH5PPT;
        }

        public Tuple(String action, String docId, int width, int height) {
            this.action = action;
            this.docId = docId;
            this.width = width;
            this.height = height;

        }
    }

    public String getDocId() {
        return docId;
    }

    private LPUserType mUserType;
    /**
     * Stores its collaborators before calling initPPTDoc and initRemarks, which need pptView, the
     * footer views and iRouter to be set already. The shadow view is created only if none exists
     * yet.
     */
    public PPTWindow(Context context,
                     String docId,
                     ShapePaint shapePaint,
                     LPUserType userType
    ) {
        super(context);
        this.docId = docId;
        this.shapePaint = shapePaint;
        this.mUserType = userType;
        mContext = context;
        // Registered here so later tool changes reach this window; onDestroy removes the
        // registration.
        shapePaint.registerShapePaintListener(this);

        initPPTDoc();
        // 批注
        initRemarks();

        if (boundView == null) {
            boundView = DisplayUtils.setViewBoundShadow(dragScaleRelativeLayout);
        }
        isPPTWindow=true;

    }

    //初始化白板批注是否可以进行
    private void initRemarks() {
        // Only teachers and assistants see the button, and annotation is switched on for them at
        // once. For others the button is INVISIBLE, so it still keeps its space in the footer.
        if (mUserType != LPUserType.Teacher && mUserType != LPUserType.Assistant) { //隐藏批注按钮
            mWindowPptRemarks.setVisibility(View.INVISIBLE);
        } else {
            mWindowPptRemarks.setVisibility(View.VISIBLE);
            pptView.setRemarksEnable(true);
        }
        mWindowPptRemarks.setOnClickListener(v -> { // 点击后白板可以批注or 白板不可批注
            // The flag holds the state before the press. With mRemarksEnable true, a press turns
            // annotation off, shows the unselected icon, and then flips the flag to false.
            if (mRemarksEnable) { //可以批注
                pptView.setRemarksEnable(false);
                mWindowPptRemarks.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_remarks_nor));

            } else { //不可批注
                pptView.setRemarksEnable(true);
                mWindowPptRemarks.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_remarks_select));
            }
            mRemarksEnable = !mRemarksEnable;
        });
    }

    /**
     * Writes the counter as page plus one over total, so page 0 of 12 shows "1/12". An H5 document
     * keeps the counter hidden until its first page-count callback, and the result is saved in
     * shouldHidePageView for setPPTAuthView.
     */
    private void updatePageInfo(int page, int totalPage) {
        if (iRouter.getLiveRoom().getDocListVM().isContainH5PPTDoc(docId) &&
                !hasPageCountChangeCallback) {
            shouldHidePageView = true;
            pptPage.setVisibility(View.GONE);
        } else {
            shouldHidePageView = false;
            pptPage.setVisibility(View.VISIBLE);
        }
        String pageText = page + 1 + "/" + totalPage;
        pptPage.setText(pageText);
    }

    /**
     * Binds the PPTView to this document and the live room, then waits for the full document list
     * to take this document's name and set up the bars according to the user's role.
     */
    private void initPPTDoc() {
        pptView.initPCParams(docId);
        pptView.attachLiveRoom(iRouter.getLiveRoom());

        // 获取ppt页面的标题信息
        disposableOfDocAllRes =
                iRouter.getLiveRoom().getDocListVM().getObservableOfDocAll().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(resRoomDocAllModel -> {
                            // Disposed at the start of the first emission, so later list updates
                            // never run the wiring below again.
                            LPRxUtils.dispose(disposableOfDocAllRes);
                            // Matches by id. With no match, docName keeps its initial value.
                            for (LPDocumentModel documentModel : resRoomDocAllModel.docList) {
                                if (documentModel.id.equals(docId)) {
                                    docName = documentModel.name;
                                    break;
                                }
                            }
                            // Students get a view-only window: no close or maximise buttons, the
                            // title shown and the footer visible.
                            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPUserType.Student) {
                                ivClose.setVisibility(View.GONE);
                                ivMaxFull.setVisibility(View.GONE);
                                ivMaxSync.setVisibility(View.GONE);
                                tvTitle.setText(docName);
                                rlFooterContainer.setVisibility(View.VISIBLE);
                            } else {
                                // The bars are hidden while any mode other than Normal or
                                // PPTTouchMode is active. Both helpers act only for teachers or
                                // assistants.
                                if (shapePaint.getPPtEditMode() != PPTEditMode.Normal && shapePaint.getPPtEditMode() != PPTEditMode.PPTTouchMode) {
                                    hideTitleFooter();
                                } else {
                                    showTitleFooter();
                                }
                                tvTitle.setText(docName);
                                // Close is sent as a Tuple holding only the docId; the window does
                                // not remove itself here.
                                ivClose.setOnClickListener(v -> {
                                    iRouter.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple(docId));
                                });

                                // Returns quietly when iRouter is null; otherwise asks listeners
                                // to raise this document's window by its id.
                                setOnSingleTapListener(v -> {
                                    if (iRouter == null)
                                        return;
                                    iRouter.getSubjectByKey(EventKey.PPTWindowBringToFront).onNext(docId);
                                });

                                // Repositions are broadcast only when the window is not inside a
                                // FullScreenLayer and the user is a teacher or assistant. Each
                                // event carries the tag, the docId and the two values.
                                setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
                                    @Override
                                    public void OnWindowScale(int width, int height) {

                                        // ppt插入窗口中
                                        if (!(getParentViewGroup() instanceof FullScreenLayer))
                                            if (PPTWindow.this.iRouter.getLiveRoom().isTeacherOrAssistant()) {
                                                iRouter.getSubjectByKey(EventKey.RepositionPPTWindow).onNext(new Tuple(bjysc_PPT_WINDOW_SCALE, docId, width, height));
                                            }


                                    }

                                    @Override
                                    public void onWindowMove(int offsetX, int offsetY) {

                                        if (!(getParentViewGroup() instanceof FullScreenLayer))
                                            if (PPTWindow.this.iRouter.getLiveRoom().isTeacherOrAssistant()) {
                                                iRouter.getSubjectByKey(EventKey.RepositionPPTWindow).onNext(new Tuple(bjysc_PPT_WINDOW_MOVE, docId, offsetX, offsetY));
                                            }

                                    }
                                });
                                // In Normal mode the footer is also shown for non-student users
                                // who are not teachers or assistants, whom showTitleFooter skips.
                                if (shapePaint.getPPtEditMode() == PPTEditMode.Normal) {
                                    rlFooterContainer.setVisibility(View.VISIBLE);
                                }
                            }
                            // The page buttons are wired for every role; setPPTAuthView decides
                            // whether they are visible.
                            ivNextPage.setOnClickListener(v -> {
                                pptView.gotoNextPage();
                            });
                            ivPrevPage.setOnClickListener(v -> {
                                pptView.gotoPrevPage();
                            });
                        });
    }

    public PPTView getPPTView() {
        return pptView;
    }

    /**
     * Each of these four wrappers records receiveOrder before the base class changes the size.
     * Maximising hides the shadow, and users who are not teachers or assistants have the maximise
     * buttons hidden again after the base call.
     */
    public void maxInFull(boolean receiveOrder) {
        setReceiveOrder(receiveOrder);
        super.maxInFull();
        boundView.setVisibility(View.GONE);
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    public void maxInSync(boolean receiveOrder) {
        setReceiveOrder(receiveOrder);
        super.maxInSync();
        boundView.setVisibility(View.GONE);
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    /**
     * Resetting shows the shadow again. For users who are not teachers or assistants, both
     * maximise buttons are hidden.
     */
    public void resetInFull(boolean receiveOrder) {
        setReceiveOrder(receiveOrder);
        super.resetInFull();
        boundView.setVisibility(View.VISIBLE);
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxFull.setVisibility(View.GONE);
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    public void resetInSync(boolean receiveOrder) {
        setReceiveOrder(receiveOrder);
        super.resetInSync();
        boundView.setVisibility(View.VISIBLE);
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxSync.setVisibility(View.GONE);
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    /**
     * The page buttons appear only when the user has PPT authority and the page counter is not
     * hidden. The authority is also passed to pptView.setAnimPPTAuth.
     */
    public void setPPTAuthView(boolean hasPPTAuth) {
        if (hasPPTAuth && !shouldHidePageView) {
            ivPrevPage.setVisibility(View.VISIBLE);
            ivNextPage.setVisibility(View.VISIBLE);
        } else {
            ivPrevPage.setVisibility(View.GONE);
            ivNextPage.setVisibility(View.GONE);
        }
        pptView.setAnimPPTAuth(hasPPTAuth);
    }

    /**
     * Does nothing for students or other roles, so their bars stay as initPPTDoc left them.
     */
    public void hideTitleFooter() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.GONE);
            rlFooterContainer.setVisibility(View.GONE);
        }
    }

    public void showTitleFooter() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.VISIBLE);
            rlFooterContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreateContentView(Context context) {
        pptView = new PPTView(context);
        pptView.setPPTBackgroundColor(CommonUtils.getColorByAttributeId(context, R.attr.bjysc_base_window_bg_color));
        // The PPTView's own page view is hidden; the footer counter takes its place.
        pptView.hidePageView();
        pptView.setShowPaintOwnerEnable(true);
        pptView.setOnViewTapListener((view, x, y) -> {
            if (iRouter != null) {
                // A tap on the page background is published as BgSingleTapConfirmed with true.
                iRouter.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
            }
        });
        pptView.setPPTStatusListener(new PPTView.PPTStatusListener() {
            @Override
            public void onH5PageCountChange(String pptId, int total) {
                // Once set, an H5 document keeps its counter visible for the rest of the window's
                // life.
                hasPageCountChangeCallback = true;
                updatePageInfo(currentPage, total);
            }


            @Override
            public void onPPTViewAttached() {
                // Copies every current ShapePaint setting into the newly attached view, because
                // the listener callbacks report only later changes.
                pptView.setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
                pptView.setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
                pptView.setPaintColor(shapePaint.getShapeColor());
                pptView.setPaintTextSize(shapePaint.getTextSize());
                pptView.setShapeType(shapePaint.getShapeType());
                pptView.setPPTEditMode(shapePaint.getPPtEditMode());

                // 学生处理
                if (iRouter.getLiveRoom().getCurrentUser().getType() == LPUserType.Student) { // 学生只能看
                    pptView.setFlingEnable(false);
                    pptView.changeTouchAble(false);
                }

                // Button visibility here depends on shouldHidePageView, which stays false until
                // the first updatePageInfo call.
                setPPTAuthView(iRouter.getLiveRoom().getDocListVM().hasPPTAuth());
            }

            @Override
            public void onPageChange(LPAnimPPTPageChangeEndModel pageChangeEndModel, String pptName) {
                // The page is stored so a later page-count callback can reuse it; the total is
                // read from the view.
                currentPage = pageChangeEndModel.page;
                updatePageInfo(currentPage, pptView.getTotalPageNumber());
            }
        });
        pptView.setOnDoubleTapListener(new com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener() {
            @Override
            public void onDoubleTapConfirmed() {
            }

            @Override
            public void onDoubleTapOnShape(Shape shape) {
                // The shape must be a TextShape; any other type throws a ClassCastException here.
                iRouter.getSubjectByKey(EventKey.EditTextShape).onNext(((TextShape) shape).getText());
            }
        });
        pptView.setPPTErrorListener(new PPTView.OnPPTErrorListener() {
            @Override
            public void onAnimPPTLoadError(int i, String errorMessage) {
                // 动画PPT加载超时
                if (i == -10086) {
                    // The dialog is built once and then reused, so its message keeps the
                    // errorMessage of the first error. Skip turns animation off and reload
                    // retries; both close the dialog. Other error codes are ignored.
                    if (pptErrorDialog == null) {
                        pptErrorDialog = new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue).setMainDisplayText(errorMessage + "\n" + getString(R.string.anim_ppt_error_suggestion_over_time))
                                .setNegative(getString(R.string.anim_ppt_error_skip_anim), (dialog, which) -> {
                                    if (pptView != null) {
                                        pptView.setAnimPPTEnable(false);
                                    }
                                    dialog.dismiss();
                                })
                                .setPositive(getString(R.string.anim_ppt_error_reload), (dialog, which) -> {
                                    if (pptView != null) {
                                        pptView.reloadAnimPPT();
                                    }
                                    dialog.dismiss();
                                });
                    }
                    pptErrorDialog.show();
                }
            }

            @Override
            public void onAnimPPTLoadFinish() {
                // A finished load closes the error dialog if it is still on screen.
                if (pptErrorDialog != null && pptErrorDialog.isShowing()) {
                    pptErrorDialog.dismiss();
                }
            }
        });
        rlContentContainer.addView(pptView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentOuterContainer.getLayoutParams();
        lp.removeRule(RelativeLayout.ABOVE);
        lp.removeRule(RelativeLayout.BELOW);
        // The bars lie over the document (bjy_group_window_titled), so a press on a bar's free part
        // moves or raises the window instead of reaching the page under it.
        View.OnTouchListener bar = (v, e) -> onTouchEvent(dragScaleRelativeLayout, e);
        rlTitleContainer.setOnTouchListener(bar);
        rlFooterContainer.setOnTouchListener(bar);
    }

    @Override
    protected void onCreateFooterView(Context context) {
        // Inflates the footer into rlFooterContainer and keeps the counter, page buttons and
        // remarks button; initRemarks and initPPTDoc depend on these being set.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_footer, rlFooterContainer);

        pptPage = view.findViewById(R.id.window_center_pageNumber);

        ivPrevPage = view.findViewById(R.id.window_titled_prev_page);
        ivNextPage = view.findViewById(R.id.window_titled_next_page);
        mWindowPptRemarks = view.findViewById(R.id.window_ppt_remarks);
    }

    @Override
    protected void onCreateTopView(Context context) {
        // The title layout is inflated straight into rlTitleContainer, and no view from it is kept
        // here.
        LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_top, rlTitleContainer);
    }


    @Override
    public void onDestroy() {
        // Unregistering comes first so no ShapePaint callback reaches the view after it is
        // destroyed. pptView is then set to null, so the dialog callbacks' null checks skip it.
        if (shapePaint != null) {
            shapePaint.unregisterShapePaintListener(this);
        }
        if (pptView != null) {
            pptView.destroy();
        }
        pptView = null;
        LPRxUtils.dispose(disposableOfDocAllRes);
        super.onDestroy();
    }

    @Override
    public void onShapeColorChange(int color) {
        pptView.setPaintColor(color);
    }

    @Override
    public void onShapeEditModeChange(PPTEditMode pptEditMode) {
        pptView.setPPTEditMode(pptEditMode);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float doodleStrokeWidth) {
        pptView.setShapeStrokeWidth(doodleStrokeWidth);
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float customShapeStrokeWidth) {
        pptView.setCustomShapeStrokeWidth(customShapeStrokeWidth);
    }

    @Override
    public void onShapeTextSizeChange(int textSize) {
        pptView.setPaintTextSize(textSize);
    }

    @Override
    public void onShapeTypeChange(ShapeType shapeType) {
        pptView.setShapeType(shapeType);
    }

    @Override
    public String getId() {
        return docId;
    }

    @Override
    public void onSendDrawTextConfirmed(String msg, String id) {
        pptView.sendDrawTextConfirmed(msg, id);
    }

}
