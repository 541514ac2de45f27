/*
 * Drives the class toolbar menu: it inflates a horizontal layout on 4:3 screens or a left column
 * otherwise, hides controls by the user's role, and binds buttons to a BottomMenuPresenter or to
 * router subjects. The presenter calls back into the view methods here, which update icons and
 * popups for mic, camera, cloud recording, chat, the user list, hand-raise reminders and speak
 * applications. Construction runs initView, which creates the presenter and attaches or detaches
 * the recorder's audio and video. The throttled click streams for record, speak, mic and camera
 * are only subscribed once the room reports a connection. An AnimatorSet, whose listener holds the
 * bottom container, drives a slide-and-fade show/hide toggle.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.CommonDialog;
import com.baijiayun.groupclassui.dialog.HandsUpRemindPopupWindow;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.widget.CountdownCircleView;
import com.baijiayun.groupclassui.widget.ToggleSpeakerVolumeView;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPCloudRecordModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LeftMenuWindow extends BaseWindow implements BottomMenuContract.View {

    /**
     * Created in initView and registered with the base window on connect; setPresenter ignores its
     * argument, so this instance is the only one used.
     */
    private BottomMenuContract.Presenter presenter;
    /**
     * Built on the first showCloudRecordControlPanel call and reused after that, so its content
     * view and settings are set only once.
     */
    private PopupWindow popupWindowOfControlPanel;
    private View cloudRecordControlPanel;
    /**
     * Pause/continue and stop buttons inside the record panel; they stay null until the panel is
     * first shown, which is why the icon updaters check them for null.
     */
    private ImageView ivRecordControlPause, getIvRecordControlStop;
    /**
     * One set is reused for every toggle, so the listener attached in the constructor sees every
     * run, and cancelling it stops any toggle still in progress.
     */
    private AnimatorSet animatorSet;
    private ImageView ivMic;
    private ImageView ivCamera;
    /**
     * While true, showChatWindowRedPoint hides the unread dot even when the presenter asks to show
     * it.
     */
    private boolean isChatDialogShowing = false;
    private boolean canSpeak = true;
    /**
     * Seeded from the DisplayEyeCare subject in initView and then flipped locally on each click;
     * it is what picks the next requested state and the icon.
     */
    private boolean eyeCareIsEnable = false;
    private HandsUpRemindPopupWindow handsUpRemindPopupWindow;
    /**
     * Kept because the aspect-ratio checks and dp conversions in this class use the constructor's
     * context.
     */
    private Context context;

    /**
     * The animator and its listener are set up before initView runs. The listener holds the bottom
     * container found at this point.
     */
    public LeftMenuWindow(Context context) {
        super(context);
        this.context = context;
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationSetListener($.id(R.id.ll_bottom_container).view()));

        // These are FrameLayout params, so the wrap-content size and top-start gravity only apply
        // when the window's parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        view.setLayoutParams(layoutParams);
        initView();
    }

    /**
     * 切换视图可见性动画
     */
    private void changeBottomMenuVisibility() {
        // Start values come from the container's current translation and alpha, so reversing
        // mid-animation continues from where the view stopped rather than jumping.
        View view = $.id(R.id.ll_bottom_container).view();
        float translateX = view.getTranslationX();
        float alpha = view.getAlpha();

        // The running toggle is cancelled before the visibility test, because the listener's
        // cancel/end callbacks may change the visibility.
        animatorSet.cancel();
        ObjectAnimator objectAnimator1;
        ObjectAnimator objectAnimator2;
        // A visible container slides 100 px to the right and fades out, and the listener makes it
        // GONE at the end. A GONE container is made VISIBLE by the start callback and slides back
        // to 0 while fading in.
        if (view.getVisibility() == View.VISIBLE) {
            objectAnimator1 = ObjectAnimator.ofFloat(view, "translationX", translateX, 100f);
            objectAnimator2 = ObjectAnimator.ofFloat(view, "alpha", alpha, 0f);
        } else {
            objectAnimator1 = ObjectAnimator.ofFloat(view, "translationX", translateX, 0f);
            objectAnimator2 = ObjectAnimator.ofFloat(view, "alpha", alpha, 1f);
        }
        // Both animators run together for 300 ms.
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void initView() {
        // The presenter is only handed to the base window later, in onRoomStatusChange when the
        // room connects.
        presenter = new BottomMenuPresenter(this);

        // The status-bar settings entry appears only for teachers and assistants in the 4:3
        // layout; a click pushes true to the SettingWindow subject.
        if (iRouter.getLiveRoom().isTeacherOrAssistant()
                && Utils.isAspectRatio_4_3(getView().getContext())) {
            $.id(R.id.container_status_bar_setting).visible()
                    .clicked(v -> iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(true));
        }

        // Each role is tested separately, so a user type other than these three keeps the full
        // layout as inflated.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            showStudentView();
        }

        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            showTeacherView();
        }

        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantView();
        }

        //默认开启音频和视频上课
        ivMic = (ImageView) ($.id(R.id.iv_mic).view());
        ivCamera = (ImageView) $.id(R.id.iv_camera).view();
        // The selected state is overwritten later by showMicStatus/showCameraStatus, which set it
        // to the inverse of the on flag.
        ivMic.setSelected(true);
        ivCamera.setSelected(true);
        // Every role except assistant starts publishing both audio and video at once.
        if (LPConstants.LPUserType.Assistant != iRouter.getLiveRoom().getCurrentUser().getType()) {
            iRouter.getLiveRoom().getRecorder().attachAudio();
            iRouter.getLiveRoom().getRecorder().attachVideo();
        } else {
            //助教一开始是关闭的
            iRouter.getLiveRoom().getRecorder().detachAudio();
            iRouter.getLiveRoom().getRecorder().detachVideo();
        }
        $.id(R.id.iv_userlist).clicked(v -> presenter.navigateToUserList());

        // The unread dot is cleared before asking the presenter to open chat.
        $.id(R.id.iv_chat).clicked(v -> {
            $.id(R.id.red_point_iv).invisible();
            presenter.navigateToChat();
        });

        // 护眼模式适配
        eyeCareIsEnable = (boolean) iRouter.getSubjectByKey(EventKey.DisplayEyeCare).getValue();
        ((ImageView) $.id(R.id.ct_eye_care).view()).setImageDrawable(view.getContext().getResources().getDrawable(eyeCareIsEnable ? R.drawable.icon_group_eye_care_checked : R.drawable.icon_group_eye_care_normal));
        // The presenter is asked for the inverse of the local flag before the flag is flipped, so
        // the flag and the icon track what was requested.
        $.id(R.id.ct_eye_care).clicked(v -> {
            presenter.navigateToEyeCare(!eyeCareIsEnable);
            eyeCareIsEnable = !eyeCareIsEnable;
            ((ImageView) $.id(R.id.ct_eye_care).view()).setImageDrawable(view.getContext().getResources().getDrawable(eyeCareIsEnable ? R.drawable.icon_group_eye_care_checked : R.drawable.icon_group_eye_care_normal));
        });

        $.id(R.id.container_status_bar_close).clicked(v -> presenter.exit());
        // Each click builds a new volume slider and popup; focusable plus outside-touchable lets a
        // tap elsewhere close it.
        $.id(R.id.iv_speaker).clicked(v -> {
            ToggleSpeakerVolumeView toggleSpeakerVolumeView = new ToggleSpeakerVolumeView(getView().getContext());
            toggleSpeakerVolumeView.setListener((progress, minProgress, maxProgress) -> {
                // Each slider change redraws the speaker icon at one of four levels.
                showSpeakerIcon(progress, minProgress, maxProgress);
            });
            // The menu's width, used in the left-column layout to push the popup past the menu.
            int marginWidth = getView().getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_left_menu_width);
            // In 4:3 the slider drops 4 dp below the icon. Otherwise it is shifted right by the
            // menu width and raised by half of (popup height + menu width); for example, a 60 px
            // popup and a 120 px menu give a y offset of -(60+120)/2 = -90.
            if (Utils.isAspectRatio_4_3(context)) {
                PopupWindow popupWindow = new PopupWindow(toggleSpeakerVolumeView,
                        DisplayUtils.dip2px(getView().getContext(), 148),
                        DisplayUtils.dip2px(getView().getContext(), 20));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.showAsDropDown($.id(R.id.iv_speaker).view(), 0, DisplayUtils.dip2px(context, 4));
            } else {
                PopupWindow popupWindow = new PopupWindow(toggleSpeakerVolumeView,
                        DisplayUtils.dip2px(getView().getContext(), 148),
                        DisplayUtils.dip2px(getView().getContext(), 20));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.showAsDropDown($.id(R.id.iv_speaker).view(), marginWidth, -(popupWindow.getHeight() + marginWidth) / 2);
            }
        });
        $.id(R.id.iv_courseware)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.CoursewareManageEnable)
                        .onNext(true));
        $.id(R.id.activity_toolbar_box_image_1)
                .clicked(v -> {
                    iRouter.getSubjectByKey(EventKey.ToolBox).onNext(true);
                });

        // Students in the left-column layout get an 80 dp bottom margin on the media row. The cast
        // requires that row's parent to be a RelativeLayout.
        if (!Utils.isAspectRatio_4_3(context) && iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) $.id(R.id.ll_media_container).view().getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dip2px(context, 80);
        }
        // 4:3: the media row stands above the toolbar's 32 dp row, 24 dp above the bottom (ToolbarWindow); a padding,
        // as the menu's height wraps and a wrapping RelativeLayout drops a bottom margin
        if (Utils.isAspectRatio_4_3(context)) view.setPadding(0, 0, 0, DisplayUtils.dip2px(context, 24 + 32));
    }

    /**
     * The range is split into steps of (max-min)/3+1, and the +1 keeps the step at 1 or more for
     * tiny ranges. Example: min 0, max 100 gives a step of 34, so 0 shows level 0, 1–34 level 1,
     * 35–68 level 2 and 69–100 level 3.
     */
    private void showSpeakerIcon(int progress, int minProgress, int maxProgress) {
        int dProgress = (maxProgress - minProgress) / 3 + 1;
        if (progress == minProgress) {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_0);
        } else if (progress <= dProgress) {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_1);
        } else if (progress <= 2 * dProgress) {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_2);
        } else {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_3);
        }
    }

    /**
     * Runs each time onRoomStatusChange reports a connection, and adds its subscriptions to the
     * window's compositeDisposable.
     */
    private void subscribe() {
        // throttleFirst passes the first record click and drops any others within one second, so a
        // double tap cannot toggle recording twice.
        compositeDisposable.add(
                $.id(R.id.iv_record)
                        .clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> presenter.changeRecordStatus()));
        // The speak button passes one click per 500 ms to presenter.speakApply.
        compositeDisposable.add($.id(R.id.fl_speak_wrapper).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> presenter.speakApply()));
        compositeDisposable.add($.id(R.id.iv_mic).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Only users in the online active list may toggle the mic. Others get a
                    // reminder whose text depends on whether class has started, and nothing is
                    // published.
                    if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                        String toast = iRouter.getLiveRoom().isClassStarted() ? getString(R.string.bjysc_microphone_not_up_seat) : getString(R.string.bjysc_microphone_class_not_not_start);
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(toast);
                        return;
                    }

                    // The button does not touch the recorder directly: it publishes the opposite
                    // of the recorder's current audio state on AttachAudio and sets the icon
                    // straight away.
                    if (iRouter.getLiveRoom().getRecorder().isAudioAttached()) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(false);
                        ivMic.setSelected(true);
                    } else {
                        iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
                        ivMic.setSelected(false);
                    }
                }));
        // Same rules as the mic button, applied to video through AttachVideo.
        compositeDisposable.add($.id(R.id.iv_camera).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // As with the mic, users not in the active list are only shown a reminder, and
                    // the recorder is left alone.
                    if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                        String toast = iRouter.getLiveRoom().isClassStarted() ? getString(R.string.bjysc_camera_not_up_seat) : getString(R.string.bjysc_camera_class_not_start);
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(toast);
                        return;
                    }

                    if (iRouter.getLiveRoom().getRecorder().isVideoAttached()) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(false);
                        ivCamera.setSelected(true);
                    } else {
                        iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
                        ivCamera.setSelected(false);
                    }
                }));
    }

    @Override
    public void hideControlPanel() {
        popupWindowOfControlPanel.dismiss();
    }

    @Override
    public void hideHandsUpCount() {
        // The hand-raise badge is hidden along with any reminder popup that is showing.
        $.id(R.id.iv_user_tip).invisible();
        if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing()) {
            handsUpRemindPopupWindow.dismiss();
        }
    }

    @Override
    protected View onCreateView(Context context) {
        // The layout chosen here decides which view ids and positions the rest of this class
        // finds.
        return Utils.isAspectRatio_4_3(context)
                ? LayoutInflater.from(context).inflate(R.layout.bjy_group_window_menu_top_bottom, null)
                : LayoutInflater.from(context).inflate(R.layout.bjy_group_window_menu_left, null);
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before cancel so that cancelling cannot run the visibility
        // callbacks on a window being destroyed.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRoomStatusChange(boolean isConnected) {
        super.onRoomStatusChange(isConnected);
        // Only on a connected status are the presenter registered with the base window and the
        // click streams subscribed; a disconnect does nothing extra here.
        if (isConnected) {
            this.setBasePresenter(presenter);
            subscribe();
        }
    }

    @Override
    public void setPresenter(BottomMenuContract.Presenter presenter) {
    }

    @Override
    public void showAssistantView() {
        $.id(R.id.fl_speak_wrapper).gone();
        $.id(R.id.activity_toolbar_box_image).gone();
        $.id(R.id.activity_toolbar_box_image_1).gone();
    }

    @Override
    public void showCameraStatus(boolean isCameraOn) {
        // The selected icon marks the camera as off; the null check covers calls made before
        // initView has found the view.
        if (ivCamera != null) {
            ivCamera.setSelected(!isCameraOn);
        }
    }

    @Override
    public void showChatWindowRedPoint(boolean shouldShow) {
        // GONE is used here, while tapping chat sets the dot INVISIBLE; either way it no longer
        // shows.
        $.id(R.id.red_point_iv).visibility(shouldShow && !isChatDialogShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChatWindowShowingStatus(boolean isShowing) {
        // The flag is stored before the icon update, so later red-point requests are suppressed
        // even when the view check below fails.
        this.isChatDialogShowing = isShowing;
        if (view != null && view.getContext() != null) {
            Drawable drawable;
            if (isShowing) {
                // Opening the chat hides any pending unread dot.
                showChatWindowRedPoint(false);
                drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_chat_on);
            } else {
                drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_chat_off);
            }
            ((ImageView) ($.id(R.id.iv_chat).view())).setImageDrawable(drawable);
        }
    }

    @Override
    public void showCloudRecordControlPanel() {
        // The panel view and its listeners are built once. Pause asks the presenter for the live
        // status, so any status other than Recording leads to continue.
        if (cloudRecordControlPanel == null) {
            cloudRecordControlPanel = LayoutInflater.from(getView().getContext()).inflate(R.layout
                    .view_interactive_record_control, null);
            ivRecordControlPause = cloudRecordControlPanel.findViewById(R.id.view_interactive_record_pause);
            getIvRecordControlStop = cloudRecordControlPanel.findViewById(R.id.view_interactive_record_stop);

            ivRecordControlPause.setOnClickListener(v -> {
                if (presenter.getCloudRecordStatus() == CloudRecordStatus.Recording) {
                    presenter.pauseCloudRecord();
                    showToastMessage(getView().getContext().getString(R.string.bjysc_record_paused));
                } else {
                    presenter.continueCloudRecord();
                    showToastMessage(getView().getContext().getString(R.string.bjysc_record_continue));
                }
            });

            getIvRecordControlStop.setOnClickListener(v -> {
                presenter.stopCloudRecord();
                showToastMessage(getView().getContext().getString(R.string.bjysc_record_off));
            });
        }
        // The popup is likewise built once, sized 88×44 dp, and closes on an outside tap.
        if (popupWindowOfControlPanel == null) {
            popupWindowOfControlPanel = new PopupWindow(cloudRecordControlPanel,
                    DisplayUtils.dip2px(getView().getContext(), 88),
                    DisplayUtils.dip2px(getView().getContext(), 44));
            popupWindowOfControlPanel.setOutsideTouchable(true);
            popupWindowOfControlPanel.setFocusable(true);
            popupWindowOfControlPanel.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        int marginWidth = getView().getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_left_menu_width);
        // In 4:3 the panel rises above the record icon by its height plus the menu width.
        // Otherwise it sits to the right of the menu, raised by half of that sum, as with the
        // speaker popup.
        if (Utils.isAspectRatio_4_3(context)) {
            popupWindowOfControlPanel.showAsDropDown($.id(R.id.iv_record).view(), 0,
                    -(popupWindowOfControlPanel.getHeight() + marginWidth));
        } else {
            popupWindowOfControlPanel.showAsDropDown($.id(R.id.iv_record).view(), marginWidth, -(popupWindowOfControlPanel.getHeight() + marginWidth) / 2);
        }
    }

    @Override
    public void showCloudRecordHint() {
        // The hint appears one second after the call, and each call builds a new popup.
        getView().postDelayed(() -> {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getView().getContext().getString(R.string.bjysc_record_on));
            stringBuilder.append("\n");
            stringBuilder.append(getView().getContext().getString(R.string.bjysc_record_hint));

            TextView textView = new TextView(getView().getContext());
            textView.setText(stringBuilder.toString());
            textView.setTextColor(ContextCompat.getColor(getView().getContext(), R.color.bjysc_white));
            textView.setLineSpacing(DisplayUtils.dip2px(getView().getContext(), 10), 1);
            textView.setPadding(DisplayUtils.dip2px(getView().getContext(), 10), 0, 0, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackgroundResource(R.drawable.bg_view_record_control);
            PopupWindow popupWindow = new PopupWindow(textView,
                    DisplayUtils.dip2px(getView().getContext(), 360),
                    DisplayUtils.dip2px(getView().getContext(), 100));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            int marginWidth = getView().getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_left_menu_width);
            // In 4:3 the 360×100 dp hint is moved 180 dp left and 140 dp up from the record icon.
            if (Utils.isAspectRatio_4_3(context)) {
                popupWindow.showAsDropDown($.id(R.id.iv_record).view(),
                        -DisplayUtils.dip2px(getView().getContext(), 180),
                        -DisplayUtils.dip2px(getView().getContext(), 140));
            } else {
                popupWindow.showAsDropDown($.id(R.id.iv_record).view(), marginWidth, -(popupWindow.getHeight() + marginWidth) / 2);
            }
        }, 1000);

    }

    @Override
    public void showCloudRecordRestartDialog() {
        // Continue resumes the existing cloud recording, and the negative button starts a new one.
        new CommonDialog(getView().getContext(), CommonDialog.ChoiceMode.Double_Blue)
                .setMainDisplayText(getString(R.string.bjysc_record_restart_hint))
                .setPositive(getString(R.string.bjysc_record_continue), (dialog, which) -> presenter.continueCloudRecord())
                .setNegative(getString(R.string.bjysc_record_new), (dialog, which) -> presenter.startNewCloudRecord())
                .show();
    }

    @Override
    public void showForbidHandsUpStatus(boolean isListen) {
    }

    @Override
    public void showGalleryModel(boolean selected) {
    }

    @Override
    public void showHandsUpRemind(int handsUpCount, String name) {
        View parentView = $.id(R.id.fl_user).view();
        // The numeric count is written only on pads; on other devices the badge is just made
        // visible.
        if (Utils.isPad(getView().getContext())) {
            $.id(R.id.iv_user_tip).text(String.valueOf(handsUpCount));
        }
        $.id(R.id.iv_user_tip).visible();

        // The reminder popup is built once; later calls only replace its text.
        if (handsUpRemindPopupWindow == null) {
            this.handsUpRemindPopupWindow = new HandsUpRemindPopupWindow.Builder(getView().getContext())
                    .build()
                    .setHandsUpCount(handsUpCount, name)
                    .getPopupWindow();
        } else {
            handsUpRemindPopupWindow.setRemindText(handsUpCount, name);
        }
        // measure(0, 0) uses unspecified specs, so the popup's natural size is known before it is
        // placed. The parent's size comes from its last layout pass.
        handsUpRemindPopupWindow.getContentView().measure(0, 0);
        int xOffSet = 0, yOffSet = 0;
        // In 4:3 the popup is placed fully above the user button. Otherwise it sits 2 dp to the
        // right and centred vertically; for example, a 60 px popup and a 40 px parent give y = -30
        // - 20 = -50, which puts both centres at the same height.
        if (Utils.isAspectRatio_4_3(context)) {
            yOffSet = -(handsUpRemindPopupWindow.getContentView().getMeasuredHeight() + parentView.getMeasuredHeight());
        } else {
            yOffSet = (-handsUpRemindPopupWindow.getContentView().getMeasuredHeight() / 2) - parentView.getMeasuredHeight() / 2;
            xOffSet = parentView.getMeasuredWidth() + DisplayUtils.dip2px(context, 2);
        }
        // 点击跳转到举手列表
        handsUpRemindPopupWindow.getContentView().setOnClickListener(v -> {
            // Opens the user list on its hand-raise tab, then clears the badge and the reminder.
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
            $.id(R.id.iv_user_tip).invisible();
            if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing()) {
                handsUpRemindPopupWindow.dismiss();
            }
        });
        handsUpRemindPopupWindow.showAsDropDown(parentView, xOffSet, yOffSet);
    }

    @Override
    public void showMicStatus(boolean isMicOn) {
        // As with the camera, selected means the mic is off.
        if (ivMic != null) {
            ivMic.setSelected(!isMicOn);
        }
    }

    @Override
    public void showPanelButtonContinue() {
        // Shows the start icon on the pause button, meaning the next tap continues; it has no
        // effect before the panel exists.
        if (ivRecordControlPause != null) {
            ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_start);
        }
    }

    @Override
    public void showPanelButtonPaused() {
        if (ivRecordControlPause != null) {
            ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_pause);
        }
    }

    @Override
    public void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel model) {
        // Any status except Stopped shows the recording icon. Paused and Stopped both put the
        // start icon on the panel button, and only Recording shows pause.
        CloudRecordStatus status = CloudRecordStatus.getCloudRecordStatus(model);
        Drawable drawable = status != CloudRecordStatus.Stopped
                ? ContextCompat.getDrawable(view.getContext(), R.drawable
                .ic_interactive_cloud_record_recording)
                : ContextCompat.getDrawable(view.getContext(), R.drawable
                .ic_interactive_cloud_record_normal);
        ((ImageView) ($.id(R.id.iv_record).view())).setImageDrawable(drawable);
        switch (status) {
            case Paused:
                if (ivRecordControlPause != null) {
                    ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_start);
                }
                break;
            case Stopped:
                if (ivRecordControlPause != null) {
                    ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_start);
                }
                break;
            case Recording:
                if (ivRecordControlPause != null) {
                    ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_pause);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void showShortTermClassAlreadyHasPlayback() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_record_short_term));
    }

    @Override
    public void showSpeakApplyAgreed() {
        // canSpeak tracks the speak-apply outcome: agreement and the teacher opening the mic set
        // it true, while cancel, timeout, disagreement, forbid and count-exceeded set it false.
        canSpeak = true;
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_speak_apply_agree));

        $.id(R.id.iv_speak_apply).image(R.drawable.ic_interactive_hand_up);
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyCanceled() {
        canSpeak = false;
        $.id(R.id.iv_speak_apply).image(R.drawable.ic_interactive_hand_normal);
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyClassStartError() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage)
                .onNext(getString(R.string.bjysc_closed_class_not_start_error));
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyCountDown(int current, int total) {
        $.id(R.id.view_hand_countdown).visible();
        // Float division: 3 of 10 gives 0.3. A zero total yields NaN or infinity rather than
        // throwing.
        float percent = (float) current / (float) total;
        ((CountdownCircleView) $.id(R.id.view_hand_countdown).view()).setRatio(percent);
        $.id(R.id.view_hand_countdown).view().invalidate();
    }

    @Override
    public void showSpeakApplyCountExceed() {
        canSpeak = false;
        iRouter.getSubjectByKey(EventKey.ReminderMessage)
                .onNext(getString(R.string.bjysc_closed_by_server));
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyDisagreed() {
        canSpeak = false;
        iRouter.getSubjectByKey(EventKey.ReminderMessage)
                .onNext(getString(R.string.bjysc_speak_apply_disagree));
        $.id(R.id.iv_speak_apply).image(R.drawable.ic_interactive_hand_normal);
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyForbid() {
        canSpeak = false;
        iRouter.getSubjectByKey(EventKey.ReminderMessage)
                .onNext(getString(R.string.bjysc_forbid_send_message));
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyTimeout() {
        canSpeak = false;
        iRouter.getSubjectByKey(EventKey.ReminderMessage)
                .onNext(getString(R.string.bjysc_speak_apply_disagree));

        $.id(R.id.iv_speak_apply).image(R.drawable.ic_interactive_hand_normal);
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyWaitingTeacherAgree() {
    }

    @Override
    public void showSpeakOpenByTeacher() {
        $.id(R.id.iv_speak_apply).image(R.drawable.ic_interactive_hand_up);
        $.id(R.id.view_hand_countdown).invisible();
        canSpeak = true;
    }

    @Override
    public void showStudentView() {
        $.id(R.id.iv_courseware).gone();
        $.id(R.id.activity_toolbar_box_image).gone();
        $.id(R.id.activity_toolbar_box_image_1).gone();
        $.id(R.id.iv_record).gone();
        $.id(R.id.iv_userlist).gone();
        $.id(R.id.fl_user).gone();
        $.id(R.id.fl_speak_wrapper).visible();
    }

    @Override
    public void showTeacherView() {
        $.id(R.id.fl_speak_wrapper).gone();
    }

    @Override
    public void showUserListWindowShowingStatus(boolean isShowing) {
        Drawable drawable;
        if (isShowing) {
            drawable = ContextCompat.getDrawable(view.getContext(),
                    R.drawable.ic_interactive_user_list_on);
        } else {
            drawable = ContextCompat.getDrawable(view.getContext(),
                    R.drawable.ic_interactive_user_list_off);
        }
        ((ImageView) ($.id(R.id.iv_userlist).view())).setImageDrawable(drawable);
    }

    @Override
    protected boolean onTouchEvent(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Static and holding the view weakly, so the long-lived AnimatorSet does not keep the menu's
     * views alive.
     */
    private static class AnimationSetListener implements Animator.AnimatorListener {
        private WeakReference<View> weakReferenceView;
        /**
         * Set to false when a start callback has just made the view visible, so the matching end
         * callback does not hide it again.
         */
        private boolean needToChangeVisibility = true;

        AnimationSetListener(View view) {
            this.weakReferenceView = new WeakReference<>(view);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The view may already have been collected, in which case nothing is changed.
            if (weakReferenceView.get() == null)
                return;
            View view = weakReferenceView.get();
            // Only a hiding run ends in GONE; a showing run left the flag false in
            // onAnimationStart. The flag is then reset for the next run.
            if (view.getVisibility() == View.VISIBLE && needToChangeVisibility) {
                view.setVisibility(View.GONE);
            }
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (weakReferenceView.get() == null)
                return;
            View view = weakReferenceView.get();
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                needToChangeVisibility = false;
            }
        }
    }
}
