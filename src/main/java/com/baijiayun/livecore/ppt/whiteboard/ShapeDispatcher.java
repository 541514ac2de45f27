/*
 * Routes the room's shape events to the page views whose document id and page number match, and
 * fans the drawing settings out to every registered view. Events may arrive on any thread:
 * onShapeReceived reposts itself to the main thread before it touches a view. The user identity,
 * the remarks flag and the paint-owner flag are kept here so that views registered later start
 * with them. Erasing and text confirmation pick views by the same document and page match, then
 * merge or stop at the first hit.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes the room's shape events (shape_add, shape_update, shape_del, shape_all_res: doc_id, page
 * and the shape models) to the page views showing that document page, and hands the drawing
 * settings to every registered page.
 */
public class ShapeDispatcher implements ShapeVM.LPShapeReceiverListener {
    /**
     * Copy-on-write, so every loop here walks a snapshot, and a view added or removed during a
     * loop does not disturb it. The contains check in addWhiteboard keeps each view in the list
     * once.
     */
    private final List<WhiteboardView> whiteboards = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper; onShapeReceived posts through it when it is called from another
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private boolean animPPTEnabled;
    private boolean canEraseAll;
    /**
     * User, remarks and paint-owner values are kept so addWhiteboard can give them to views
     * registered later.
     */
    private String userNumber;
    private String userName;
    /**
     * Starts true, the same default as the view's own flag.
     */
    private boolean remarksEnable = true;
    private boolean showPaintOwner;

    public void setAnimPPTEnabled(boolean animPPTEnabled) {
        this.animPPTEnabled = animPPTEnabled;
    }

    public boolean isAnimPPTEnabled() {
        return animPPTEnabled;
    }

    /** who draws here; teacher and assistant erase every shape of a page, others their own */
    public void setUser(String number, String name, boolean canEraseAll) {
        this.userNumber = number;
        this.userName = name;
        this.canEraseAll = canEraseAll;
        // canEraseAll stays here and is passed to each view on every eraseShapes call; only the
        // number and name are pushed to the views.
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setUser(number, name);
    }

    /**
     * Only the user, remarks and paint-owner values are replayed. Colour, stroke widths, edit
     * mode, tool and listeners set earlier reach only the views that were registered when they
     * were set. Registering a view twice re-applies the values but keeps a single entry.
     */
    public void addWhiteboard(WhiteboardView whiteboard) {
        whiteboard.setUser(userNumber, userName);
        whiteboard.setRemarksEnable(remarksEnable);
        whiteboard.setShowPaintOwnerEnable(showPaintOwner);
        if (!whiteboards.contains(whiteboard)) whiteboards.add(whiteboard);
    }

    /**
     * Removal goes by equals; a view that is not registered leaves the list unchanged.
     */
    public void removeWhiteboard(Whiteboard whiteboard) {
        whiteboards.remove(whiteboard);
    }

    public List<WhiteboardView> getWhiteboards() {
        // Returns the live list, not a copy, so later registrations show through it.
        return whiteboards;
    }

    /**
     * Several views can show the same page, so every match is returned. A null docId matches none.
     * Example: docId "0" with page 7 matches a view whose pageId is 7, because getPageIndex
     * returns the page id on document "0".
     */
    private List<WhiteboardView> pages(String docId, int page) {
        List<WhiteboardView> found = new ArrayList<>();
        for (WhiteboardView whiteboard : whiteboards) {
            if (docId != null && docId.equals(whiteboard.getDocId()) && page == whiteboard.getPageIndex()) {
                found.add(whiteboard);
            }
        }
        return found;
    }

