/*
 * Hosts a window that has been expanded to fill the screen, along with the overlays that go with
 * it: a draggable toolbar, a hand-raise button for students and a laser pointer layer. Nothing is
 * wired until onRoomStatusChange reports that the room was entered and calls subscribe. From then
 * on, router subjects and live-room observables drive everything, adding and removing windows
 * through addWindow, removeWindow and removeAllViews. A browser window and one other titled window
 * are tracked in separate fields, so the browser can be put back after the other is switched off.
 * The hand-raise button keeps its own speakApplyStatus, which clicks and the server's speak
 * responses move between None, Applying and Speaking.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.widget.CountdownCircleView;
import com.baijiayun.groupclassui.widget.DragLinearLayout;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.bottommenu.SpeakApplyStatus;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class FullScreenLayer extends BaseLayer {
    /**
     * Kept apart from fullScreenWindow so it can be re-added at full size when the other
     * full-screen window is switched off.
     */
    private BaseTitledWindow fullBrowserWindow;//浏览器

    /**
     * Non-browser full-screen window; reset to null when it is switched off, when its PPT is
     * closed, or when its document is removed.
     */
    private BaseTitledWindow fullScreenWindow;//全屏窗口
    /**
     * Created in subscribe, with its drag bounds tied to this layer's size; it is only added as a
     * child when a PPT window goes full screen.
     */
    private ToolbarWindow toolbarWindow;

    /**
     * Holds the hand icon and the countdown ring; set by showHansUp and reset to null by
     * hideHansUp.
     */
    private FrameLayout handsUpContainer;
    DragLinearLayout.OnUpdateLayoutParamsListener listener;

    /**
     * A Boolean posted to SetFullScreenWindowOn stores its value here. The next
     * SetFullScreenWindowOff reads it to decide whether to clear all children, then resets it to
     * true, so a false skips only one clearing.
     */
    private boolean isNeedRemoveSwitchWindow = true;//布局切换时，全屏索引是否需要移除

    public FullScreenLayer(@NonNull Context context) {
        super(context);
    }

    /**
     * Detaches the container and drops the reference, so a later showHansUp builds a fresh one.
     */
    private void hideHansUp() {
        removeView(handsUpContainer);
        handsUpContainer = null;
    }
    /**
     * Read by the hand button's click handler to choose between applying, cancelling or ignoring
     * the tap.
     */
    SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;//None 未申请  Applying 已申请  Speaking 连麦中

    /**
     * Builds a 40dp button in the bottom-right corner, 15dp in from both edges: a hand icon with a
     * countdown ring stacked over it, both filling the container. The starting icon follows
     * speakApplyStatus, and for Applying no image is set when the button is built.
     */
    private void showHansUp() {
        final ImageView iv_hand = new ImageView(getContext());
        if (speakApplyStatus == SpeakApplyStatus.None) {
            iv_hand.setImageResource(R.drawable.ic_interactive_hand_normal);
        } else if (speakApplyStatus == SpeakApplyStatus.Speaking) {
            iv_hand.setImageResource(R.drawable.ic_interactive_hand_up);
        }
        FrameLayout.LayoutParams handImageLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iv_hand.setLayoutParams(handImageLP);

        // Hidden until the first countdown tick, so no ring shows before an application is sent.
        CountdownCircleView countdownCircleView = new CountdownCircleView(getContext());
        countdownCircleView.setVisibility(INVISIBLE);
        handsUpContainer = new FrameLayout(getContext());
        handsUpContainer.addView(iv_hand, handImageLP);
        handsUpContainer.addView(countdownCircleView, handImageLP);

        FrameLayout.LayoutParams windowLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 40), DisplayUtils.dip2px(getContext(), 40));
        windowLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        windowLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 15);
        windowLayoutParams.bottomMargin = DisplayUtils.dip2px(getContext(), 15);

        addView(handsUpContainer, windowLayoutParams);

        // Before class starts a tap only shows a reminder. After that, None applies unless raising
        // hands is forbidden, Applying cancels, and Speaking is ignored.
        iv_hand.setOnClickListener(v -> {
            if (!router.getLiveRoom().isClassStarted()) {
                router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_closed_class_not_start_error));
                return;
            }
            if (speakApplyStatus == SpeakApplyStatus.None) {
                if (router.getLiveRoom().getForbidRaiseHandStatus()) {
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_forbid_send_message));
                    return;
                }
                router.getLiveRoom().getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
                    @Override
                    public void onTimeCountDown(int timeout, int rest) {
                        countdownCircleView.setVisibility(VISIBLE);
                        // The ring fills by (rest - timeout) / rest; for example, timeout 10 and
                        // rest 30 give 20 / 30, about 0.67.
                        countdownCircleView.setRatio((float) (rest - timeout) / rest);
                        countdownCircleView.invalidate();
                    }

                    @Override
                    public void onTimeOut() {
                        // On timeout the application is cancelled through the speak queue and the
                        // user is told it was not agreed.
                        speakApplyStatus = SpeakApplyStatus.None;
                        router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_speak_apply_disagree));
                    }
                });
                // Set right after the request is sent, so a second tap while waiting takes the
                // cancel branch.
                speakApplyStatus = SpeakApplyStatus.Applying;
            } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
                speakApplyStatus = SpeakApplyStatus.None;
                router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                iv_hand.setImageResource(R.drawable.ic_interactive_hand_normal);
                countdownCircleView.setVisibility(INVISIBLE);
            } else if (speakApplyStatus == SpeakApplyStatus.Speaking) {
                // 发言中，不做处理
            }
        });
        // Reacts only to speak responses about the current user, and only when that user is not a
        // teacher or assistant; results are observed on the main thread because they change views.
        // An agreed response switches to the raised-hand icon and Speaking. Any other response
        // resets the state to None, but the icon and ring are reset only when the response was
        // sent by someone other than the current user.
        compositeDisposable.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .filter(it -> it.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()) && !router.getLiveRoom().isTeacherOrAssistant())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpSpeakRequestResponseModel -> {
                    //根据响应切换状态
                    if (lpSpeakRequestResponseModel.isApplyAgreed()) {
                        iv_hand.setImageResource(R.drawable.ic_interactive_hand_up);
                        countdownCircleView.setVisibility(INVISIBLE);
                        speakApplyStatus = SpeakApplyStatus.Speaking;
                    } else {
                        speakApplyStatus = SpeakApplyStatus.None;
                        if (!lpSpeakRequestResponseModel.getSenderUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())) {
                            iv_hand.setImageResource(R.drawable.ic_interactive_hand_normal);
                            countdownCircleView.setVisibility(INVISIBLE);
                        }
                    }
                }));
    }

    /**
     * Keeps the toolbar's drag area equal to the layer's new size after every layout change; for
     * example, bounds 0..1920 by 0..1080 give 1920 by 1080.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = (v, l, t, r, b, ol, ot, or, ob) -> {
        if (toolbarWindow != null) {
            toolbarWindow.setDragParam(r - l, b - t);
        }
    };

    /**
     * Registers the layer's handlers; it is called from onRoomStatusChange when the room is
     * entered. The toolbar and the layout listener are created only while the toolbar is null. The
     * first drag size uses the current width and height, which are zero before the first layout
     * pass.
     */
    private void subscribe() {
        if (toolbarWindow == null) {
            toolbarWindow = new ToolbarWindow(getContext(), true);
            addOnLayoutChangeListener(onLayoutChangeListener);
            toolbarWindow.setDragParam(getWidth(), getHeight());
        }
        // The payload selects the action: a BrowserWindow, another titled window, or anything
        // else, including a Boolean, which switches the current full-screen window off.
        compositeDisposable.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOn)
                .subscribe(o -> {
                    boolean isBrowser;
                    isBrowser = o instanceof BrowserWindow;
                    if (isBrowser) {
                        fullBrowserWindow = (BaseTitledWindow) o;
                        // A view can have only one parent, so it is detached from its current
                        // container before being added here at full size.
                        ViewGroup viewParent = fullBrowserWindow.getParentViewGroup();
                        if (viewParent != null) {
                            viewParent.removeView(fullBrowserWindow.getView());
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        addWindow(fullBrowserWindow, layoutParams);
                        // Students get the hand-raise button over the full-screen browser.
                        if (!router.getLiveRoom().isTeacherOrAssistant()) {
                            showHansUp();
                        }
                    } else if (o instanceof BaseTitledWindow) {
                        fullScreenWindow = (BaseTitledWindow) o;
                        ViewGroup viewParent = fullScreenWindow.getParentViewGroup();
                        if (viewParent != null) {
                            viewParent.removeView(fullScreenWindow.getView());
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        addWindow(fullScreenWindow, layoutParams);
                        if (!router.getLiveRoom().isTeacherOrAssistant()) {
                            showHansUp();
                        }
                        boolean isPPT = o instanceof PPTWindow;
                        //学生端添加工具栏
                        if (isPPT || isBrowser) {
                            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                                // A student sees the toolbar only when their number is in the
                                // drawing-auth list; a null list or a missing number leaves it
                                // off.
                                List<String> list = router.getLiveRoom().getSpeakQueueVM().getStudentsDrawingAuthList();
                                if (list != null && list.contains(router.getLiveRoom().getCurrentUser().getNumber())) {
                                    if (toolbarWindow == null) {
                                        toolbarWindow = new ToolbarWindow(getContext(), true);
                                    }
                                    toolbarWindow.setOnUpdateLayoutParamsListener(new DragLinearLayout.OnUpdateLayoutParamsListener() {
                                        @Override
                                        public void onUpdateLayoutParams(int nLeft, int nTop) {
                                        }
                                    });
                                    // The toolbar is added only once; if it is already a child, it
                                    // is raised above the window that was just added.
                                    if (toolbarWindow.getView().getParent() == null) {
                                        addView(toolbarWindow.getView());
                                    } else {
                                        toolbarWindow.getView().bringToFront();
                                    }
                                }
                                return;
                            } else {//老师
                                if (isPPT) {
                                    if (router.getLiveRoom().isTeacherOrAssistant()) {
                                        // Teachers and assistants always get the toolbar over a
                                        // full-screen PPT window.
                                        if (toolbarWindow.getView().getParent() == null) {
                                            addView(toolbarWindow.getView());
                                        } else {
                                            toolbarWindow.getView().bringToFront();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Any other payload ends full-screen mode for the tracked non-browser
                        // window, and does nothing when there is none. A Boolean first sets
                        // whether the next SetFullScreenWindowOff clears the layer.
                        if (fullScreenWindow != null) {
                            if (o instanceof Boolean) {
                                isNeedRemoveSwitchWindow = (boolean) o;
                            }
                            removeWindow(fullScreenWindow);
                            if (fullScreenWindow instanceof PPTWindow) {
                                ((PPTWindow) fullScreenWindow).resetInFull(false);
                            }
                            fullScreenWindow = null;
                        }
                    }
                }));
        // Raises the toolbar above a PPT window that is brought to front, but only while the
        // toolbar is a child of this layer; otherwise the event is ignored.
        compositeDisposable.add(router.getSubjectByKey(EventKey.PPTWindowBringToFront).ofType(String.class)
                .subscribe(s -> {
                    if (toolbarWindow == null) {
                        return;
                    }
                    if (!(toolbarWindow.getView().getParent() instanceof FullScreenLayer)) {
                        return;
                    }
                    toolbarWindow.getView().bringToFront();
                }));
        // Forgets whichever tracked window the event names, compared by reference. Unless the last
        // switch-off passed false, all children are then removed and a still-tracked browser
        // window is put back at full size. The flag then returns to true for the next switch.
        compositeDisposable.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOff)
                .subscribe(new Consumer<Object>() {
                    //非全屏，取消全屏窗口
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o == fullBrowserWindow) {
                            fullBrowserWindow = null;
                        }
                        if (o == fullScreenWindow) {
                            fullScreenWindow = null;
                        }
                        if (isNeedRemoveSwitchWindow) {
                            removeAllViews();
                            if (fullBrowserWindow != null) {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                addWindow(fullBrowserWindow, layoutParams);
                            }
                        }
                        isNeedRemoveSwitchWindow = true;
                    }
                }));
        // When a player view is removed, the hand-raise button is dropped; the null check skips
        // the removal when no button is shown.
        compositeDisposable.add(router.getLiveRoom().getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpPlayerViewUpdateModel -> {
                    if (lpPlayerViewUpdateModel.action == LPConstants.LPPlayerAction.REMOVE) {
                        if (handsUpContainer != null) {
                            //关闭举手
                            hideHansUp();
                        }
                    }
                }));
        // Moves the laser layer here. It is detached from its old parent, then inserted just above
        // the full-screen window when that window is a child of this layer, or at index 0
        // otherwise; for example, a window at index 2 puts the layer at 3. A full-screen PPT
        // window also gives the layer its doc id and current page.
        compositeDisposable.add(router.getSubjectByKey(EventKey.LaserLayerFullScreen)
                .ofType(LaserShapeLayer.class)
                .subscribe(laserShapeLayer -> {
                    if (laserShapeLayer.getParent() != null && laserShapeLayer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) laserShapeLayer.getParent()).removeView(laserShapeLayer);
                    }
                    int index = 0;
                    if (fullScreenWindow != null && fullScreenWindow.getParentViewGroup() == this) {
                        index = indexOfChild(fullScreenWindow.getView()) + 1;
                    }
                    if (fullScreenWindow != null && fullScreenWindow instanceof PPTWindow) {
                        laserShapeLayer.setDocInfo(((PPTWindow) fullScreenWindow).getDocId(), ((PPTWindow) fullScreenWindow).getPPTView().getCurrentPageIndex());
                    }
                    // -1 is MATCH_PARENT for both width and height.
                    addView(laserShapeLayer, index, new FrameLayout.LayoutParams(-1, -1));
                    laserShapeLayer.bringToFront();
                }));
        compositeDisposable.add(router.getSubjectByKey(EventKey.ClosePPTWindow)
                .ofType(PPTWindow.Tuple.class)
                .subscribe(tuple -> {
                    // Closing the full-screen PPT, matched by doc id, removes every child of this
                    // layer, not only that window.
                    if (fullScreenWindow == null) {
                        return;
                    }
                    if (fullScreenWindow instanceof PPTWindow && tuple.docId.equals(((PPTWindow) fullScreenWindow).getDocId())) {
                        removeAllViews();
                        fullScreenWindow = null;
                    }
                }));
        compositeDisposable.add(router.getLiveRoom().getObservableOfDocViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpDocViewUpdateModel -> {
                    // The constant is on the left so a null action does not throw; a removed
                    // document that matches the full-screen PPT clears the layer in the same way
                    // as closing it.
                    if ("remove".equals(lpDocViewUpdateModel.action)) {
                        if (fullScreenWindow instanceof PPTWindow && lpDocViewUpdateModel.docId.equals(((PPTWindow) fullScreenWindow).getDocId())) {
                            removeAllViews();
                            fullScreenWindow = null;
                        }
                    }
                }));
        compositeDisposable.add(router.getSubjectByKey(EventKey.OpenBrowserWindow)
                .ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    // Only a false value closes the full-screen browser; true is ignored here.
                    if (fullBrowserWindow == null) return;
                    if (!aBoolean) {
                        removeWindow(fullBrowserWindow);
                        fullBrowserWindow = null;
                    }
                }));
        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpWebPageInfoModel -> {
                    // When the web page is reported closed, the full-screen browser and the
                    // hand-raise button are both removed.
                    if (fullBrowserWindow == null) return;
                    //关闭浏览器
                    if (!lpWebPageInfoModel.isOpenStatus()) {
                        removeWindow(fullBrowserWindow);
                        fullBrowserWindow = null;
                        hideHansUp();
                    }
                }));

    }

    /**
     * Null until subscribe has run.
     */
    public ToolbarWindow getToolBarVindow() {
        return toolbarWindow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the toolbar window is destroyed with the room; a later layout pass must not reach it
        removeOnLayoutChangeListener(onLayoutChangeListener);
        // Only the non-browser full-screen reference is cleared here.
        fullScreenWindow = null;
    }

    @Override
    protected void onRoomStatusChange(boolean inRoom) {
        super.onRoomStatusChange(inRoom);
        // Handlers are registered only when the room is entered; leaving the room adds nothing
        // beyond the base class.
        if (inRoom) {
            subscribe();
        }
    }

    public void setOnUpdateLayoutParamsListener(DragLinearLayout.OnUpdateLayoutParamsListener listener) {
        this.listener = listener;
    }
}
