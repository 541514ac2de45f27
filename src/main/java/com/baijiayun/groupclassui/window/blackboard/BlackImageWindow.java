package com.baijiayun.groupclassui.window.blackboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

/**
 * The blackboard (document "0", page 0): one whiteboard as tall as all blackboard pages inside a
 * scroll view. Shapes drawn on it go to the room, and the room's shapes for it are drawn on it;
 * the drawing settings come from the ShapePaint. A picture picked in select mode is announced as
 * BitmapShapeSelected.
 */
public class BlackImageWindow extends BaseWindow implements ShapePaint.IShapePaintListener,
        WhiteboardView.ShapeSendListener {
    public static final String BLACKBOARD_DOC_ID = "0";

    private BlackboardScrollView scrollView;
    private WhiteboardView whiteboardView;
    private ShapeDispatcher shapeDispatcher;
    private ShapeVM shapeVM;
    private ShapePaint shapePaint;
    private final Gson gson = new Gson();

    public BlackImageWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        scrollView = new BlackboardScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        whiteboardView = new WhiteboardView(context);
        whiteboardView.setIdentity(BLACKBOARD_DOC_ID, 0, 0);
        content.addView(whiteboardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    /** joins the whiteboard to the room's shapes and asks for the shapes already drawn */
    public void initListener() {
        if (iRouter == null || iRouter.getLiveRoom() == null) return;
        LiveRoom liveRoom = iRouter.getLiveRoom();
        IUserModel me = liveRoom.getCurrentUser();
        shapeDispatcher = new ShapeDispatcher();
        shapeDispatcher.setUser(me.getNumber(), me.getName(), liveRoom.isTeacherOrAssistant());
        shapeDispatcher.addWhiteboard(whiteboardView);
        whiteboardView.setShapeSendListener(this);
        // a picture picked in select mode is the one the picture settings act on
        whiteboardView.setOnShapeSelectedListener(shape -> {
            if (shape instanceof BitmapShape) iRouter.getSubjectByKey(EventKey.BitmapShapeSelected).onNext(shape);
        });
        whiteboardView.setPPTEditMode(LPConstants.PPTEditMode.Normal);
        shapeVM = liveRoom.newShapeVM(shapeDispatcher);
        shapeVM.requestPageAllShape(BLACKBOARD_DOC_ID, 0);
    }

    public WhiteboardView getWhiteboardView() {
        return whiteboardView;
    }

    public void setShapePaint(ShapePaint shapePaint) {
        if (this.shapePaint != null) this.shapePaint.unregisterShapePaintListener(this);
        this.shapePaint = shapePaint;
        shapePaint.registerShapePaintListener(this);
        whiteboardView.setShapeColor(shapePaint.getShapeColor());
        whiteboardView.setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
        whiteboardView.setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
        whiteboardView.setPaintTextSize(shapePaint.getTextSize());
    }

    /** scrolls to a fraction (0..1) of the blackboard's scroll range */
    public void scrollTo(float fraction) {
        scrollView.post(() -> {
            int range = Math.max(0, whiteboardView.getHeight() - scrollView.getHeight());
            scrollView.scrollTo(0, (int) (range * fraction));
        });
    }

    /** erases the shapes of the blackboard this user may erase, for the room */
    public void eraseShapes() {
        if (shapeDispatcher == null) return;
        String tag = shapeDispatcher.eraseShapes(BLACKBOARD_DOC_ID, 0);
        if (!tag.isEmpty() && shapeVM != null) shapeVM.eraseShapes(BLACKBOARD_DOC_ID, 0, tag);
    }

    /** erases one picture shape of the blackboard, for the room */
    public void eraseBitmapShape(String id) {
        if (id == null) return;
        whiteboardView.onShapeDelete(Collections.singletonList(id));
        if (shapeVM != null) shapeVM.eraseShapes(BLACKBOARD_DOC_ID, 0, id);
    }

    @Override
    public void onSendShape(WhiteboardView whiteboard, Shape shape) {
        if (shapeVM != null) shapeVM.sendShape(shapeSignal(whiteboard, shape));
    }

    @Override
    public void onUpdateShape(WhiteboardView whiteboard, Shape shape) {
        if (shapeVM != null) shapeVM.updateShape(shapeSignal(whiteboard, shape));
    }

    private JsonObject shapeSignal(WhiteboardView whiteboard, Shape shape) {
        JsonObject body = new JsonObject();
        body.addProperty("doc_id", whiteboard.getDocId());
        body.addProperty("page", whiteboard.getPageIndex());
        body.add("shape", gson.toJsonTree(LPShapeConverter.getModelFromShape(shape,
                whiteboard.getPageWidth(), whiteboard.getPageHeight())));
        return body;
    }

    @Override
    public void onShapeTypeChange(LPConstants.ShapeType shapeType) {
        whiteboardView.setCustomShapeType(shapeType);
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode pptEditMode) {
        whiteboardView.setPPTEditMode(pptEditMode);
    }

    @Override
    public void onShapeColorChange(int color) {
        whiteboardView.setShapeColor(color);
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float strokeWidth) {
        whiteboardView.setCustomShapeStrokeWidth(strokeWidth);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float strokeWidth) {
        whiteboardView.setShapeStrokeWidth(strokeWidth);
    }

    @Override
    public void onShapeTextSizeChange(int textSize) {
        whiteboardView.setPaintTextSize(textSize);
    }

    @Override
    public void onSendDrawTextConfirmed(String msg, String documentId) {
        if (documentId == null || BLACKBOARD_DOC_ID.equals(documentId) || whiteboardView.isEditingText()) {
            whiteboardView.sendDrawTextConfirmed(msg);
        }
    }

    @Override
    public void onDestroy() {
        if (shapePaint != null) shapePaint.unregisterShapePaintListener(this);
        if (shapeDispatcher != null) shapeDispatcher.removeWhiteboard(whiteboardView);
        if (shapeVM != null) shapeVM.destroy();
        whiteboardView.destroy();
        super.onDestroy();
    }
}
