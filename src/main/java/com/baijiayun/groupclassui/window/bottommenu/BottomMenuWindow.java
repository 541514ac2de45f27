/*
 * Runs the bottom toolbar of the class room window. The constructor sizes the button icons and,
 * for the default template, pins the window to the bottom-right corner. When the room becomes
 * available, initView creates a BottomMenuPresenter, hides buttons by user role and wires each
 * click either to the presenter or to router event subjects. The presenter then calls back the
 * show and hide methods here to swap icons, post reminder messages and open popups or dialogs. A
 * separate collapse button slides and fades the button container in or out, and
 * AnimationSetListener sets the container's visibility at the start or end of each animation.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.CommonDialog;
import com.baijiayun.groupclassui.dialog.CommonPopupWindow;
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
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.ToastCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the View side of BottomMenuContract. setPresenter is left empty because initView builds
 * its own presenter and registers it through setBasePresenter.
 */
public class BottomMenuWindow extends BaseWindow implements BottomMenuContract.View {
    private BottomMenuContract.Presenter presenter;
    /**
     * Last chat window state reported by the presenter, so that showChatWindowRedPoint keeps the
     * red point hidden while chat is already open.
     */
    private boolean isChatDialogShowing = false;
    /**
     * Suppresses the recording toast until a status with status == 1 has been seen. For example, a
     * first call with status 0 shows no toast and the flag stays true. A later call with status 1
     * also shows no toast, because the check runs before the flag flips, and then sets it false.
     * Every call after that may show a toast.
     */
    private boolean isFirstCallRecordStatus = true;
    /**
     * Built the first time showHandsUpRemind runs and then reused, with only its text updated.
     */
    private HandsUpRemindPopupWindow handsUpRemindPopupWindow;
    /**
     * Local copy of the DisplayEyeCare subject value. It is read once in initView and flipped on
     * each click without waiting for confirmation.
     */
    private boolean eyeCareIsEnable = false;
    /**
     * Status from the last showRecordingStatus call. It is null until that first call and decides
     * the pause button icon when the control panel is first inflated.
     */
    private CloudRecordStatus nowRecordStatus;

    /**
     * The control panel view, its popup and the two buttons are created lazily in
     * showCloudRecordControlPanel. Until then ivRecordControlPause is null, which is why every
     * status update checks it first.
     */
    private CommonPopupWindow popupWindowOfControlPanel;
    private View cloudRecordControlPanel;
    private ImageView ivRecordControlPause;
    private ImageView getIvRecordControlStop;

    /**
     * Assigned in initView, so they are null before the room is available. showMicStatus and
     * showCameraStatus guard against that. A selected icon means the device is off.
     */
    private ImageView ivMic;
    private ImageView ivCamera;

    /**
     * Starts with a listener attached in the constructor. changeBottomMenuVisibility replaces it
     * on every toggle, and onDestroy sets it to null.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    private View.OnLayoutChangeListener bottomRecordLayoutChangeListener;

    public BottomMenuWindow(Context context) {
        super(context);
        // The listener holds the container that changeBottomMenuVisibility animates, not the whole
        // window view.
        animatorSet.addListener(new AnimationSetListener($.id(R.id.window_bottom_menu_container).view()));
        // The window is positioned only for a null or DEFAULT template. Other templates keep
        // whatever layout params the layout gives.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == null || iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END | Gravity.BOTTOM;
            // The bottom margin lifts the window above the navigation bar. For example, a 96 px
            // bar plus a 24 px dimen gives 120 px. The cast requires the context to be an
            // AppCompatActivity.
            lp.bottomMargin = (int) (DisplayUtils.getNavigationBarHeight((AppCompatActivity) context) + context.getResources().getDimension(R.dimen.bjysc_bottom_menu_window_margin_bottom));
            view.setLayoutParams(lp);
        }

        // Scales each toolbar TextView's left icon to the toolbar item width, so different
        // drawables line up regardless of their intrinsic sizes.
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_gallery);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_normal);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_mute_all_student).view(), R.drawable.ic_close_all_stu_mic);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_unmute_all_student).view(), R.drawable.ic_open_all_stu_mic);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_off);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_off);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.ic_interactive_chat_off);
    }

    @Override
    public void setPresenter(BottomMenuContract.Presenter presenter) {

    }

    /**
     * Called from onRoomStatusChange whenever the room reports available. Each call creates a new
     * presenter and adds new click subscriptions to compositeDisposable.
     */
    private void initView() {
        presenter = new BottomMenuPresenter(this);
        setBasePresenter(presenter);
        // The three role checks are independent. A user of any other type keeps every button.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student)
            showStudentView();
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
            showTeacherView();
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant)
            showAssistantView();