    @Override
    public void onShapeReceived(final JsonObject json) {
        // invalidate and the views' shape lists are touched below, so the same json is handled
        // again on the main thread and this call returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onShapeReceived(json));
            return;
        }
        // Missing fields get defaults. No message_type falls through to the default case. No
        // doc_id gives null, which matches no view. No page means page 0.
        String type = json.has("message_type") ? json.get("message_type").getAsString() : "";
        String docId = json.has("doc_id") ? json.get("doc_id").getAsString() : null;
        int page = json.has("page") ? json.get("page").getAsInt() : 0;
        for (WhiteboardView whiteboard : pages(docId, page)) {
            switch (type) {
                case "shape_add":
                    // gson parses inside the loop, so each matched view gets its own model object.
                    whiteboard.onShapeAdd(gson.fromJson(json.get("shape"), LPShapeModel.class));
                    break;
                case "shape_update":
                    whiteboard.onShapeUpdate(gson.fromJson(json.get("shape"), LPShapeModel.class));
                    break;
                case "shape_del":
                    String tag = json.has("tag") ? json.get("tag").getAsString() : "";
                    // The tag holds comma-separated shape ids, e.g. "a1,b2" becomes ["a1", "b2"].
                    whiteboard.onShapeDelete(Arrays.asList(tag.split(",")));
                    break;
                case "shape_all_res":
                    // When there is no shapes array the list stays empty, and onShapeAll then
                    // clears the page, because it replaces everything shown.
                    List<LPShapeModel> models = new ArrayList<>();
                    if (json.has("shapes")) {
                        for (JsonElement e : json.getAsJsonArray("shapes")) {
                            models.add(gson.fromJson(e, LPShapeModel.class));
                        }
                    }
                    whiteboard.onShapeAll(models);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Erases the shapes of a page this user may erase.
     *
     * @return the erased shapes' ids, comma-joined (the tag the room removes them by); empty when
     * nothing was erased
     */
    public String eraseShapes(String docId, int index) {
        // Each matching view erases by canEraseAll and the ids are concatenated. Example: two
        // views on doc "d" page 2 returning ["a"] and ["b"] give "a,b"; if both held "a", it
        // appears twice.
        List<String> ids = new ArrayList<>();
        for (WhiteboardView whiteboard : whiteboards) {
            if (docId != null && docId.equals(whiteboard.getDocId()) && index == whiteboard.getPageIndex()) {
                ids.addAll(whiteboard.eraseShapes(canEraseAll));
            }
        }
        return TextUtils.join(",", ids);
    }

    /**
     * The typed text confirms the text shape being edited on the document's page (docId empty or
     * unknown: on whichever page edits one).
     */
    public void sendDrawTextConfirmed(String docId, String sentence) {
        // First pass: the editing view of this document; TextUtils.equals also matches two nulls.
        // The return makes sure only one view consumes the sentence.
        for (WhiteboardView whiteboard : whiteboards) {
            if (whiteboard.isEditingText() && TextUtils.equals(docId, whiteboard.getDocId())) {
                whiteboard.sendDrawTextConfirmed(sentence);
                return;
            }
        }
        for (WhiteboardView whiteboard : whiteboards) {
            if (whiteboard.isEditingText()) {
                whiteboard.sendDrawTextConfirmed(sentence);
                return;
            }
        }
    }

    public void forceTouchEnd() {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.forceTouchEnd();
    }

    public void invalidateCurrentPage() {
        // Runs on every view, so an empty text edit is dropped on all pages, not just the visible
        // one.
        for (WhiteboardView whiteboard : whiteboards) whiteboard.invalidateTextBoundary();
    }

    public void setCustomShapeStrokeWidth(float width) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setCustomShapeStrokeWidth(width);
    }

    /**
     * Picking a tool also switches every view to ShapeMode, so drawing starts without a separate
     * setPPTEditMode call.
     */
    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setCustomShapeType(shapeType);
            whiteboard.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
        }
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setDoubleTapScaleEnable(enable);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setOnDoubleTapListener(listener);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setOnViewTapListener(listener);
    }

    public void setPPTAuth(boolean pptAuth) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setPPTAuth(pptAuth);
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setPPTEditMode(mode);
    }

    public void setPaintColor(int color) {
        // The colour is read when a shape is created, so only shapes started afterwards use it.
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setShapeColor(color);
    }

    public void setPaintTextSize(int size) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setPaintTextSize(size);
    }

    public void setShapeStrokeWidth(float width) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setShapeStrokeWidth(width);
    }

    public void setTouchAble(boolean touchAble) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setTouchAble(touchAble);
    }

    public void setZoomable(boolean zoomable) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setZoomable(zoomable);
    }

    public void changePPTFlipEnable(boolean flipEnable) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setFlipEnable(flipEnable);
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setPPTShowWay(showWay);
    }

    public void setRemarksEnable(boolean enable) {
        // Kept for views registered later.
        remarksEnable = enable;
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setRemarksEnable(enable);
    }

    public void setShowPaintOwnerEnable(boolean show) {
        // Kept for views registered later; the views redraw at once.
        showPaintOwner = show;
        for (WhiteboardView whiteboard : whiteboards) whiteboard.setShowPaintOwnerEnable(show);
    }
}
