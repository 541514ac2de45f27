/*
 * Shows the blackboard, a single whiteboard for document "0" held in a vertical scroll view.
 * onCreateView builds the views. initListener then links the whiteboard to the room through
 * WhiteboardLink and must run after the router is set; it also asks for the shapes already drawn.
 * Drawing settings arrive through setShapePaint. The erase calls remove shapes locally and in the
 * room. onDestroy releases the link before the base window.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.Collections;

/**
 * The blackboard (document "0", page 0): one whiteboard as tall as all blackboard pages inside a
 * scroll view. Shapes drawn on it go to the room, and the room's shapes for it are drawn on it;
 * the drawing settings come from the ShapePaint. A picture picked in select mode is announced as
 * BitmapShapeSelected.
 */
public class BlackImageWindow extends BaseWindow {
    /**
     * The document id the room uses for the blackboard; the whiteboard identity, the shape request
     * and picture erasing all use it.
     */
    public static final String BLACKBOARD_DOC_ID = "0";

    private BlackboardScrollView scrollView;
    private WhiteboardView whiteboardView;
    private WhiteboardLink whiteboardLink;
    private ShapeVM shapeVM;

    public BlackImageWindow(Context context) {
        super(context);
        // not dragged as a window: the finger scrolls the blackboard
        getView().setOnTouchListener(null);
    }

    @Override
    protected View onCreateView(Context context) {
        scrollView = new BlackboardScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        whiteboardView = new WhiteboardView(context);
        // Binds the whiteboard to document "0", page 0, so it draws only the shapes that belong to
        // the blackboard.
        whiteboardView.setIdentity(BLACKBOARD_DOC_ID, 0, 0);
        whiteboardLink = new WhiteboardLink(whiteboardView);
        content.addView(whiteboardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The content wraps its height inside the scroll view, so how far the board scrolls
        // depends on the whiteboard's own height.
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    /** joins the whiteboard to the room's shapes and asks for the shapes already drawn */
    public void initListener() {
        // Without a router or live room nothing is linked, and shapeVM stays null.
        if (iRouter == null || iRouter.getLiveRoom() == null) return;
        // a picture picked in select mode is the one the picture settings act on
        whiteboardView.setOnShapeSelectedListener(shape -> {
            // Only picture shapes are announced; selecting any other shape sends nothing.
            if (shape instanceof BitmapShape) iRouter.getSubjectByKey(EventKey.BitmapShapeSelected).onNext(shape);
        });
        whiteboardView.setPPTEditMode(LPConstants.PPTEditMode.Normal);
        // The link returns the shape view model, which is kept here for erasing single pictures.
        shapeVM = whiteboardLink.join(iRouter.getLiveRoom());
        whiteboardLink.setTextInput(iRouter);
        // The request is sent after joining, so the shapes it returns reach a whiteboard that is
        // already listening.
        shapeVM.requestPageAllShape(BLACKBOARD_DOC_ID, 0);
    }

    public WhiteboardView getWhiteboardView() {
        return whiteboardView;
    }

    public void setShapePaint(ShapePaint shapePaint) {
        whiteboardLink.setShapePaint(shapePaint);
    }

    /** scrolls to a fraction (0..1) of the blackboard's scroll range */
    public void scrollTo(float fraction) {
        // Posted so it runs after layout, once both heights are real. For a 3000-pixel whiteboard
        // in a 1000-pixel view, fraction 0.5 scrolls to 1000.
        scrollView.post(() -> {
            // When the board fits in the view the range is 0, so any fraction stays at the top.
            int range = Math.max(0, whiteboardView.getHeight() - scrollView.getHeight());
            scrollView.scrollTo(0, (int) (range * fraction));
        });
    }

    /** erases the shapes of the blackboard this user may erase, for the room */
    public void eraseShapes() {
        whiteboardLink.eraseShapes();
    }

    /** erases one picture shape of the blackboard, for the room */
    public void eraseBitmapShape(String id) {
        if (id == null) return;
        // The shape is removed from the screen first. It goes to the room only if initListener has
        // created shapeVM.
        whiteboardView.onShapeDelete(Collections.singletonList(id));
        if (shapeVM != null) shapeVM.eraseShapes(BLACKBOARD_DOC_ID, 0, id);
    }

    @Override
    public void onDestroy() {
        // The link is torn down before the base window runs its own cleanup.
        whiteboardLink.destroy();
        super.onDestroy();
    }
}