        // throttleFirst passes the first tap and drops further taps for 500 ms, so a double tap
        // does not toggle gallery mode twice.
        compositeDisposable.add(
                $.id(R.id.window_bottom_menu_gallery)
                        .clicks()
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> presenter.navigateToGalleryMode()));

        //录制控制面板
        compositeDisposable.add($.id(R.id.window_bottom_menu_record)
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Recording can only change after class has started. A teacher is told to
                    // press the start-class button first, and anyone else is told that class has
                    // not started.
                    if (!iRouter.getLiveRoom().isClassStarted()) {
                        showToastMessage(iRouter.getLiveRoom().isTeacher() ? "请先点击开始上课按钮" : "课程未开始");
                        return;
                    }
                    // Whether this starts, pauses or shows the control panel is decided by the
                    // presenter, which reports back through the show methods.
                    presenter.changeRecordStatus();
                }));

        //禁举手
        compositeDisposable.add($.id(R.id.window_bottom_menu_forbid_hands_up)
                .clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> presenter.changeForbidHandsUpStatus()));
        //申请发言
        compositeDisposable.add($.id(R.id.window_bottom_speak_wrapper)
                .clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> presenter.speakApply()));
        // Both icons begin selected, meaning off, until the presenter calls showMicStatus or
        // showCameraStatus with the real state.
        ivMic = (ImageView) $.id(R.id.window_bottom_mic).view();
        ivCamera = (ImageView) $.id(R.id.window_bottom_camera).view();
        ivMic.setSelected(true);
        ivCamera.setSelected(true);

        //用户列表
        $.id(R.id.window_bottom_menu_user_list).clicked(v -> {
            presenter.navigateToUserList();
            $.id(R.id.window_bottom_menu_user_count).invisible();
        });
        //聊天列表
        $.id(R.id.window_bottom_menu_user_chat).clicked(v -> {
            $.id(R.id.red_point_iv).visibility(View.INVISIBLE);
            presenter.navigateToChat();
        });
        // The main toggle button and its copy run the same toggle. The copy sits in a container
        // that stays visible while the main container is hidden.
        $.id(R.id.window_bottom_menu_btn).clicked(v -> changeBottomMenuVisibility());
        $.id(R.id.window_bottom_menu_btn_copy).clicked(v -> changeBottomMenuVisibility());
        $.id(R.id.window_bottom_menu_mute_all_student).clicked(v -> presenter.quickMuteAllStudentMic(true));
        $.id(R.id.window_bottom_menu_unmute_all_student).clicked(v -> presenter.quickMuteAllStudentMic(false));
        // Each tap builds a new volume slider popup, 148 by 20 dp, shown 60 dp above the speaker
        // button. Focusable plus outside-touchable lets a tap elsewhere dismiss it. The
        // transparent ColorDrawable lets the slider draw its own background.
        $.id(R.id.window_bottom_speaker).clicked(v -> {
            ToggleSpeakerVolumeView volumeView = new ToggleSpeakerVolumeView(getView().getContext());
            // Every volume change from the slider goes straight to showSpeakerIcon to update the
            // speaker button's level icon.
            volumeView.setListener((volume, min, max) -> showSpeakerIcon(volume, min, max));
            PopupWindow popupWindow = new PopupWindow(volumeView, DisplayUtils.dip2px(getView().getContext(), 148), DisplayUtils.dip2px(getView().getContext(), 20));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.showAsDropDown($.id(R.id.window_bottom_speaker).view(), 0, -DisplayUtils.dip2px(getView().getContext(), 60));
        });

        // The subject must already hold a non-null Boolean, because unboxing a null here would
        // throw.
        eyeCareIsEnable = (Boolean) iRouter.getSubjectByKey(EventKey.DisplayEyeCare).getValue();
        $.id(R.id.ct_eye_care).view().setSelected(eyeCareIsEnable);
        // The new value goes to the presenter first. Then the local flag and the selected state
        // are flipped, so the icon always follows the tap.
        $.id(R.id.ct_eye_care).clicked(v -> {
            presenter.navigateToEyeCare(!eyeCareIsEnable);
            eyeCareIsEnable = !eyeCareIsEnable;
            $.id(R.id.ct_eye_care).view().setSelected(eyeCareIsEnable);
        });

        compositeDisposable.add($.id(R.id.window_bottom_mic)
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Only a user the online user model counts as active may toggle the mic. The
                    // reminder text depends on whether class has started.
                    if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(iRouter.getLiveRoom().isClassStarted() ? R.string.bjysc_microphone_not_up_seat : R.string.bjysc_microphone_class_not_not_start));
                        return;
                    }

                    // A selected icon means the mic is off. A student with the mic off cannot open
                    // it directly and is asked to raise a hand instead. A student can still close
                    // an open mic, and teachers and assistants skip this check.
                    if (ivMic.isSelected() && iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_hands_up_pls));
                        return;
                    }

                    // The toggle follows the recorder's actual attach state, not the icon, and
                    // publishes the opposite as an AttachAudio event. The icon is not changed
                    // here.
                    if (iRouter.getLiveRoom().getRecorder().isAudioAttached()) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(false);
                    } else {
                        iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
                    }
                }));

        compositeDisposable.add($.id(R.id.window_bottom_camera)
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The camera has the same active-user check as the mic, plus an explicit
                    // class-started check that the mic path lacks.
                    if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(iRouter.getLiveRoom().isClassStarted() ? R.string.bjysc_camera_not_up_seat : R.string.bjysc_camera_class_not_start));
                        return;
                    }
                    if (!iRouter.getLiveRoom().isClassStarted()) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_camera_class_not_start));
                        return;
                    }
                    // Like the mic, this publishes the inverse of the recorder's real video state
                    // as an AttachVideo event and leaves the icon untouched.
                    if (iRouter.getLiveRoom().getRecorder().isVideoAttached()) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(false);
                    } else {
                        iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
                    }
                }));
    }

    /**
     * 显示喇叭状态icon
     *
     * @param volume
     * @param min
     * @param max
     */
    private void showSpeakerIcon(int volume, int min, int max) {
        // Returns without effect when $ is null, so slider callbacks arriving when $ is null do
        // nothing.
        if ($ == null) return;
        // Splits the range into thirds. With min 0 and max 15 the offset is 15 / 3 + 1 = 6. Volume
        // 0 gives level 0, 1 to 6 give level 1, 7 to 12 give level 2, and 13 to 15 give level 3.
        // The thresholds compare the raw volume, not volume minus min.
        int offset = (max - min) / 3 + 1;
        if (volume == min)
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_0);
        else if (volume <= offset)
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_1);
        else if (volume <= offset * 2)
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_2);
        else
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_3);
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so setting a square of the toolbar item
     * width first is what sizes the icon. The drawable replaces all four compound drawables with
     * one on the left. If the resource cannot be loaded, the TextView is left unchanged.
     */
    private void changeTextDrawableSize(TextView textView, @DrawableRes int drawableRes) {
        Context context = textView.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
            drawable.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void showStudentView() {
        // Students lose recording, hands-up control, user list, gallery and mute-all controls. The
        // chat button keeps only its icon because its text is cleared.
        $.id(R.id.window_bottom_menu_record).gone();
        $.id(R.id.window_bottom_menu_forbid_hands_up).gone();
        $.id(R.id.window_bottom_menu_user_list).gone();
        $.id(R.id.window_bottom_menu_user_container).gone();
        $.id(R.id.window_bottom_menu_gallery).gone();
        $.id(R.id.window_bottom_menu_mute_all_student).gone();
        $.id(R.id.window_bottom_menu_unmute_all_student).gone();
        $.id(R.id.window_bottom_menu_user_chat).text("");
    }

    @Override
    public void showTeacherView() {
        // Teachers never apply to speak, so only the speak button is hidden.
        $.id(R.id.window_bottom_speak_wrapper).gone();
    }

    @Override
    public void showAssistantView() {
        // Assistants lose the speak button and, unlike teachers, the gallery switch as well.
        $.id(R.id.window_bottom_speak_wrapper).gone();
        $.id(R.id.window_bottom_menu_gallery).gone();
    }

    @Override
    public void showMicStatus(boolean open) {
        // The state is inverted because a selected icon is the off look. An open mic becomes
        // unselected.
        if (ivMic != null)
            ivMic.setSelected(!open);
    }

    @Override
    public void showCameraStatus(boolean open) {
        if (ivCamera != null)
            ivCamera.setSelected(!open);
    }


    @Override
    public void showHandsUpRemind(int studentHandsUpCount, String studentName) {
        // The user list container is the anchor both for placing the popup and for measuring its
        // height.
        View studentImage = $.id(R.id.window_bottom_menu_user_container).view();
        // The count number is written only on pads, but the badge is made visible on every device.
        if (Utils.isPad(getView().getContext())) {
            $.id(R.id.window_bottom_menu_user_count).text(String.valueOf(studentHandsUpCount));
        }
        $.id(R.id.window_bottom_menu_user_count).visible();

        // The popup is created on the first call. Later calls only rewrite its text with the new
        // count and name.
        if (handsUpRemindPopupWindow == null) {
            handsUpRemindPopupWindow = new HandsUpRemindPopupWindow.Builder(getView().getContext())
                    .build()
                    .setHandsUpCount(studentHandsUpCount, studentName)
                    .getPopupWindow();
        } else {
            handsUpRemindPopupWindow.setRemindText(studentHandsUpCount, studentName);
        }
        // Measuring with UNSPECIFIED gives the popup a height before it is shown, which the offset
        // needs.
        handsUpRemindPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the anchor's bottom edge. Moving it up by its own
        // height, the anchor's height and 2 dp puts it just above the anchor. For example, with an
        // 80 px popup, a 40 px anchor and 2 dp equal to 4 px, y = -124.
        int y = -(handsUpRemindPopupWindow.getContentView().getMeasuredHeight() + studentImage.getMeasuredHeight()+DisplayUtils.dip2px(context, 2));

        // The listener is replaced on every call. A tap opens the user list filtered to hands-up
        // students, clears the badge and closes the popup.
        handsUpRemindPopupWindow.getContentView().setOnClickListener(v -> {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
            $.id(R.id.window_bottom_menu_user_count).invisible();
            if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing())
                handsUpRemindPopupWindow.dismiss();
        });

        // Showing on every call repositions the popup using the y just computed for the new text.
        handsUpRemindPopupWindow.showAsDropDown(studentImage, 0, y);

    }

    @Override
    public void hideHandsUpCount() {
        // Clears the badge and closes the popup only if it exists and is showing.
        $.id(R.id.window_bottom_menu_user_count).invisible();
        if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing())
            handsUpRemindPopupWindow.dismiss();
    }

    @Override
    public void showSpeakApplyCountExceed() {
        // Used when the server closes a pending speak request. The countdown ring is hidden, but
        // the hand icon is left as it was.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_closed_by_server));
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyCountDown(int time, int totalTime) {
        // The cast makes this float division. With integer division, time 5 of 10 would give 0
        // instead of 0.5. The ring is then redrawn with the new ratio.
        $.id(R.id.window_bottom_hand_countdown).visible();
        ((CountdownCircleView) $.id(R.id.window_bottom_hand_countdown).view()).setRatio((float) time / totalTime);
        $.id(R.id.window_bottom_hand_countdown).view().invalidate();
    }

    @Override
    public void showSpeakApplyTimeout() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_speak_apply_disagree));
        // A request that times out is treated like a refusal: same message, the normal hand icon
        // and no countdown.
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_normal);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    /**
     * Waiting for the teacher needs no change here, because showSpeakApplyCountDown already drives
     * the ring.
     */
    @Override
    public void showSpeakApplyWaitingTeacherAgree() {
    }

    @Override
    public void showSpeakApplyClassStartError() {
        // The class has not started, so the request is dropped and the ring is hidden.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_closed_class_not_start_error));
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyAgreed() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_speak_apply_agree));
        // An accepted request switches to the raised-hand icon, the same state
        // showSpeakOpenByTeacher sets without a message.
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_up);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakOpenByTeacher() {
        // The teacher opened speaking directly, so the raised-hand icon is shown and no reminder
        // is posted.
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_up);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyDisagreed() {
        // Same result as a timeout: a refusal message, the normal hand icon and the ring hidden.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_speak_apply_disagree));
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_normal);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyCanceled() {
        // A cancellation resets the hand icon and ring silently.
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_normal);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyForbid() {
        // Speaking is forbidden, so a reminder is posted and the ring hidden, while the hand icon
        // stays as it is.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_forbid_send_message));
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showChatWindowShowingStatus(boolean isShowing) {
        // The flag is stored before the context check, so red point suppression still follows the
        // chat state even if the icon cannot be updated.
        isChatDialogShowing = isShowing;
        if (view.getContext() == null)
            return;
        // The chat on and off icons are swapped only for the DEFAULT template. Other templates
        // keep their initial icon.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            if (isShowing)
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.ic_interactive_chat_on);
            else
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.ic_interactive_chat_off);
        }

    }

    @Override
    public void showUserListWindowShowingStatus(boolean isShowing) {
        // Swaps the user list icon between on and off to match the window the presenter reports.
        if (isShowing)
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_on);
        else
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_off);

    }

    @Override
    public void showGalleryModel(boolean isGalleryModel) {
        // The button shows the gallery icon and label in gallery mode and the board icon and label
        // otherwise. The labels are written only on pads.
        if (isGalleryModel) {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_gallery);
            if (Utils.isPad(getView().getContext()))
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_gallery_layout));
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_board);
            if (Utils.isPad(getView().getContext()))
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_board_layout));
        }

    }

    /**
     * Builds the recording toast for teachers and assistants only, so students get an empty string
     * and no toast. The operator is named only when the other role acted. For example, an
     * assistant viewing a teacher starting recording gets 老师已开启云端录制. Any status other than 1 reads
     * as stopped.
     */
    private String getNeedShowMessage(LiveRoom liveRoom, LPCloudRecordModel.LPRecordValueModel model) {
        if (liveRoom.isTeacherOrAssistant()) {
            StringBuilder stringBuilder = new StringBuilder();
            String operatorName = "";
            if (model.operator == LPConstants.LPUserType.Teacher && !liveRoom.isTeacher())
                operatorName = "老师";
            else if (model.operator == LPConstants.LPUserType.Assistant && liveRoom.isTeacher())
                operatorName = "助教";
            stringBuilder.append(operatorName).append("已").append(model.status == 1 ? "开启" : "停止").append("云端录制");
            return stringBuilder.toString();
        }
        return "";
    }

    @Override
    public void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel model) {
        // On calls before the flag clears, nothing is shown, so the toast never fires for a status
        // already set when the window appeared.
        if (!isFirstCallRecordStatus) {
            String str = getNeedShowMessage(iRouter.getLiveRoom(), model);
            if (!TextUtils.isEmpty(str)) {
                ToastCompat.showToastCenter(view.getContext(), str, Toast.LENGTH_SHORT);
            }
        }
        if (isFirstCallRecordStatus && model.status == 1)
            isFirstCallRecordStatus = false;
        // CloudRecordStatus decides between Recording, Paused and Stopped. Everything below
        // switches on that, not on the raw model.
        nowRecordStatus = CloudRecordStatus.getCloudRecordStatus(model);
        // For the default template, any status other than Stopped shows the recording icon.
        // Stopped restores the normal icon and closes the control panel.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            if (nowRecordStatus != CloudRecordStatus.Stopped)
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_recording);
            else {
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_normal);
                hideControlPanel();
            }
        }
        // The pause button shows what a tap will do: pause while recording, start while paused or
        // stopped. The pad label turns the product color during recording or pause and returns to
        // the normal text color when stopped.
        switch (nowRecordStatus) {
            case Recording:
                if (Utils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT)
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record_recording).view()).setTextColor(CommonUtils.getColorByAttributeId(view.getContext(), R.attr.bjysc_live_product_color));
                if (ivRecordControlPause != null)
                    ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_pause);
                break;
            case Paused:
                if (Utils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT)
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record_paused).view()).setTextColor(CommonUtils.getColorByAttributeId(view.getContext(), R.attr.bjysc_live_product_color));
                if (ivRecordControlPause != null)
                    ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_start);
                break;
            case Stopped:
                if (Utils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT)
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record).view()).setTextColor(CommonUtils.getColorByAttributeId(view.getContext(), R.attr.bjysc_bottom_menu_text_color));
                if (ivRecordControlPause != null)
                    ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_start);
                break;
            default:
                break;
        }
    }

    @Override
    public void showCloudRecordControlPanel() {
        // The panel is inflated once. Its pause icon comes from nowRecordStatus, and a null or
        // Stopped status leaves the layout's default icon.
        if (cloudRecordControlPanel == null) {
            cloudRecordControlPanel = LayoutInflater.from(getView().getContext()).inflate(R.layout.view_interactive_record_control, null);
            ivRecordControlPause = cloudRecordControlPanel.findViewById(R.id.view_interactive_record_pause);
            if (nowRecordStatus == CloudRecordStatus.Paused)
                showPanelButtonContinue();
            else if (nowRecordStatus == CloudRecordStatus.Recording)
                showPanelButtonPaused();
            getIvRecordControlStop = cloudRecordControlPanel.findViewById(R.id.view_interactive_record_stop);

            // The button asks the presenter for the current status on each tap instead of trusting
            // nowRecordStatus. Recording pauses, and any other status continues.
            ivRecordControlPause.setOnClickListener(v -> {
                if (presenter.getCloudRecordStatus() == CloudRecordStatus.Recording) {
                    presenter.pauseCloudRecord();
                } else {
                    presenter.continueCloudRecord();
                }
            });
            getIvRecordControlStop.setOnClickListener(v -> presenter.stopCloudRecord());
        }

        // One CommonPopupWindow wraps the panel and is reused for later shows.
        if (popupWindowOfControlPanel == null) {
            popupWindowOfControlPanel = new CommonPopupWindow(getView().getContext(), cloudRecordControlPanel);
        }
        // The panel is anchored to the record button, which only exists for the default template,
        // so other templates build it but never show it.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT)
            popupWindowOfControlPanel.show($.id(R.id.window_bottom_menu_record).view());
    }

    @Override
    public void hideControlPanel() {
        // Safe to call before the panel exists. showRecordingStatus calls this whenever recording
        // stops.
        if (popupWindowOfControlPanel != null)
            popupWindowOfControlPanel.dismiss();
    }

    @Override
    public void showPanelButtonPaused() {
        if (ivRecordControlPause != null)
            ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_pause);
    }

    @Override
    public void showPanelButtonContinue() {
        if (ivRecordControlPause != null)
            ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_start);
    }

    @Override
    public void showCloudRecordHint() {
        //延迟1秒显示
        getView().postDelayed(() -> {
            if (getView() == null) return;
            String strHint = getView().getContext().getString(R.string.bjysc_record_on) + "\n" + getView().getContext().getString(R.string.bjysc_record_hint);
            TextView tvHint = new TextView(getView().getContext());
            tvHint.setText(strHint);
            tvHint.setTextColor(CommonUtils.getColorByAttributeId(view.getContext(), R.attr.bjysc_bottom_menu_text_color));
            tvHint.setLineSpacing(DisplayUtils.dip2px(getView().getContext(), 10), 1);
            tvHint.setPadding(DisplayUtils.dip2px(getView().getContext(), 10), 0, DisplayUtils.dip2px(getView().getContext(), 0), 0);
            tvHint.setGravity(Gravity.CENTER_VERTICAL);
            tvHint.setBackgroundResource(R.drawable.bg_view_record_control);
            // The hint popup is 360 by 100 dp. Shifting it 180 dp left centres it on the record
            // button's left edge, and the vertical offset comes from a dimen. Each call creates a
            // new popup.
            PopupWindow popupWindow = new PopupWindow(tvHint, DisplayUtils.dip2px(getView().getContext(), 360), DisplayUtils.dip2px(getView().getContext(), 100));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.showAsDropDown($.id(R.id.window_bottom_menu_record).view(), -DisplayUtils.dip2px(getView().getContext(), 180), (int) getView().getContext().getResources().getDimension(R.dimen.bjysc_bottom_menu_record_pupup_offset));
        }, 1000);
    }

    @Override
    public void showShortTermClassAlreadyHasPlayback() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_record_short_term));
    }

    @Override
    public void showChatWindowRedPoint(boolean displayRedPoint) {
        // The red point shows only when new messages are flagged and the chat window is not
        // already open.
        $.id(R.id.red_point_iv).visibility((displayRedPoint && !isChatDialogShowing) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showCloudRecordRestartDialog() {
        // Offers a choice between resuming the previous cloud recording and starting a new one.
        // Each button calls the matching presenter method.
        new CommonDialog(getView().getContext(), CommonDialog.ChoiceMode.Double_Blue)
                .setMainDisplayText(getString(R.string.bjysc_record_restart_hint))
                .setPositive(getString(R.string.bjysc_record_continue), (dialog, which) -> presenter.continueCloudRecord())
                .setNegative(getString(R.string.bjysc_record_new), (dialog, which) -> presenter.startNewCloudRecord())
                .show();
    }

    @Override
    public void showForbidHandsUpStatus(boolean isForbid) {
        // When hands-up is forbidden, the icon switches to on and the pad label offers the
        // opposite action, un-forbid. Allowing it reverses both.
        if (isForbid) {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_on);
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT && Utils.isPad(getView().getContext()))
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.bjysc_un_forbid_hands_up);
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_off);
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT && Utils.isPad(getView().getContext()))
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.bjysc_forbid_hands_up);
        }
        // The reminder is posted for every role, telling whether hands-up is now forbidden or
        // allowed.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(isForbid ? R.string.bjysc_toast_hands_up_forbidden : R.string.bjysc_toast_hands_up_allowed));
        // Teachers and assistants never see the speak button. Students see it only while hands-up
        // is allowed.
        if (iRouter.getLiveRoom().isTeacherOrAssistant() || isForbid)
            $.id(R.id.window_bottom_speak_wrapper).gone();
        else
            $.id(R.id.window_bottom_speak_wrapper).visible();
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated without a parent. The constructor sets bottom-right layout params for the
        // default template afterwards.
        return LayoutInflater
                .from(context)
                .inflate(R.layout.bjy_group_window_bottom_menu, null);
    }

    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {
        // Returning false leaves touches unconsumed, so they pass through the window.
        return false;
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before cancel so the old AnimationSetListener gets no callbacks.
        // The null is handled by changeBottomMenuVisibility, which builds a new set anyway.
        super.onDestroy();
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onRoomStatusChange(boolean isAvailable) {
        // Availability drives the whole lifecycle: available rebuilds the presenter and click
        // wiring through initView, and unavailable tears down through onDestroy.
        super.onRoomStatusChange(isAvailable);
        LPLogger.d("onRoomStatusChange isActive " + isAvailable);
        if (isAvailable)
            initView();
        else onDestroy();
    }

    /**
     * Each toggle cancels any running animation and creates a new set with its own listener, so
     * needToChangeVisibility state is never shared between runs.
     */
    private void changeBottomMenuVisibility() {
        View container = $.id(R.id.window_bottom_menu_container).view();

        if (animatorSet != null)
            animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationSetListener(container));

        ObjectAnimator transXAnimator;
        ObjectAnimator alphaAnimator;

        // The direction is chosen from the container's current visibility. Visible means hide:
        // slide 100 px right, fade to 0 and show the copy container with the off icon. Any other
        // visibility means show: slide back to 0, fade to 1 and hide the copy.
        if (container.getVisibility() == View.VISIBLE) {
            transXAnimator = ObjectAnimator.ofFloat(container, "translationX", container.getTranslationX(), 100);
            alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", container.getAlpha(), 0f);

            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_off);
            $.id(R.id.window_bottom_menu_container_copy).visible();
            $.id(R.id.window_bottom_menu_btn_copy).image(R.drawable.ic_interactive_bottom_menu_off);
        } else {
            transXAnimator = ObjectAnimator.ofFloat(container, "translationX", container.getTranslationX(), 0);
            alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", container.getAlpha(), 1f);

            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_on);
            $.id(R.id.window_bottom_menu_container_copy).invisible();
            $.id(R.id.window_bottom_menu_btn_copy).image(R.drawable.ic_interactive_bottom_menu_on);
        }

        // Translation and fade run together for 300 ms. The listener sets the container to GONE at
        // the end of a hide, or VISIBLE at the start of a show.
        animatorSet.play(transXAnimator).with(alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }


    /**
     * Holds the view weakly so the animator does not keep it alive. needToChangeVisibility
     * separates a show, which started from GONE, from a hide, so the end callback hides the view
     * only after a fade-out.
     */
    private static class AnimationSetListener implements Animator.AnimatorListener {

        private WeakReference<View> weakReferenceView;
        private boolean needToChangeVisibility = true;

        AnimationSetListener(View animatedView) {
            weakReferenceView = new WeakReference<>(animatedView);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // If the view has been collected, the callback does nothing.
            if (weakReferenceView.get() == null) return;
            View animatedView = weakReferenceView.get();
            // A GONE view must become visible before it can animate in. Clearing the flag stops
            // onAnimationEnd from hiding it again.
            if (animatedView.getVisibility() == View.GONE) {
                animatedView.setVisibility(View.VISIBLE);
                needToChangeVisibility = false;
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (weakReferenceView.get() == null) return;
            View animatedView = weakReferenceView.get();
            // A view still visible with the flag set means this run started visible, which was a
            // fade-out, so it is now removed from layout. The flag is then reset for the next run.
            if (animatedView.getVisibility() == View.VISIBLE) {
                if (needToChangeVisibility) {
                    animatedView.setVisibility(View.GONE);
                }
            }
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // A cancel resets the flag so a run interrupted mid-show does not carry false into the
            // next end callback.
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

    }
}
