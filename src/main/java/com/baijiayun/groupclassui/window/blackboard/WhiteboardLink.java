/*
 * Binds one WhiteboardView to the live room and to a ShapePaint. join creates a ShapeDispatcher
 * for the current user, registers the whiteboard with it and asks the room for a ShapeVM. From
 * then on, shapes the whiteboard sends or updates go to that ShapeVM as shape signals.
 * setShapePaint copies the paint's settings onto the whiteboard and keeps them in step through the
 * paint's change callbacks. Until join has run, drawing and erasing reach nobody; destroy undoes
 * both links and destroys the whiteboard.
 */
package com.baijiayun.groupclassui.window.blackboard;

import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

/**
 * The whiteboard of the blackboard or of a small blackboard, joined to the room and to the
 * ShapePaint: shapes drawn on it go to the room, the room's shapes for it are drawn on it, and the
 * drawing settings follow the ShapePaint.
 */
public class WhiteboardLink implements ShapePaint.IShapePaintListener, WhiteboardView.ShapeSendListener {
    private final WhiteboardView whiteboardView;
    /**
     * Null until join; its presence marks the link as joined.
     */
    private ShapeDispatcher shapeDispatcher;
    /**
     * Created by join; all sends, updates and erases to the room go through it and are dropped
     * while it is null.
     */
    private ShapeVM shapeVM;
    private ShapePaint shapePaint;

    public WhiteboardLink(WhiteboardView whiteboardView) {
        this.whiteboardView = whiteboardView;
    }

    /** joins the whiteboard to the room's shapes, once; returns the room's shapes */
    public ShapeVM join(LiveRoom liveRoom) {
        // Repeated calls skip the setup and hand back the same ShapeVM, so a different room passed
        // later is ignored.
        if (shapeDispatcher == null) {
            IUserModel me = liveRoom.getCurrentUser();
            shapeDispatcher = new ShapeDispatcher();
            // The user's number, name and teacher-or-assistant flag go to the dispatcher along
            // with its whiteboard.
            shapeDispatcher.setUser(me.getNumber(), me.getName(), liveRoom.isTeacherOrAssistant());
            shapeDispatcher.addWhiteboard(whiteboardView);
            whiteboardView.setShapeSendListener(this);
            shapeVM = liveRoom.newShapeVM(shapeDispatcher);
        }
        return shapeVM;
    }

    public void setShapePaint(ShapePaint shapePaint) {
        // Dropping the old paint first keeps a replaced paint from still steering this whiteboard.
        if (this.shapePaint != null) this.shapePaint.unregisterShapePaintListener(this);
        this.shapePaint = shapePaint;
        shapePaint.registerShapePaintListener(this);
        // The paint's current values are applied at once, so the whiteboard matches it before any
        // change callback arrives.
        whiteboardView.setShapeColor(shapePaint.getShapeColor());
        whiteboardView.setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
        whiteboardView.setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
        whiteboardView.setPaintTextSize(shapePaint.getTextSize());
        whiteboardView.setPPTEditMode(shapePaint.getPPtEditMode());
        whiteboardView.setCustomShapeType(shapePaint.getShapeType());
    }

    /** a text started or double tapped on the whiteboard is typed in the room's text input */
    public void setTextInput(IRouter router) {
        whiteboardView.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public void onDoubleTapConfirmed() {
            }

            @Override
            public void onDoubleTapOnShape(Shape shape) {
                // The tapped text shape's text is published on the router's EditTextShape subject
                // for the text input to edit.
                router.getSubjectByKey(EventKey.EditTextShape).onNext(((TextShape) shape).getText());
            }
        });
    }

    /** erases the shapes of the whiteboard this user may erase, for the room */
    public void eraseShapes() {
        // Without join there is no dispatcher and nothing to erase.
        if (shapeDispatcher == null) return;
        String docId = whiteboardView.getDocId();
        // The dispatcher erases locally and returns a tag; an empty tag means nothing is sent to
        // the room.
        String tag = shapeDispatcher.eraseShapes(docId, 0);
        if (!tag.isEmpty() && shapeVM != null) shapeVM.eraseShapes(docId, 0, tag);
    }

    @Override
    public void onSendShape(WhiteboardView whiteboard, Shape shape) {
        // Shapes drawn before join are not sent.
        if (shapeVM != null) shapeVM.sendShape(PPTView.shapeSignal(whiteboard, shape));
    }

    @Override
    public void onUpdateShape(WhiteboardView whiteboard, Shape shape) {
        if (shapeVM != null) shapeVM.updateShape(PPTView.shapeSignal(whiteboard, shape));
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

    /** the typed text goes to the whiteboard whose text is being edited */
    @Override
    public void onSendDrawTextConfirmed(String msg, String documentId) {
        // documentId is not used; the text only lands if this whiteboard is editing text, so a
        // link that is not editing ignores it.
        if (whiteboardView.isEditingText()) whiteboardView.sendDrawTextConfirmed(msg);
    }

    /** stops following the paint and the room's shapes, and destroys the whiteboard */
    public void destroy() {
        // Paint listener, dispatcher registration and ShapeVM are released before the view itself
        // is destroyed; each step is skipped if it was never set up.
        if (shapePaint != null) shapePaint.unregisterShapePaintListener(this);
        if (shapeDispatcher != null) shapeDispatcher.removeWhiteboard(whiteboardView);
        if (shapeVM != null) shapeVM.destroy();
        whiteboardView.destroy();
    }
}
