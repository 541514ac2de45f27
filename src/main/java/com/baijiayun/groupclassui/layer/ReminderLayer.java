/*
 * Shows short in-class notices in a column of labels, a brief blackboard page badge at the top,
 * and a start-class button for users who may start class. After init inflates the column, the
 * first true room status runs initListener once, which subscribes to router event subjects and
 * live-room observables. Text events go through addMessage or addErrorMessage, which insert labels
 * from newLabel near the top, so older labels move toward the end. Each label removes itself on
 * tap or after three seconds, unless it carries the network reminder text. onDestroy disposes
 * every subscription and timer before it detaches the views.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReminderLayer extends BaseLayer {
    /**
     * Page badge that wraps pageText; addBlackboardPageView creates it and onDestroy sets it back
     * to null.
     */
    private FrameLayout bbPage;
    private TextView pageText;
    /**
     * BBPageShowTimer hides the badge one second after the latest page update; the other fields
     * hold the subscriptions made in initListener, and unSubscribe releases all of them.
     */
    private Disposable BBPageShowTimer, disposableOfUserIn, disposableOfUserOut, disposableOfMessage, disposableOfErrorMessage,
            disposableOfUpdateBlackboardPage, disposableOfClassStart, disposableOfSpeakApplyResResult;
    /**
     * Vertical column of notice labels, with the newest label at index 0.
     */
    private LinearLayout reminderContainer;
    private LinearLayout interactiveClassStartClass;
    /**
     * Built only when isShowClassStart is true, so it stays null for other users and every use
     * checks for null first.
     */
    private LinearLayout containerClassStart;

    /**
     * Holds one auto-dismiss timer per label created; unSubscribe disposes them all together.
     */
    private List<Disposable> disposableOfTimers = new ArrayList<>();

    /**
     * When true, ordinary messages go in at index 1 so the label at index 0 keeps the top slot.
     */
    private boolean isShowWeakNetworkReminder = false;
    /**
     * Guards initListener so that repeated room-status callbacks do not subscribe a second time.
     */
    private boolean isInit = false;

    public ReminderLayer(@NonNull Context context) {
        super(context);
    }

    public ReminderLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReminderLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReminderLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init() {
        super.init();
        // Inflating with a null parent means the root's XML layout attributes are not applied;
        // addView then gives the root this layer's default params.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.bjy_group_window_reminder, null);
        reminderContainer = view.findViewById(R.id.window_reminder_content);
        addView(view);
        // The badge is added after the notice column, so it draws above it.
        addBlackboardPageView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed before the views are torn down, so later events and pending
        // timers no longer reach the label and badge code.
        unSubscribe();

        removeAllViews();

        if (bbPage != null) {
            bbPage.removeAllViews();
            bbPage = null;
        }
    }

    /**
     * Builds a 60x20 dp badge centered horizontally 24 dp below the top, with 12 sp white text,
     * and keeps it hidden until a page update arrives. Existing instances are reused instead of
     * being created again.
     */
    private void addBlackboardPageView() {
        if (bbPage == null) {
            bbPage = new FrameLayout(getContext());
        }
        if (pageText == null) {
            pageText = new TextView(getContext());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils
                .dip2px(getContext(), 60), DisplayUtils.dip2px(getContext(), 20));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        bbPage.setVisibility(GONE);
        params.topMargin = DisplayUtils.dip2px(getContext(), 24);
        bbPage.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        pageText.setTextSize(12);
        pageText.setTextColor(Color.WHITE);
        bbPage.addView(pageText, params2);
        addView(bbPage);

    }

    /**
     * Detaches a view from its current parent so it can be added again; returns doing nothing when
     * the view or its parent is null.
     */
    private void removeSwitchableFromParent(View switchableView) {
        if (switchableView == null) {
            return;
        }
        ViewParent parent = switchableView.getParent();
        if (parent == null) {
            return;
        }
        ((ViewGroup) parent).removeView(switchableView);
    }

    @Override
    protected void onRoomStatusChange(boolean roomStatus) {
        super.onRoomStatusChange(roomStatus);
        // Only the first call with a true status subscribes; false statuses and every later call
        // are ignored.
        if (!roomStatus || isInit) {
            return;
        }
        initListener();
    }

    private boolean isShowClassStart() {
        // Because && binds tighter than ||, this is true for a teacher, or for an assistant when
        // the partner config's enableAssistantStartClass equals 1.
        return (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher ||
                router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant && router
                        .getLiveRoom().getPartnerConfig().enableAssistantStartClass == 1);
    }

    private void initListener() {
        // isInit is private and is never reset here, so listeners are created at most once per
        // layer instance.
        isInit = true;
        if (isShowClassStart()) {
            containerClassStart = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.bjy_group_item_start_class, null);
            interactiveClassStartClass = containerClassStart.findViewById(R.id.bjysc_start_class);
            interactiveClassStartClass.setOnClickListener(v -> {
                // Starting class needs both a recorder and a player; if either is missing, the tap
                // does nothing and the button stays.
                boolean canClassStart = (router.getLiveRoom().getRecorder() != null && router.getLiveRoom()
                        .getPlayer() != null);

                if (canClassStart) {
                    router.getLiveRoom().requestClassStart();
                    // The button is removed right after the request, without waiting for the
                    // class-start event.
                    if (containerClassStart.getParent() != null && containerClassStart.getParent() instanceof
                            ViewGroup) {
                        ((ViewGroup) containerClassStart.getParent()).removeView(containerClassStart);
                    }
                }
            });
        }

        if (isShowClassStart()) {
            // The button appears only while class has not started; if class starts later, the
            // class-start subscription removes it.
            if (!router.getLiveRoom().isClassStarted()) {
                showStartClassButton();
            }
        }


        if (router.getLiveRoom().isTeacherOrAssistant()) {
            // Teachers and assistants get a notice for each speak-apply result that was not
            // agreed.
            disposableOfSpeakApplyResResult = router.getLiveRoom().getSpeakQueueVM()
                    .getObservableOfSpeakApplyResResult()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        if (!s.isApplyAgreed()) {
                            addMessage(getContext().getString(R.string.bjysc_speak_apply_res_result));
                        }
                    });
        }

        // Removes the start-class button once class starts, for teachers and assistants only;
        // returns early when the button was never built.
        disposableOfClassStart = router.getLiveRoom()
                .getObservableOfClassStart()
                .filter(integer -> router.getLiveRoom()
                        .getCurrentUser().getType() == LPConstants.LPUserType.Teacher || router.getLiveRoom()
                        .getCurrentUser().getType() ==
                        LPConstants.LPUserType.Assistant)
                .subscribe(integer -> {
                    if (containerClassStart == null) {
                        return;
                    }
                    if (containerClassStart.getParent() != null) {
                        ((ViewGroup) containerClassStart.getParent()).removeView(containerClassStart);
                    }
                });

        // Text posted by other components under ReminderMessage is moved to the main thread before
        // it touches views; the error stream below works the same way.
        disposableOfMessage = router.getSubjectByKey(EventKey.ReminderMessage).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addMessage);

        disposableOfErrorMessage = router.getSubjectByKey(EventKey.ReminderErrorMessage)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addErrorMessage);

        // Only a teacher sees join and leave notices, each built from the user's name and a fixed
        // suffix.
        disposableOfUserIn = router.getLiveRoom()
                .getObservableOfUserIn()
                .filter(iUserInModel -> router.getLiveRoom()
                        .getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
                .subscribe(iUserInModel -> addMessage(iUserInModel.getUser().getName() + "  进入教室"));

        disposableOfUserOut = router.getLiveRoom()
                .getObservableOfUserOutWithUserModel()
                .filter(iUserModel -> router.getLiveRoom()
                        .getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
                .subscribe(iUserModel -> addMessage(iUserModel.getName() + "  离开教室"));

        // The float is mapped linearly to a page number, with 0 giving page 1 and 1 giving the
        // last page. With 5 pages, 0.5 gives 0.5*4+1 = 3, shown as "3/5", and 0.3 gives 2.2, shown
        // as "2.2/5" because one fraction digit is kept.
        disposableOfUpdateBlackboardPage = router.getSubjectByKey(EventKey.ReminderBlackboardPage)
                .ofType(Float.class)
                .subscribe(aFloat -> {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(1);
                    String msg = format.format(aFloat * (router.getLiveRoom().getPartnerConfig()
                            .liveBlackboardPages - 1) + 1) + "/" + router.getLiveRoom().getPartnerConfig()
                            .liveBlackboardPages;
                    pageText.setText(msg);
                    // Exactly 0 and exactly 1 use a different background from every value in
                    // between.
                    if (aFloat != 0.0f && aFloat != 1.0f) {
                        bbPage.setBackground(getContext().getResources().getDrawable
                                (R.drawable.bg_view_blackboard_page));
                    } else {
                        bbPage.setBackground(getContext().getResources().getDrawable(R.drawable
                                .bg_view_blackboard_page_top_bottom));
                    }
                    // The badge never appears in the one-on-one template.
                    bbPage.setVisibility(router.getLiveRoom()
                            .getSmallClassTemplateType() != LPConstants.SmallClassTemplateType.ONEONONE ? VISIBLE :
                            GONE);

                    // Disposing the previous timer restarts the countdown, so the badge hides one
                    // second after the latest update rather than after the first.
                    LPRxUtils.dispose(BBPageShowTimer);
                    BBPageShowTimer = Observable.timer(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> bbPage.setVisibility(GONE));
                });
    }

    /**
     * Text of the last reconnect notice shown; it becomes non-empty once any reconnect notice has
     * been displayed.
     */
    String preReconnectMessage = null;

    private void addErrorMessage(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }

        //弹窗最多展示3条错误信息，超过后移除最早的信息
        if (reminderContainer.getChildCount() >= 3) {
            // New labels are inserted at index 0, so the last child is the oldest one.
            reminderContainer.removeViewAt(reminderContainer.getChildCount() - 1);
        }

        // Error labels get the red background.
        reminderContainer.addView(newLabel(errorMsg, true), 0);
    }

    private void addMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Reconnect notices skip the three-label cap and always go to index 0 with the red
        // background.
        if (msg.startsWith("正在尝试重新连接...")) {
            // Once any reconnect notice has been shown, each new one first removes the label at
            // index 0, where the previous one was inserted, so repeated notices replace one
            // another instead of stacking.
            if (!TextUtils.isEmpty(preReconnectMessage)) {
                if (reminderContainer.getChildCount() > 0) {
                    reminderContainer.removeViewAt(0);
                }
            }

            reminderContainer.addView(newLabel(msg, true), 0);
            preReconnectMessage = msg;
        } else {
            //弹窗最多展示3条消息，超过后移除最早的信息
            if (reminderContainer.getChildCount() >= 3) {
                reminderContainer.removeViewAt(reminderContainer.getChildCount() - 1);
            }
            if (isShowWeakNetworkReminder) {
                // Index 1 leaves the label at index 0 in place as the top entry.
                reminderContainer.addView(newLabel(msg, false), 1);
            } else {
                reminderContainer.addView(newLabel(msg, false), 0);
            }
        }

    }


    /**
     * Builds one 216x36 dp label with a 2 dp top margin and centered 14 sp text in the theme's
     * main text color; isReconnect selects the red background. A tap or the three-second timer
     * removes the label, except when its text equals the network reminder string, in which case
     * neither does.
     */
    private RelativeLayout newLabel(String messageText, boolean isReconnect) {
        RelativeLayout reminderItemContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams reminderItemContainerParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px
                (getContext(), 216), DisplayUtils.dip2px(getContext(), 36));
        reminderItemContainerParams.topMargin = DisplayUtils.dip2px(getContext(), 2);
        reminderItemContainer.setLayoutParams(reminderItemContainerParams);
        if (isReconnect) {
            reminderItemContainer.setBackground(getContext().getResources().getDrawable(R.drawable.ic_window_reminder_red_bg));
        } else {
            reminderItemContainer.setBackgroundResource(R.drawable.ic_window_reminder_bg);
        }
        reminderItemContainer.setOnClickListener(v -> {
            if (reminderItemContainer.getParent() != null && reminderItemContainer.getParent() instanceof
                    ViewGroup && (!getContext().getString(R.string.bjysc_network_reminder).equals(messageText))) {
                ((ViewGroup) reminderItemContainer.getParent()).removeView(reminderItemContainer);
            }
        });
        TextView messageContentText = new TextView(getContext());
        messageContentText.setText(messageText);
        messageContentText.setTextSize(14);
        messageContentText.setTextColor(CommonUtils.getColorByAttributeId(getContext(), R.attr
                .bjysc_base_window_main_text_color));
        RelativeLayout.LayoutParams messageContentTextParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageContentTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        messageContentText.setLayoutParams(messageContentTextParams);
        reminderItemContainer.addView(messageContentText);

        // Each timer is stored in disposableOfTimers so that unSubscribe can cancel removals that
        // are still pending.
        Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (reminderItemContainer.getParent() != null && reminderItemContainer.getParent() instanceof
                            ViewGroup && (!getContext().getString(R.string.bjysc_network_reminder).equals
                            (messageText))) {
                        ((ViewGroup) reminderItemContainer.getParent()).removeView(reminderItemContainer);
                    }
                });
        disposableOfTimers.add(disposable);
        DisplayUtils.setViewBoundShadow(reminderItemContainer);
        return reminderItemContainer;
    }

    /**
     * Disposes each stream subscription, the badge timer and every label timer created so far.
     */
    private void unSubscribe() {
        LPRxUtils.dispose(disposableOfUserIn);
        LPRxUtils.dispose(disposableOfUserOut);
        LPRxUtils.dispose(disposableOfMessage);
        LPRxUtils.dispose(disposableOfErrorMessage);
        LPRxUtils.dispose(disposableOfUpdateBlackboardPage);
        LPRxUtils.dispose(BBPageShowTimer);
        LPRxUtils.dispose(disposableOfClassStart);
        LPRxUtils.dispose(disposableOfSpeakApplyResResult);

        for (Disposable disposable : disposableOfTimers) {
            LPRxUtils.dispose(disposable);
        }
    }

    /**
     * Does nothing until initListener has built the button. Detaching first lets repeated calls
     * add it again, because addView rejects a view that already has a parent.
     */
    public void showStartClassButton() {
        if (containerClassStart == null) {
            return;
        }
        removeSwitchableFromParent(containerClassStart);
        addView(containerClassStart);
    }

}
