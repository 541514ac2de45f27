/*
 * A paging document viewer: a PPTViewPager fed by a PPTPageAdapter, with a page-number label in
 * the bottom end corner. attachLiveRoom has to run first. It creates the ShapeVM and the adapter,
 * hands over any settings made earlier, loads the document list, and subscribes on the main thread
 * to list changes, room page changes and student PPT auth changes. Every shown page passes through
 * onPageShown, which reports it to the status listener. For users with PPT auth it also sends
 * page_change, unless the fromRoom flag marks the change as coming from the room. Without auth,
 * viewPager.maxPageIndex caps the pager at the room's page. destroy stops the subscriptions and
 * releases the adapter and the view model.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The live room's course-ware view: the pages of one document (initPCParams), one per slide in a
 * pager, with the room's shapes on them and the drawing tools. Page turns of those who may turn
 * pages go to the room (page_change); the others follow the room and may look back, but not past
 * the page the room is on.
 */
public class PPTView extends FrameLayout implements WhiteboardView.ShapeSendListener,
        WhiteboardView.OnPageSelectedListener, WhiteboardView.OnWindowSizeListener {

    /**
     * Host callbacks: onPPTViewAttached fires at the end of attachLiveRoom, and onPageChange fires
     * for every shown page, whether it was turned locally, by the room or by a list reload.
     */
    public interface PPTStatusListener {
        void onH5PageCountChange(String pptId, int total);

        void onPPTViewAttached();

        void onPageChange(LPAnimPPTPageChangeEndModel pageChangeEndModel, String pptName);
    }

    public interface OnPPTErrorListener {
        void onAnimPPTLoadError(int code, String errorMessage);

        void onAnimPPTLoadFinish();
    }

    /**
     * Package-visible; this class writes its maxPageIndex, currentPageIndex and touchLocked fields
     * directly.
     */
    final PPTViewPager viewPager;
    private final TextView pageView;
    /**
     * Null until attachLiveRoom and again after destroy, which is why every setter checks it.
     */
    PPTPageAdapter adapter;
    /**
     * Lives as long as the view; attachLiveRoom gives it the current user and builds the room's
     * ShapeVM from it.
     */
    private final ShapeDispatcher shapeDispatcher = new ShapeDispatcher();
    private ShapeVM shapeVM;
    private LiveRoom liveRoom;
    /**
     * Null shows every entry of the room's document list; otherwise only the entries with this
     * docId are shown.
     */
    private String docId;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private static final Gson gson = new Gson();

    private int pptBgColor = Color.WHITE;
    /**
     * Copy of the doc list's hasPPTAuth, refreshed whenever student PPT auth changes; it sets the
     * page cap and decides whether local page turns are sent.
     */
    private boolean pptAuth;
    private boolean animPPTAuth;
    private boolean animPPTEnable = true;
    /**
     * True only while a room page change or a list reload moves the pager, so that onPageShown
     * doesn't send the move back as page_change.
     */
    private boolean fromRoom;
    private int roomPageIndex; // the room's page; a document opens at its first
    private PPTStatusListener statusListener;
    private OnPPTErrorListener errorListener;

    // settings given before the room is attached, handed to the pages then
    private OnViewTapListener onViewTapListener;
    private OnDoubleTapListener onDoubleTapListener;
    private LPConstants.LPPPTShowWay pptShowWay;
    private boolean touchAble = true;
    private boolean flingEnable = true;

    public PPTView(Context context) {
        super(context);
        viewPager = new PPTViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageView = new TextView(context);
        pageView.setTextColor(Color.GRAY);
        addView(pageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        // Every page selection, whether by swipe, gotoPage, the room or a reload, goes through
        // onPageShown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
    }

    /** the document this view shows (its id in the room's document list) */
    public void initPCParams(String docId) {
        this.docId = docId;
    }

    /**
     * initPCParams should come before this call, because the first setDocList here already filters
     * by docId.
     */
    public void attachLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        IUserModel me = liveRoom.getCurrentUser();
        shapeDispatcher.setUser(me.getNumber(), me.getName(), liveRoom.isTeacherOrAssistant());
        shapeVM = liveRoom.newShapeVM(shapeDispatcher);
        adapter = new PPTPageAdapter(this);
        adapter.setBackupPicHosts(shapeVM.getLPSDKContext().getBackupPicHosts());
        adapter.setDefaultPicHost(shapeVM.getLPSDKContext().getDefaultPicHost());
        // Settings made before attach were stored in fields because the adapter didn't exist yet;
        // they are handed over here.
        adapter.setOnViewTapListener(onViewTapListener);
        adapter.setOnDoubleTapListener(onDoubleTapListener);
        adapter.setPPTShowWay(pptShowWay);
        adapter.setTouchAble(touchAble);
        adapter.setFlipEnable(flingEnable);
        // Auth is read before setAdapter and setDocList, so the first page cap and the first page
        // report already use it.
        pptAuth = liveRoom.getDocListVM().hasPPTAuth();
        adapter.setPPTAuth(pptAuth);
        viewPager.setAdapter(adapter);
        // Loads the current list once; later changes arrive through the subscription below.
        setDocList(liveRoom.getDocListVM().getDocList());
        DocListVM docListVM = liveRoom.getDocListVM();
        disposables.add(docListVM.getObservableOfDocListChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setDocList));
        disposables.add(docListVM.getObservableOfPCDocPageChange().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomPageChange));
        disposables.add(docListVM.getPublishSubjectOfStudentPPTAuth().observeOn(AndroidSchedulers.mainThread())
                .subscribe(numbers -> {
                    pptAuth = docListVM.hasPPTAuth();
                    adapter.setPPTAuth(pptAuth);
                    updatePageLimit();
                }));
        if (statusListener != null) statusListener.onPPTViewAttached();
    }

    /**
     * Keeps this document's entries in list order, then recomputes the cap, updates the label and
     * reports the current page. Example: with docId "a" and a list of entries for docs b, a, a,
     * the pages are the two "a" entries.
     */
    private void setDocList(List<LPDocListViewModel.DocModel> all) {
        if (adapter == null) return;
        List<LPDocListViewModel.DocModel> pages = new ArrayList<>();
        for (LPDocListViewModel.DocModel model : all) {
            if (docId == null || docId.equals(model.docId)) pages.add(model);
        }
        adapter.setData(pages);
        updatePageLimit();
        updatePageView();
        // An empty list leaves the label reading 1/0 and reports nothing.
        if (pages.isEmpty()) return;
        fromRoom = true; // the page shown is reported to the listener, not sent to the room
        // The pager may not fire a selection after setData, so the current page is reported here
        // directly.
        onPageShown(viewPager.getCurrentItem());
        fromRoom = false;
    }

    /** those who may turn pages go up to the last page; the others up to the room's page */
    private void updatePageLimit() {
        if (pptAuth) {
            viewPager.maxPageIndex = Math.max(getTotalPageNumber() - 1, 0);
        } else {
            // Example: with the room on page 3, 10 pages give a cap of 3 and 2 pages give 1; no
            // pages give 0.
            viewPager.maxPageIndex = Math.min(roomPageIndex, Math.max(getTotalPageNumber() - 1, 0));
        }
        // Keeps the pager's own index in step with the item it shows after the cap changes.
        viewPager.currentPageIndex = viewPager.getCurrentItem();
    }

    /**
     * Applies the room's page: ignores other documents and pages outside the list, then moves
     * without animation and marks the move as coming from the room so it is not sent back.
     */
    private void onRoomPageChange(LPDocListViewModel.DocPageModel model) {
        if (docId != null && !docId.equals(model.docId)) return;
        if (model.page < 0 || model.page >= getTotalPageNumber()) return;
        roomPageIndex = model.page;
        // Without auth the cap becomes the room's page, also when the room goes back.
        if (!pptAuth) viewPager.maxPageIndex = model.page;
        fromRoom = true;
        // Without smooth scrolling, ViewPager dispatches onPageSelected inside this call, so
        // onPageShown runs while fromRoom is still true; if the pager is already on that page,
        // nothing fires.
        viewPager.setCurrentItem(model.page, false);
        fromRoom = false;
        viewPager.currentPageIndex = viewPager.getCurrentItem();
    }

    /**
     * Every shown page goes through here: the pager's index and the label are updated, the status
     * listener is told, and page_change is sent only for a local turn by a user with auth.
     */
    private void onPageShown(int position) {
        viewPager.currentPageIndex = position;
        updatePageView();
        LPDocListViewModel.DocModel model = currentDoc();
        if (statusListener != null) {
            LPAnimPPTPageChangeEndModel change = new LPAnimPPTPageChangeEndModel();
            change.page = position;
            // The name is null when the position has no document entry.
            statusListener.onPageChange(change, model == null ? null : model.name);
        }
        // shapeVM is null before attach and after destroy, so no page_change goes out then.
        if (!fromRoom && pptAuth && model != null && shapeVM != null) {
            JsonObject body = new JsonObject();
            body.addProperty("docId", model.docId);
            body.addProperty("page", position);
            shapeVM.getLPSDKContext().getRoomServer().sendSignal("page_change", body);
        }
    }

    private void updatePageView() {
        // Shows 1-based numbers: current item 2 of 10 pages reads 3/10.
        pageView.setText((viewPager.getCurrentItem() + 1) + "/" + getTotalPageNumber());
    }

    /**
     * Null before attach, and when the pager's item lies outside the adapter's list.
     */
    private LPDocListViewModel.DocModel currentDoc() {
        if (adapter == null) return null;
        int position = viewPager.getCurrentItem();
        return position >= 0 && position < adapter.docModels.size() ? adapter.docModels.get(position) : null;
    }

    /** the page view of the current page, if it is one */
    public WhiteboardView getCurrentWhiteboard() {
        // Looks for the child whose tag equals the current item as an Integer, so each page view's
        // tag must be its position; returns null while that view is not a child.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof WhiteboardView && Integer.valueOf(viewPager.getCurrentItem()).equals(child.getTag())) {
                return (WhiteboardView) child;
            }
        }
        return null;
    }

    /**
     * Rejects positions outside the list and, without auth, beyond the cap; the smooth move then
     * goes through onPageShown, which sends page_change where allowed.
     */
    private void gotoPage(int position) {
        if (position < 0 || position >= getTotalPageNumber()) return;
        if (!pptAuth && position > viewPager.maxPageIndex) return;
        viewPager.setCurrentItem(position);
    }

    public void gotoNextPage() {
        gotoPage(viewPager.getCurrentItem() + 1);
    }

    public void gotoPrevPage() {
        gotoPage(viewPager.getCurrentItem() - 1);
    }

    public int getTotalPageNumber() {
        return adapter == null ? 0 : adapter.docModels.size();
    }

    public int getCurrentPageIndex() {
        return viewPager.getCurrentItem();
    }

    /** where the current page is on the screen, for the laser pointer */
    public void getPPTPagePositionInfo(LaserShapeLayer.LaserPositionInfo info) {
        WhiteboardView page = getCurrentWhiteboard();
        // Nothing is written when no current page view exists, so info keeps its earlier values.
        if (page == null) return;
        info.docId = page.getDocId();
        info.page = page.getPageIndex();
        // Without a drawable, a rect the size of the whole view is used.
        RectF rect = page.getDrawable() != null ? page.getDisplayRect() : new RectF(0, 0, page.getWidth(), page.getHeight());
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        // Offsets the rect by the view's place on screen; for a page at (40, 100), a rect starting
        // at (0, 0) moves to (40, 100).
        rect.offset(at[0], at[1]);
        info.pageRect.set(rect);
    }

    // ---- shapes

    ShapeDispatcher getShapeDispatcher() {
        return shapeDispatcher;
    }

    ShapeVM getShapeVM() {
        return shapeVM;
    }

    /**
     * Null before attach and after destroy.
     */
    DocListVM getDocListVM() {
        return liveRoom == null ? null : liveRoom.getDocListVM();
    }

    int getPPTBgColor() {
        return pptBgColor;
    }

    boolean getPPTAuth() {
        return pptAuth;
    }

    /** the room's shape signal for a shape drawn on this whiteboard page */
    public static JsonObject shapeSignal(WhiteboardView whiteboard, Shape shape) {
        JsonObject body = new JsonObject();
        // doc_id and page place the shape, and the shape model is built with the page's width and
        // height through LPShapeConverter.
        body.addProperty("doc_id", whiteboard.getDocId());
        body.addProperty("page", whiteboard.getPageIndex());
        body.add("shape", gson.toJsonTree(LPShapeConverter.getModelFromShape(shape,
                whiteboard.getPageWidth(), whiteboard.getPageHeight())));
        return body;
    }

    @Override
    public void onSendShape(WhiteboardView whiteboard, Shape shape) {
        // Shapes drawn before attach or after destroy are dropped, because shapeVM is null then.
        if (shapeVM != null) shapeVM.sendShape(shapeSignal(whiteboard, shape));
    }

    @Override
    public void onUpdateShape(WhiteboardView whiteboard, Shape shape) {
        if (shapeVM != null) shapeVM.updateShape(shapeSignal(whiteboard, shape));
    }

    @Override
    public void onPageSelected(int position) {
        // A page chosen on a whiteboard goes through the same bounds and auth checks as
        // gotoNextPage and gotoPrevPage.
        gotoPage(position);
    }

    @Override
    public void onWindowSizeChange(int width, int height) {
        // A window size change redraws the current page.
        if (adapter != null) adapter.invalidateCurrentPage();
    }

    /** erases the current page's shapes (those this user may erase) for the room */
    public void eraseShapes() {
        LPDocListViewModel.DocModel model = currentDoc();
        if (model == null) return;
        // For the document with id "0" the page is named by its pageId; for other documents it is
        // named by the entry's index.
        adapter.eraseShapesOnPage(model.docId, "0".equals(model.docId) ? model.pageId : model.index);
    }

    /** msg: the typed text; id: the document it is typed on */
    public void sendDrawTextConfirmed(String msg, String id) {
        // The adapter takes the id first and the text second, the reverse of this method's
        // parameters.
        if (adapter != null) adapter.sendDrawTextConfirmed(id, msg);
    }

    public void invalidateCurrentPage() {
        if (adapter != null) adapter.invalidateCurrentPage();
    }

    public void forceTouchEnd() {
        if (adapter != null) adapter.forceTouchEnd();
    }

    // ---- settings

    public void setPPTBackgroundColor(int color) {
        // Kept so the pages can read it through getPPTBgColor, and also painted behind the pager.
        pptBgColor = color;
        setBackgroundColor(color);
    }

    public void hidePageView() {
        pageView.setVisibility(View.GONE);
    }

    public void setShowPaintOwnerEnable(boolean show) {
        shapeDispatcher.setShowPaintOwnerEnable(show);
    }

    /** whether the pages may be drawn on */
    public void setRemarksEnable(boolean enable) {
        shapeDispatcher.setRemarksEnable(enable);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
        if (adapter != null) adapter.setOnViewTapListener(listener);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
        if (adapter != null) adapter.setOnDoubleTapListener(listener);
    }

    public void setPPTStatusListener(PPTStatusListener listener) {
        statusListener = listener;
    }

    public void setPPTErrorListener(OnPPTErrorListener listener) {
        errorListener = listener;
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        pptShowWay = showWay;
        if (adapter != null) adapter.setPPTShowWay(showWay);
    }

    public void setAnimPPTAuth(boolean auth) {
        animPPTAuth = auth;
    }

    /** animated pages are not played in the live room here: its pages are always shown as pictures */
    public void setAnimPPTEnable(boolean enable) {
        animPPTEnable = enable;
    }

    /** loads the pages again */
    public void reloadAnimPPT() {
        // Rebuilds the pages from the doc list; does nothing before attach or after destroy.
        if (adapter != null && liveRoom != null) setDocList(liveRoom.getDocListVM().getDocList());
    }

    public void setCustomShapeStrokeWidth(float width) {
        if (adapter != null) adapter.setCustomShapeStrokeWidth(width);
    }

    public void setShapeStrokeWidth(float width) {
        if (adapter != null) adapter.setShapeStrokeWidth(width);
    }

    public void setPaintColor(int color) {
        if (adapter != null) adapter.setPaintColor(color);
    }

    public void setPaintTextSize(int size) {
        if (adapter != null) adapter.setPaintTextSize(size);
    }

    /** a drawing tool: the pages draw it, so the pager leaves the touches to them */
    public void setShapeType(LPConstants.ShapeType shapeType) {
        if (adapter == null) return;
        adapter.setCustomShapeType(shapeType);
        // Shape touch stays on after this; only setPPTEditMode with Normal or null turns it off.
        viewPager.setShapeTouchEnable(true);
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        if (adapter == null) return;
        adapter.setPPTEditMode(mode);
        // Any mode other than Normal hands touches to the pages.
        viewPager.setShapeTouchEnable(mode != null && mode != LPConstants.PPTEditMode.Normal);
    }

    public void setZoomable(boolean zoomable) {
        if (adapter != null) adapter.setZoomable(zoomable);
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        if (adapter != null) adapter.setDoubleTapScaleEnable(enable);
    }

    /** whether a flick on a page turns it */
    public void setFlingEnable(boolean enable) {
        flingEnable = enable;
        if (adapter != null) adapter.setFlipEnable(enable);
    }

    /** false: the pages and the pager take no touches (only looking) */
    public void changeTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        // The pager reads touchLocked directly, while the adapter passes the flag on to the pages.
        viewPager.touchLocked = !touchAble;
        if (adapter != null) adapter.setTouchAble(touchAble);
    }

    public void destroy() {
        // Subscriptions stop first, so no room event reaches the view while it is being torn down.
        disposables.clear();
        // the pages are handed back before the adapter lets go of the dispatcher
        viewPager.setAdapter(null);
        if (adapter != null) adapter.destroy();
        adapter = null;
        // Setters do nothing from here on, because adapter is null.
        if (shapeVM != null) shapeVM.destroy();
        shapeVM = null;
        liveRoom = null;
        statusListener = null;
        errorListener = null;
    }
}
