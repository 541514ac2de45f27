/*
 * Wraps a WhiteboardView and its WhiteboardLink in a fixed-ratio titled window, with a row of
 * action buttons below the board. setCurrentLayer picks the layer and loads its shapes, and
 * initStatus sets the buttons and decides who may draw at the current step. Closing, submitting,
 * raising, moving, scaling and toggling the name are not carried out here; they are emitted on the
 * router with this window or its layer id, and the listener decides what follows.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.window.BaseFixedRatioTitledWindow;
import com.baijiayun.groupclassui.window.blackboard.WhiteboardLink;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

/**
 * A small blackboard: a drawing surface of its own layer (the teacher's is "0", a student's is the
 * student's number), kept in sync with the room, with the actions of its round (publish, submit,
 * show to all, close). Moving, scaling and raising it go to the sync area.
 */
public class SmallBlackboardWindow extends BaseFixedRatioTitledWindow {
    /**
     * Passed as the duration of every publish request.
     */
    private static final long DEFAULT_DURATION = 0;

    /** the number of the last user the teacher has seen (pull cursor) */
    public String cursor;

    private WhiteboardView whiteboardView;
    private WhiteboardLink whiteboardLink;
    private LinearLayout actions;
    private final boolean isPull;
    /**
     * Also serves as this window's id through getId; it is null until setCurrentLayer is called.
     */
    private String layerId;
    private SmallBlackboardStatus status;
    /**
     * Toggled by tapping the title; starts false.
     */
    private boolean showOwnerName;

    /**
     * @param isPull      opened from the room's state (not by this user)
     * @param showActions whether the window shows the actions of its round
     */
    public SmallBlackboardWindow(Context context, ShapePaint shapePaint, boolean isPull, boolean showActions) {
        super(context);
        this.isPull = isPull;
        // actions is created by onCreateContentView, which must have run by now; GONE removes the
        // row from the layout entirely.
        actions.setVisibility(showActions ? View.VISIBLE : View.GONE);
        title(context.getString(R.string.gc_sbb_title));
        showFull(true);
        showSync(false);
        if (shapePaint != null) {
            whiteboardLink.setShapePaint(shapePaint);
        }
        ivClose.setOnClickListener(v -> close());
        // The toggle is emitted together with the window itself, so the listener can read
        // shouldShowOwnerName from it.
        tvTitle.setOnClickListener(v -> {
            showOwnerName = !showOwnerName;
            iRouter.getSubjectByKey(EventKey.SbbShowName).onNext(this);
        });
        setOnSingleTapListener(v -> iRouter.getSubjectByKey(EventKey.SbbBringToFront).onNext(getId()));
        setOnWindowRepositionListener(new OnWindowRepositionListener() {
            @Override
            public void onWindowMove(int left, int top) {
                // The tuple carries the view's own left and top after the move, not the listener's
                // arguments, along with the layer id that names the window.
                iRouter.getSubjectByKey(EventKey.SbbRepositionWindow)
                        .onNext(new PPTWindow.Tuple(PPTWindow.bjysc_PPT_WINDOW_MOVE, getId(), view.getLeft(), view.getTop()));
            }

            @Override
            public void OnWindowScale(int width, int height) {
                // Scaling sends the new width and height in the same tuple form, told apart from a
                // move by its first value.
                iRouter.getSubjectByKey(EventKey.SbbRepositionWindow)
                        .onNext(new PPTWindow.Tuple(PPTWindow.bjysc_PPT_WINDOW_SCALE, getId(), width, height));
            }
        });
    }

    @Override
    protected void onCreateContentView(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        whiteboardView = new WhiteboardView(context);
        whiteboardView.setBackgroundColor(0xFFFFFFFF);
        whiteboardLink = new WhiteboardLink(whiteboardView);
        // Height 0 with weight 1 gives the board all the height left above the action row.
        content.addView(whiteboardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        actions = new LinearLayout(context);
        content.addView(actions);
        rlContentContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** the layer (drawing of one user) this window shows; joins it to the room's shapes */
    public void setCurrentLayer(String id) {
        layerId = id;
        // The identity is set even without a room, so the board knows its layer; shapes are
        // requested only once the room exists.
        whiteboardView.setIdentity(id, 0, 0);
        if (iRouter == null || iRouter.getLiveRoom() == null) return;
        // Joins the room and requests every shape on page 0 of this layer, so earlier drawing on
        // the layer appears.
        whiteboardLink.join(iRouter.getLiveRoom()).requestPageAllShape(id, 0);
        whiteboardLink.setTextInput(iRouter);
    }

    @Override
    public String getId() {
        return layerId;
    }

    public SmallBlackboardStatus getStatus() {
        return status;
    }

    public boolean isPull() {
        return isPull;
    }

    /** sets the window up for its step of the round, with the actions of that step */
    public void initStatus(LPSnippetPullResModel model, SmallBlackboardStatus status) {
        this.status = status;
        // Old buttons are cleared first, so each step shows only its own; steps without a case get
        // no buttons.
        actions.removeAllViews();
        Context context = actions.getContext();
        switch (status) {
            case TEACHER_TO_PUBLISH:
                // Publishing sends 1 and moves this window to TEACHER_REVIEW at once, without
                // waiting for the room.
                addAction(context, R.id.gc_sbb_publish, R.string.gc_sbb_publish, v -> {
                    iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(1, DEFAULT_DURATION);
                    initStatus(model, SmallBlackboardStatus.TEACHER_REVIEW);
                });
                break;
            case STUDENT_WRITING:
                addAction(context, R.id.gc_sbb_submit, R.string.gc_sbb_submit, v -> submit());
                break;
            case TEACHER_REVIEW:
                addAction(context, R.id.gc_sbb_collect, R.string.gc_sbb_collect, v -> {
                    // Collecting sends 0 and moves to ALL_COMMITTED, which has no buttons, so this
                    // window's actions for the round end here.
                    iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(0, DEFAULT_DURATION);
                    initStatus(model, SmallBlackboardStatus.ALL_COMMITTED);
                });
                break;
            default:
                break;
        }
        // && binds before ||, so students can draw in every step except the last two, and a
        // teacher or assistant always can; for example, a student in PUBLISH_TO_ALL gets false ||
        // false and cannot draw.
        whiteboardView.setTouchAble(status != SmallBlackboardStatus.ALL_COMMITTED && status != SmallBlackboardStatus.PUBLISH_TO_ALL
                || iRouter.getLiveRoom().isTeacherOrAssistant());
    }

    private void addAction(Context context, int id, int text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        actions.addView(button);
    }

    /** a student hands in the drawing: the room learns it, and the window closes */
    private void submit() {
        LPSnippetSubmitModel submitModel = new LPSnippetSubmitModel();
        submitModel.id = layerId;
        // The current user is cast to LPUserModel, so that must be its runtime type.
        submitModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        submitModel.isActive = false;
        iRouter.getLiveRoom().getToolBoxVM().requestSnippetParticipate(submitModel);
        // Submitting closes this window without a broadcast; the close event names the layer.
        iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(layerId, false));
    }

    private void close() {
        // The broadcast flag is true only for a teacher or assistant.
        boolean broadcast = iRouter.getLiveRoom().isTeacherOrAssistant();
        iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(layerId, broadcast));
    }

    public void eraseShapes() {
        whiteboardLink.eraseShapes();
    }

    public void invalidateTextBoundary() {
        whiteboardView.invalidateTextBoundary();
    }

    /** whether the owner's name is to be shown in the title (switched by tapping the title) */
    public boolean shouldShowOwnerName() {
        return showOwnerName;
    }

    public void showWindowOwnerName(LPDocViewElementModel elementModel) {
        String name = elementModel == null ? null : elementModel.name;
        // A missing model, or a null or empty name, falls back to the default title.
        title(name == null || name.isEmpty() ? tvTitle.getContext().getString(R.string.gc_sbb_title) : name);
    }

    @Override
    public void onDestroy() {
        // The link is torn down before the base tear-down.
        whiteboardLink.destroy();
        super.onDestroy();
    }
}
