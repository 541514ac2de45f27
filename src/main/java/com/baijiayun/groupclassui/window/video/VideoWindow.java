/*
 * Runs one participant's seat in a live group class. The seat shows either the local camera
 * preview or a pulled remote stream, swaps in placeholder images when video is off, and draws the
 * mic level, network tips, hands-up buttons, award count and group colour. The constructor finds
 * the views and calls subscribe, which builds the packet-loss queues and the CompositeDisposable.
 * setMediaModel must then bind a user, decide whether the seat is the own one, and add per-user
 * subscriptions to that same CompositeDisposable. The own seat publishes through the room's
 * recorder and other seats play through the room's player. Lifecycle callbacks detach the own
 * tracks on pause and restore them on resume, and onDestroy disposes every subscription and drops
 * both the player and the recorder.
 */
package com.baijiayun.groupclassui.window.video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoWindow extends BaseWindow implements Cloneable {

    /**
     * 同时小窗模式下，当前用户视频流状态 主动开启、主动或被动关闭的定义
     */
    public static final int REMOTE_VIDEO_AUTO_OPEN = 0;
    public static final int REMOTE_VIDEO_AUTO_CLOSE = 1;
    public static final int REMOTE_VIDEO_HAND_OPEN = 2;
    public static final int REMOTE_VIDEO_HAND_CLOSE = 3;
    /**
     * isVideoRemoteClose counts AUTO_CLOSE and HAND_CLOSE as closed and both OPEN values as open.
     * playRemoteStream keeps the video pull only when the status is HAND_OPEN, or when audio-only
     * pulling is off.
     */
    @IntDef({REMOTE_VIDEO_AUTO_CLOSE, REMOTE_VIDEO_AUTO_OPEN, REMOTE_VIDEO_HAND_CLOSE, REMOTE_VIDEO_HAND_OPEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RemoteVideoStatus {}

    private final String TAG = VideoWindow.class.getCanonicalName();
    /**
     * 底部分组号
     */
    private int groupPosition = 15;
    private boolean isOverlay = false;
    /**
     * For a remote seat these flags are what isAudioOn() and isVideoOn() return. For the own seat
     * those getters ask the recorder instead, and the fields only feed LastLocalAVStateModel and
     * the placeholder logic.
     */
    private boolean isAudioOn = false;
    private boolean isVideoOn = false;
    private boolean isDrawAuthOn = false;
    private boolean isPPTAuthOn = false;
    private boolean isAssistCameraOn = false;
    private boolean isScreenShareOn = false;

    /**
     * Starts as AUTO_OPEN in the constructor. setRemoteVideoStatus applies a new value to the
     * views and to the stream pull, while setVideoRemoteClose and the class-start subscriber only
     * store it.
     */
    @RemoteVideoStatus
    private int remoteVideoStatus;//默认为0

    /**
     * Created once by showLoading and reused. hideLoading, unSubscribe and onDestroy cancel it and
     * strip its update listeners.
     */
    private ValueAnimator animator;
    //可以观察到当progress每增0.25的时候，a，b，c，d的值类似这样变化
    //        _          1
    //  _     |          |
    // |  _   |  _    _  | 1.5
    // | |_|  | |_|  | | | 1
    // |______|_|_|  |_|_| .5
    //  0   1   0   1  0     y

    private int[] loadingImgGroup = new int[]{
            R.id.item_speak_speaker_loading_img1,
            R.id.item_speak_speaker_loading_img2,
            R.id.item_speak_speaker_loading_img3,
            R.id.item_speak_speaker_loading_img4,
            R.id.item_speak_speaker_loading_img5};
    private boolean isPlaying;
    /**
     * Null until setMediaModel runs. getMediaId and getUserId fall back to "" when it is null, but
     * getUserModel, getMediaSourceType, showMenu(int, int) and the speak-response subscriber
     * dereference it directly.
     */
    private IMediaModel iMediaModel;
    /**
     * Registered on the player the first time showLoading runs and removed again in onDestroy.
     */
    private LoadingListener loadingListener;
    /**
     * Field initializers run after super(context) returns, so these two read iRouter as the base
     * constructor left it. onDestroy sets both to null, which the volume subscribers check.
     */
    private LPPlayer mPlayer = iRouter.getLiveRoom().getPlayer();
    private LPRecorder mRecorder = iRouter.getLiveRoom().getRecorder();
    private LPCameraView cameraView;
    private LPVideoView videoView;
    private ViewGroup placeHolderContainer;
    private AppCompatImageView ivPlaceholder;
    private AppCompatImageView ivPlaceholderOnlyAudio;
    private AppCompatImageView ivSignal;
    private AppCompatImageView ivSpeak;
    private AppCompatImageView ivHandsUp;
    private LinearLayout llHandsUpControl;
    private AppCompatImageView ivDrawAuth;
    private AppCompatImageView ivPPTAuth;
    private AppCompatTextView awardTv;
    private ViewGroup clBottom;
    private AppCompatImageView ivMenu;
    private CompositeDisposable disposables;
    /**
     * Set in setMediaModel by comparing the seat's user id with the current user's id, and false
     * before that. Most branches in this class split on it: the own seat drives the recorder,
     * other seats drive the player.
     */
    private boolean isLocalVideo;
    /**
     * The delayed video restore scheduled by onResume. onDestroy disposes it.
     */
    private Disposable timer;
    /**
     * True from construction and again on resume, false after ON_STOP. The media-control
     * subscriber ignores remote commands while it is false.
     */
    private boolean isActive;
    /**
     * onPause sets these two flags, and so does publishLocalStream when the app is in the
     * background. They record which own tracks onResume must re-attach, and onResume clears each
     * one as it restores that track.
     */
    private boolean isAudioOnLast;
    private boolean isVideoOnLast;
    /**
     * Only matters when audio-only pulling applies to this seat: joining the blackboard auto-opens
     * the video pull and leaving auto-closes it.
     */
    private boolean isJoinBlackboard;
    /**
     * Gates the single-tap menu. showMenu(boolean) sets it from the role rules in setAudioOn and
     * setVideoOn.
     */
    private boolean isShowMenu;
    //以下为上下行丢包率处理
    private LimitedQueue<Double> upLossRateQueue;
    private LimitedQueue<Double> downLinkLossRateQueue;
    /**
     * Thresholds from the partner config, compared in ascending order by handlerNetworkUI, which
     * reads entries 0 to 4.
     */
    private List<Integer> packetLossRateLevel;
    private LimitedQueue<Double> presenterUpLinkLossRateQueue;
    /**
     * This window's copy of the own uplink loss average, refreshed on every uplink stats event.
     * Remote seats that are not the presenter use it as the baseline for deciding where a downlink
     * loss is shown.
     */
    private double recorderAverageUpLinkLossRate;
    /**
     * The user's cameraCover. When it is non-empty it is loaded as the video-off image instead of
     * the default mute icon, and user updates refresh it.
     */
    private String videoCloseBackGroundUrl;
    /**
     * Non-null exactly while the placeholder is stretched to full size for a cover image. It holds
     * the layout params to restore when the image switches back.
     */
    private ConstraintLayout.LayoutParams videoCloseImageOriginParams;

    public VideoWindow(Context context) {
        super(context);
        //禁止点击窗口的操作
        getView().setOnTouchListener(null);
        cameraView = (LPCameraView) $.id(R.id.window_video_camera_view).view();
        videoView = (LPVideoView) $.id(R.id.window_video_video_view).view();
        placeHolderContainer = (ViewGroup) $.id(R.id.window_video_placerHolder_container).view();
        ivMenu = (AppCompatImageView) $.id(R.id.window_video_menu).view();
        ivPlaceholder = (AppCompatImageView) $.id(R.id.iv_video_placeholder).view();
        ivPlaceholderOnlyAudio = (AppCompatImageView) $.id(R.id.iv_video_placeholder_only_audio).view();
        ivSpeak = (AppCompatImageView) $.id(R.id.window_video_mic).view();
        ivSignal = (AppCompatImageView) $.id(R.id.window_video_signal).view();
        ivHandsUp = (AppCompatImageView) $.id(R.id.window_video_hands_up).view();
        llHandsUpControl = (LinearLayout) $.id(R.id.window_video_hands_up_control).view();
        ivDrawAuth = (AppCompatImageView) $.id(R.id.window_video_draw_auth).view();
        ivPPTAuth = (AppCompatImageView) $.id(R.id.window_video_ppt_auth).view();
        awardTv = (AppCompatTextView) $.id(R.id.window_video_awards).view();
        clBottom = (ViewGroup) $.id(R.id.cl_bottom).view();

        // Needs ivPlaceholder to be looked up first. With no media model and no cover URL yet, it
        // only sets the default mute icon.
        changePlaceholderState(false);
        ivSpeak.setImageLevel(0);
        ivSignal.setImageLevel(0);
        isActive = true;
        remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
        // initListener replaces the null touch listener set above. subscribe has to run before
        // setMediaModel, because setMediaModel adds to the disposables and queues created there.
        initListener();
        subscribe();
    }

    /**
     * Icon levels 1 to 4 follow NONE, LOW, MIDDLE and HIGH, and level 0 is left for the mic-off
     * state. The early return keeps volume events from overwriting that state. For example, a LOW
     * event on an open mic sets level 2.
     */
    private void changeMicLevel(LPConstants.VolumeLevel level) {
        if (!isAudioOn()) {
            return;
        }
        int imageLeave = 0;
        switch (level) {
            case NONE:
                imageLeave = 1;
                break;
            case LOW:
                imageLeave = 2;
                break;
            case MIDDLE:
                imageLeave = 3;
                break;
            case HIGH:
                imageLeave = 4;
                break;
        }
        ivSpeak.setImageLevel(imageLeave);
    }

    /**
     * Sets the audio-only placeholder's level straight from the volume level's own number.
     */
    public void changeOnlyAudio(LPConstants.VolumeLevel level) {
        ((AppCompatImageView) $.id(R.id.iv_video_placeholder_only_audio).view()).setImageLevel(level.getLevel());
    }

    /**
     * With video off, the placeholder container and camera image show and the audio-only avatar
     * hides. With video on, the container hides unless the remote video is closed on this side. In
     * that case the container and avatar show, so an audio-only seat still shows the user.
     */
    private void changePlaceHolder() {
        ivPlaceholder.setVisibility(isVideoOn ? View.GONE : View.VISIBLE);
        changePlaceholderState(isVideoOn);
        if (isVideoOn) {
            if (isVideoRemoteClose()) {
                placeHolderContainer.setVisibility(View.VISIBLE);
                ivPlaceholderOnlyAudio.setVisibility(View.VISIBLE);
            } else {
                placeHolderContainer.setVisibility(View.GONE);
            }
        } else {
            placeHolderContainer.setVisibility(View.VISIBLE);
            ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        }
    }

    /**
     * When isVisible is true or the cover URL is empty, the default mute icon is used. Otherwise
     * the cover loads asynchronously and falls back to the mute icon if loading fails.
     */
    private void changePlaceholderState(boolean isVisible) {
        if (isVisible || TextUtils.isEmpty(videoCloseBackGroundUrl)) {
            setPlaceholderResourse(false, view.getContext().getResources().getDrawable(R.drawable.bjysc_ic_video_camera_mute));
        } else {
            Glide.with(view.getContext()).load(videoCloseBackGroundUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    setPlaceholderResourse(false, view.getContext().getResources().getDrawable(R.drawable.bjysc_ic_video_camera_mute));
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    setPlaceholderResourse(true, resource);
                }
            });
        }

        // Once a model is bound, a non-Normal video state from the online user list replaces the
        // icon. Unavailable gives the camera-error icon, Backstage the backstage icon, and any
        // other non-Normal value the occupied icon.
        if (null != iMediaModel) {
            int videoState = getVideoState();
            if (videoState != LPConstants.MediaState.Normal.getState()) {
                if (videoState == LPConstants.MediaState.Unavailable.getState()) {
                    setPlaceholderResourse(false, view.getContext().getResources().getDrawable(R.drawable.bjysc_video_ic_camera_error));
                } else if (videoState == LPConstants.MediaState.Backstage.getState()) {
                    setPlaceholderResourse(false, view.getContext().getResources().getDrawable(R.drawable.bjysc_ic_video_backstage));
                } else {
                    setPlaceholderResourse(false, view.getContext().getResources().getDrawable(R.drawable.bjysc_ic_video_occupied));
                }
            }

            // The mic icon is changed only while audio is off. Unavailable shows the mic-error
            // icon; any other state resets the level-list icon to level 0.
            int audioState = getAudioState();
            if (!isAudioOn) {
                if (audioState == LPConstants.MediaState.Unavailable.getState()) {
                    ivSpeak.setImageResource(R.drawable.bjysc_video_ic_mic_error);
                } else {
                    ivSpeak.setImageResource(R.drawable.level_ic_video_mic);
                    ivSpeak.setImageLevel(0);
                }
            }
        }
    }

    /**
     * Used by publishLocalStream to decide whether to attach tracks now or leave them to onResume.
     */
    private boolean isAppForeground() {
        return CommonUtils.isAppForeground(view.getContext());
    }

    /**
     * 关闭本地音视频
     */
    private void closeLocalAV() {
        // onDestroy calls this before it nulls mRecorder. The null check makes later calls do
        // nothing.
        if (isLocalVideo() && null != mRecorder) {
            mRecorder.stopPublishing();
        }
    }

    /** stops the seat's streams: publishing for the own seat, pulling for a remote one */
    public void closeAV() {
        if (isLocalVideo()) {
            closeLocalAV();
        } else {
            playRemoteStreamClose();
        }
    }

    /**
     * Sends agree or refuse to the speak queue for this seat's user and hides the buttons at once.
     * The server's answer arrives separately through the speak-response subscriber.
     */
    private void controlHansUp(String userId, boolean isAgree) {
        if (isAgree) {
            iRouter.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(userId);
        } else {
            iRouter.getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(userId);
        }
        llHandsUpControl.setVisibility(View.GONE);
    }

    public void changeSignalLevel(LPConstants.MediaNetworkQuality networkQuality) {

    }

    /**
     * Reads the state from the room's online user list rather than from iMediaModel, so it
     * reflects the latest user update. Returns 0 when no model is bound or the user is not in the
     * list.
     */
    private int getAudioState() {
        if (null != iMediaModel) {
            IUserModel user = iRouter.getLiveRoom().getOnlineUserVM().getUserById(iMediaModel.getUser().getUserId());
            if (user != null) {
                LPUserModel userModel = (LPUserModel) user;
                return userModel.audioState;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Same lookup as getAudioState, returning videoState instead.
     */
    private int getVideoState() {
        if (null != iMediaModel) {
            IUserModel user = iRouter.getLiveRoom().getOnlineUserVM().getUserById(iMediaModel.getUser().getUserId());
            if (user != null) {
                LPUserModel userModel = (LPUserModel) user;
                return userModel.videoState;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Picks the first band the rate fits. Rates up to entry 0 clear the tip and set signal level
     * 0, entries 1 and 2 give signal level 1, and entries 3 and 4 give signal level 2. For
     * example, with thresholds 1, 3, 5, 10, 20 an average of 4 falls in the third band and shows
     * the level-2 tip with signal level 1.
     */
    private void handlerNetworkUI(double lossRate, boolean showTips) {
        if (lossRate <= packetLossRateLevel.get(0)) {
            //显示流畅
            $.id(R.id.window_video_network_tips).text("");
            ivSignal.setImageLevel(0);
        } else if (lossRate <= packetLossRateLevel.get(1)) {
            //轻微丢包
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_1)).textColor(R.color.bjysc_low_network_tips_middle);
            ivSignal.setImageLevel(1);
        } else if (lossRate <= packetLossRateLevel.get(2)) {
            //部分卡顿--3
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_2)).textColor(R.color.bjysc_low_network_tips_middle);
            ivSignal.setImageLevel(1);
        } else if (lossRate <= packetLossRateLevel.get(3)) {
            //波动卡顿--4
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_3)).textColor(R.color.bjysc_low_network_tips_terrible);
            ivSignal.setImageLevel(2);
        } else if (lossRate <= packetLossRateLevel.get(4)) {
            //严重卡顿--5
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_3)).textColor(R.color.bjysc_low_network_tips_terrible);
            ivSignal.setImageLevel(2);
        } else {
            //极度卡顿
            if (showTips) {
                // Above the last threshold, showTips true (the own uplink path) sends the text to
                // the network-tips dialog subject and leaves the seat's tip unchanged. showTips
                // false writes the tip into this seat instead.
                iRouter.getSubjectByKey(EventKey.NetworkTipsDialog).onNext(getView().getContext().getString(R.string.bjysc_network_tips_level_5));
            } else {
                $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_3)).textColor(R.color.bjysc_low_network_tips_terrible);
                ivSignal.setImageLevel(2);
            }
        }
    }

    /**
     * The null check on $ lets the player listener call this after the view is gone. The update
     * listeners are removed because showLoading adds a new one on each call.
     */
    private void hideLoading() {
        if (null == $) {
            return;
        }
        $.id(R.id.item_speak_speaker_loading_container).gone();
        if (null != animator) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        for (int loadingImg : loadingImgGroup) {
            $.id(loadingImg).view().clearAnimation();
        }
    }

    /**
     * Every touch goes to the gesture detector. The listener returns true, consuming the event,
     * only in GALLERY layout mode; in other modes the event continues to other handlers.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {

        GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getView().getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The menu opens 40dp right of and 2dp below the raw tap point, and only when the
                // role rules in setAudioOn and setVideoOn allowed it.
                if (isShowMenu()) {
                    showMenu((int) e.getRawX() + DisplayUtils.dip2px(getView().getContext(), 40), (int) e.getRawY() + DisplayUtils.dip2px(getView().getContext(), 2));
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        getView().setOnTouchListener((v, event) -> {
            gestureDetectorCompat.onTouchEvent(event);
            return (iRouter.getLiveRoom().getRoomLayoutSwitchSubscribe() == LPConstants.RoomLayoutMode.GALLERY);
        });
        // Tapping the raised hand swaps the icon for the agree and refuse buttons. Their text is
        // fitted to the space except in one-on-one rooms.
        $.id(R.id.window_video_hands_up).clicked(v -> {
            llHandsUpControl.setVisibility(View.VISIBLE);
            if (iRouter.getLiveRoom().getSmallClassTemplateType() != LPConstants.SmallClassTemplateType.ONEONONE) {
                resizeText();
            }
            ivHandsUp.setVisibility(View.GONE);
        }).id(R.id.window_video_agree).clicked(v -> controlHansUp(getUserId(), true)).id(R.id.window_video_disagree).clicked(v -> controlHansUp(getUserId(), false))
                .id(R.id.window_video_mic).clicked(v -> {
                    // Students cannot toggle mics. On the own seat the click detaches audio only
                    // when both the flag and the recorder say it is on; otherwise it attaches. On
                    // a remote seat an assistant may not mute a teacher, and everyone else sends a
                    // remote speak command that keeps video as it is and inverts audio.
                    if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                        return;
                    }
                    if (isLocalVideo()) { //本地
                        if (isAudioOn() && mRecorder.isAudioAttached()) {
                            iRouter.getLiveRoom().getRecorder().detachAudio();
                        } else {
                            iRouter.getLiveRoom().getRecorder().attachAudio();
                        }
                    } else {
                        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant &&
                                getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                            return;
                        }
                        iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(getUserId(), isVideoOn(), !isAudioOn());
                    }
                });
    }

    /**
     * True only for a remote student seat in a room configured for audio-only pulling. It is false
     * for teacher and assistant seats, for the own seat, and once iRouter is null.
     */
    public boolean enablePullAudioOnly() {
        if (iRouter != null && iRouter.getLiveRoom().enablePullAudioOnly() &&
                iMediaModel != null && iMediaModel.getUser().getType() == LPConstants.LPUserType.Student && !isLocalVideo) {
            return true;
        }
        return false;
    }

    /**
     * Gives refuse the same width as agree. If the container cannot hold both plus three margins,
     * the two buttons split the space and the text size is derived from that width. Example:
     * container 200, margin 8, agree 100, padding 10. Since 200 ≤ 224, each button becomes
     * (200−24)/2 = 88 px wide and the text (88−20)/2 = 34 px.
     */
    private void resizeText() {
        if (null == $) {
            return;
        }
        LinearLayout llHandsUpControl = (LinearLayout) $.id(R.id.window_video_hands_up_control).view();
        TextView tvAgree = (TextView) $.id(R.id.window_video_agree).view();
        TextView tvDisagree = (TextView) $.id(R.id.window_video_disagree).view();
        // Posting runs the measurement after layout, when the measured widths are filled in.
        tvAgree.post(() -> {
            // The window can be torn down before the posted action runs.
            if (null == $) {
                return;
            }
            int actAllowedWidth = tvAgree.getMeasuredWidth();
            int padding = llHandsUpControl.getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_video_window_hand_agree_left_padding);
            int margin = llHandsUpControl.getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_video_window_hand_agree_margin);
            tvDisagree.setWidth(actAllowedWidth);
            int controlViewWidth = llHandsUpControl.getMeasuredWidth();
            if (controlViewWidth <= actAllowedWidth * 2 + margin * 3) {
                int tvWidth = (llHandsUpControl.getMeasuredWidth() - margin * 3) / 2;
                tvDisagree.setWidth(tvWidth);
                tvAgree.setWidth(tvWidth);
                float size = (tvWidth - padding * 2) / 2f;
                tvAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tvDisagree.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
    }

    /**
     * Reports true once iRouter is null. setZOrderMediaOverlay and enablePullAudioOnly guard on
     * that.
     */
    public boolean isDestroyed() {
        return iRouter == null;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public boolean isAssistCameraOn() {
        return isAssistCameraOn;
    }

    /**
     * For the own seat the recorder is asked directly, so the answer follows the real attach and
     * detach calls even when the field lags behind.
     */
    public boolean isAudioOn() {
        if (isLocalVideo) {
            return mRecorder.isAudioAttached();
        } else {
            return isAudioOn;
        }
    }

    public boolean isVideoOn() {
        if (isLocalVideo) {
            return mRecorder.isVideoAttached();
        } else {
            return isVideoOn;
        }
    }

    public boolean isDrawAuthOn() {
        return isDrawAuthOn;
    }

    public boolean isPPTAuthOn() {
        return isPPTAuthOn;
    }

    public boolean isScreenShareOn() {
        return isScreenShareOn;
    }

    public boolean isVideoRemoteClose() {
        return remoteVideoStatus != REMOTE_VIDEO_AUTO_OPEN && remoteVideoStatus != REMOTE_VIDEO_HAND_OPEN;
    }

    /**
     * Switching to a cover saves the original params once and stretches the image to MATCH_PARENT
     * with CENTER_CROP. Switching back restores those params with FIT_CENTER and clears the saved
     * copy. Repeat calls in the same mode only swap the drawable. The iRouter check makes late
     * Glide callbacks do nothing after destroy.
     */
    private void setPlaceholderResourse(boolean isUseNetImgUrl, Drawable resource) {
        if (iRouter == null) {
            return;
        }

        if (isUseNetImgUrl && videoCloseImageOriginParams == null) {
            videoCloseImageOriginParams = (ConstraintLayout.LayoutParams) ivPlaceholder.getLayoutParams();
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(videoCloseImageOriginParams);
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            ivPlaceholder.setLayoutParams(lp);
            ivPlaceholder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (!isUseNetImgUrl && videoCloseImageOriginParams != null) {
            ivPlaceholder.setLayoutParams(videoCloseImageOriginParams);
            ivPlaceholder.setScaleType(ImageView.ScaleType.FIT_CENTER);
            videoCloseImageOriginParams = null;
        }
        ivPlaceholder.setImageDrawable(resource);
    }

    /**
     * Registers the player listener that later hides the bars, shows the bar container, and starts
     * an endless animator. The animator runs from 0.5 to 1.0 and back over 500 ms per pass.
     */
    private void showLoading() {
        if (null == loadingListener) {
            loadingListener = new LoadingListener(this);
            mPlayer.addPlayerListener(loadingListener);
        }
        $.id(R.id.item_speak_speaker_loading_container).visible();
        if (null == animator) {
            animator = ValueAnimator.ofFloat(0.5f, 1.0f);
            animator.setDuration(500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        // Each update scales the five bars starting from the animated value and adding 0.25 per
        // bar. Values up to 1 are used as they are, values up to 1.5 fold back as 2 − p, and
        // larger values have 1 subtracted. Example at 1.0: the bars get 1.0, 0.75 and 0.5, then
        // 1.75 becomes 0.75, and the last bar gets 1.0.
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            for (int index = 0; index < loadingImgGroup.length; index++) {
                int loadingImg = loadingImgGroup[index];
                if (progress >= 0.5f && progress <= 1.5f) {
                    $.id(loadingImg).view().setScaleY(progress <= 1 ? progress : 2 - progress);
                } else {
                    progress -= 1;
                    $.id(loadingImg).view().setScaleY(progress);
                }
                $.id(loadingImg).view().requestLayout();
                progress += 0.25f;
            }
        });
        animator.start();
    }

    /**
     * Every restart path calls this first, so the previous pull for the id is closed and the
     * loading bars are hidden before a new play begins.
     */
    private void stopStreaming(String mediaId) {
        hideLoading();
        if (null != mPlayer) {
            mPlayer.playAVClose(mediaId);
        }
    }

    private void streamAudio(String mediaId) {
        mPlayer.playAudio(mediaId);
    }

    /**
     * The loading bars stay up until the player reports ready-to-play or video success for this
     * media id.
     */
    private void streamVideo(String mediaId) {
        showLoading();
        mPlayer.playVideo(mediaId, videoView);
    }

    /**
     * Room-wide subscriptions that do not depend on which user the seat shows; per-user ones are
     * added later by setMediaModel. The three loss queues and the disposables container are
     * created here.
     */
    private void subscribe() {
        packetLossRateLevel = iRouter.getLiveRoom().getPartnerConfig().packetLossRate.packetLossRateLevel;
        int packetLossDuration = iRouter.getLiveRoom().getPartnerConfig().packetLossDuration;
        upLossRateQueue = new LimitedQueue<>(packetLossDuration);
        downLinkLossRateQueue = new LimitedQueue<>(packetLossDuration);
        presenterUpLinkLossRateQueue = new LimitedQueue<>(packetLossDuration);
        disposables = new CompositeDisposable();

        // In audio-only mode, class start marks the video as auto-closed. Only the field changes
        // here; playRemoteStream or changeVideoState apply it later.
        disposables.add(iRouter.getLiveRoom().getObservableOfClassStart()
                .filter(o -> enablePullAudioOnly())
                .subscribe(o -> remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE));

        // Assumes setMediaModel has already bound iMediaModel. Responses for other users are
        // dropped. A refusal hides the hand icon and its buttons; an approval shows the mic at
        // level 1.
        disposables.add(iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uiSpeakQueueItem -> {
                    // A null iMediaModel here throws, so no speak response may arrive before
                    // setMediaModel has run.
                    if (!iMediaModel.getUser().getUserId().equals(uiSpeakQueueItem.getUser().getUserId())) { //当前用户操作
                        return;
                    }
                    if (!uiSpeakQueueItem.isApplyAgreed()) {
                        showHandsUpIcon(false);
                        if (llHandsUpControl.getVisibility() == View.VISIBLE) {
                            llHandsUpControl.setVisibility(View.GONE);
                        }
                    } else {
                        changeMicLevel(LPConstants.VolumeLevel.NONE);
                    }
                }));

        // Debug UI toggles open or close the own camera directly on the recorder, bypassing the
        // permission check below.
        disposables.add(((IDebugLink) mRecorder)
                .getObservableDebugStateUI()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isVideoOn -> {
                    if (isVideoOn) {
                        mRecorder.attachVideo();
                    } else {
                        mRecorder.detachVideo();
                    }
                }));

        // Only the own seat acts on AttachVideo events. Opening needs the camera permission; the
        // preview is set and publishing starts if it is not already running, then video is
        // attached. Closing detaches video and also stops publishing when audio is off, so
        // publishing ends once both tracks are off.
        disposables.add(iRouter.getPublishSubjectByKey(EventCode.AttachVideo)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(o -> isLocalVideo)
                .subscribe(o -> {
                    boolean isVideoAttached = (boolean) o;
                    if (isVideoAttached) {
                        if (hasPermissions(new String[]{"android.permission.CAMERA"})) {
                            if (cameraView != null) {
                                cameraView.setVisibility(View.VISIBLE);
                                mRecorder.setPreview(cameraView);
                            }
                            if (!mRecorder.isPublishing()) {
                                mRecorder.publish();
                            }
                            mRecorder.attachVideo();
                        } else {
                            // Without the permission only a request is made, and the video track
                            // stays detached.
                            requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
                        }
                    } else {
                        mRecorder.detachVideo();
                        if (!mRecorder.isAudioAttached()) {
                            mRecorder.stopPublishing();
                        }
                    }
                }));

        // Same pattern for audio, checked against pushStreamPermissions. Closing stops publishing
        // when video is also detached.
        disposables.add(iRouter.getPublishSubjectByKey(EventCode.AttachAudio)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(o -> isLocalVideo)
                .subscribe(o -> {
                    boolean isAudioAttached = (boolean) o;
                    if (isAudioAttached) {
                        if (hasPermissions(pushStreamPermissions)) {
                            if (!mRecorder.isPublishing()) {
                                mRecorder.publish();
                            }
                            mRecorder.attachAudio();
                        } else {
                            requestPermissions(pushStreamPermissions, 2);
                        }
                    } else {
                        mRecorder.detachAudio();
                        if (!mRecorder.isVideoAttached()) {
                            mRecorder.stopPublishing();
                        }
                    }
                }));

        // Turns remote media commands for the own seat into AttachVideo and AttachAudio events,
        // but only where they differ from the recorder's current state, so a repeated command
        // emits nothing. Commands are ignored after ON_STOP.
        disposables.add(iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfMediaControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaControlModel -> {
                    if (!isLocalVideo) {
                        return;
                    }
                    if (!isActive) {
                        return;
                    }

                    if (mediaControlModel.isVideoOn() && !mRecorder.isVideoAttached()) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
                    } else if (!mediaControlModel.isVideoOn() && mRecorder.isVideoAttached()) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(false);
                    }

                    if (mediaControlModel.isAudioOn() && !mRecorder.isAudioAttached()) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
                    } else if (!mediaControlModel.isAudioOn() && mRecorder.isAudioAttached()) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(false);
                    }
                }));
        // BOARD layout pulls the low-quality remote stream and every other layout the high one.
        // setRemoteVideoStreamType ignores the call on the own seat.
        disposables.add(iRouter.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mode -> {
                    if (mode == LPConstants.RoomLayoutMode.BOARD) {
                        setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW);
                    } else {
                        setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
                    }
                }));
    }

    public void setAssistCameraOn(boolean assistCameraOn) {
        isAssistCameraOn = assistCameraOn;
    }

    /**
     * On the own seat the menu is allowed and the new pair is saved under LocalAVState. For other
     * seats, student viewers get the menu only when video is on, assistants get it on student
     * seats or on seats with both tracks on, and other roles always get it. setVideoOn repeats the
     * same rules, so a change to either track re-evaluates the menu.
     */
    public void setAudioOn(boolean audioOn) {
        isAudioOn = audioOn;
        // Level 1 shows an open mic at silence and level 0 a closed mic, until changeMicLevel
        // refines it from volume events.
        ivSpeak.setImageLevel(isAudioOn ? 1 : 0);
        if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            showMenu(true);
            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        } else {
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showMenu(isVideoOn());
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                showMenu(getUserModel().getType() == LPConstants.LPUserType.Student || (isAudioOn() && isVideoOn()));
            } else {
                showMenu(true);
            }
        }
    }

    /**
     * The callback receives the seat user's number, not the user id.
     */
    public void setAwardClickListener(IVideoWindowCallback iVideoWindowCallback) {
        $.id(R.id.window_video_awards).clicked(v -> iVideoWindowCallback.onAwardTvClicked(getUserModel().getNumber()));
    }

    /**
     * A count of 0 or less leaves visibility unchanged and only updates the text.
     */
    public void setAwardCount(int count) {
        if (count > 0) {
            awardTv.setVisibility(View.VISIBLE);
        }
        awardTv.setText(String.valueOf(count));
    }

    public void setAwardTvVisibility(int visibility) {
        awardTv.setVisibility(visibility);
    }

    public void setBottomVisibility(int visibility) {
        clBottom.setVisibility(visibility);
    }

    public void setDrawAuthOn(boolean drawAuthOn) {
        isDrawAuthOn = drawAuthOn;
        ivDrawAuth.setVisibility(isDrawAuthOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public void setGroupColor(String str) {
        View setColorView = $.id(R.id.window_video_view_group).view();
        setColorView.setVisibility(View.VISIBLE);
        setColorView.setBackgroundColor(Color.parseColor(str));
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public boolean isJoinBlackboard() {
        return isJoinBlackboard;
    }

    /**
     * The join state only changes the pull for an audio-only remote student seat whose video is
     * on. The switch is posted to the video view, so it runs after this call returns.
     */
    public void setJoinBlackboard(boolean joinBlackboard) {
        isJoinBlackboard = joinBlackboard;
        if (enablePullAudioOnly() && isVideoOn && null != videoView) {
            videoView.post(() -> setRemoteVideoStatus(isJoinBlackboard ? REMOTE_VIDEO_AUTO_OPEN : REMOTE_VIDEO_AUTO_CLOSE));
        }
    }

    /**
     * Binds a user to the seat and adds that user's subscriptions to the disposables created in
     * subscribe. It is meant to run once per window, after construction.
     */
    public void setMediaModel(IMediaModel mediaModel) {
        iMediaModel = mediaModel;
        // The avatar fills the audio-only image. On failure the listener sets the level-list
        // fallback at level 1 and returns true, which tells Glide the failure is handled so it
        // does not apply its own error drawable.
        Glide.with(view.getContext()).load(mediaModel.getUser().getAvatar()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                ivPlaceholderOnlyAudio.setImageResource(R.drawable.level_list_window_video_only_audio);
                ivPlaceholderOnlyAudio.setImageLevel(1);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(ivPlaceholderOnlyAudio);
        IUserModel userModel = mediaModel.getUser();
        if (userModel instanceof LPUserModel) {
            videoCloseBackGroundUrl = ((LPUserModel) userModel).cameraCover;
        }
        // The displayed name passes through CommonUtils.getEncodePhoneNumber.
        setName(CommonUtils.getEncodePhoneNumber(mediaModel.getUser().getName()));
        // Everything below branches on this result: the own seat listens to the recorder, and
        // other seats listen to the player.
        isLocalVideo = userModel.getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId());
        if (!isLocalVideo) { //远端
            // Initial flags come from the media model. setVideoOn also sets video view visibility,
            // the placeholder and the menu rule.
            setAudioOn(mediaModel.isAudioOn());
            setVideoOn(mediaModel.isVideoOn());
            // Gallery layout needs the high stream from the start. Later switches are handled by
            // the layout subscriber in subscribe.
            if (iRouter.getLiveRoom().getRoomLayoutSwitchSubscribe() == LPConstants.RoomLayoutMode.GALLERY) {
                setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
            }
            // Student viewers never see award counts, and teachers and assistants see them on
            // student seats. Other combinations keep the current visibility.
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                setAwardTvVisibility(View.GONE);
            } else if (userModel.getType() == LPConstants.LPUserType.Student) {
                setAwardTvVisibility(View.VISIBLE);
            }
            // Volume and network quality are looked up per user id. The null recorder check stops
            // updates once onDestroy has run.
            Disposable disposableOfVolume = mPlayer.getObservableOfVolume(getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(volumeLevel -> {
                        if (null == mRecorder) {
                            return;
                        }
                        changeMicLevel(volumeLevel);
                    });
            Disposable disposableOfNetworkQuality = mPlayer.getObservableOfNetworkQuality(getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mediaNetworkQuality -> {
                        if (null == mRecorder) {
                            return;
                        }
                        changeSignalLevel(mediaNetworkQuality);
                    });
            disposables.add(disposableOfVolume);
            disposables.add(disposableOfNetworkQuality);
        } else {//自己
            // The own seat's mic level comes from the recorder. Events are dropped when the room
            // is gone.
            Disposable disposableOfVolume = mRecorder.getObservableOfVolume()
                    .filter(volumeLevel -> iRouter.getLiveRoom() != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(volumeLevel -> {
                        if (null == mRecorder) {
                            return;
                        }
                        changeMicLevel(volumeLevel);
                    });
            disposables.add(disposableOfVolume);
            // A camera change from the recorder updates the flag, hides the remote video view,
            // shows the preview only while the camera is on, and redraws the placeholder.
            Disposable disposableOfCameraOn = iRouter.getLiveRoom().getRecorder().getObservableOfCameraOn()
                    .filter(cameraOn -> iRouter.getLiveRoom() != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cameraOn -> {
                        setVideoOn(cameraOn);
                        if (videoView.getVisibility() == View.VISIBLE) {
                            videoView.setVisibility(View.GONE);
                        }
                        cameraView.setVisibility(cameraOn ? View.VISIBLE : View.GONE);
                        changePlaceHolder();
                    });
            disposables.add(disposableOfCameraOn);
            // Mic changes reuse setAudioOn, so they also update the menu rule and LocalAVState.
            Disposable disposableOfMicOn = iRouter.getLiveRoom().getRecorder().getObservableOfMicOn()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setAudioOn);
            disposables.add(disposableOfMicOn);
        }
        // Updates for this seat's user refresh the cover URL. The placeholder is redrawn as
        // video-on when ivPlaceholder is hidden, which keeps the default icon in that case.
        Disposable disposableOfUserUpdate = iRouter.getLiveRoom().getObservableOfUserUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(model -> TextUtils.equals(model.userId, iMediaModel.getUser().getUserId()))
                .subscribe(user -> {
                    videoCloseBackGroundUrl = user.cameraCover;
                    changePlaceholderState(ivPlaceholder.getVisibility() == View.GONE);
                });
        disposables.add(disposableOfUserUpdate);

        // Every seat listens to the own uplink stats. The video loss rate is used while this
        // seat's video is on, and the audio loss rate otherwise. Only the own seat shows the
        // average, with showTips true so that extreme loss opens the dialog, but every seat stores
        // it as its baseline.
        Disposable upLinkLossHandler = iRouter.getLiveRoom().getRecorder()
                .getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statsDate -> {
                    double currentPacketLossRate = isVideoOn() ? statsDate.videoPacketsLostRateSent : statsDate.audioPacketsLostRateSent;
                    upLossRateQueue.add(currentPacketLossRate);
                    double tempRate = upLossRateQueue.getAverage();
                    if (isLocalVideo) {
                        handlerNetworkUI(tempRate, true);
                    }
                    recorderAverageUpLinkLossRate = tempRate;
                });

        // The player delivers a list of per-user stats, and flatMapIterable emits the entries one
        // by one. The own seat drops them all, and other seats keep only entries for their own
        // user.
        Disposable downLinkLossHandler = iRouter.getLiveRoom().getPlayer()
                .getObservableOfDownLinkLossRate()
                .flatMapIterable(stats -> stats)
                .filter(statsDate -> !isLocalVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statsDate -> {
                    if (getUserId().equals(statsDate.userId)) {//处理远端丢包率数据
                        double currentDownLinkLossRate = isVideoOn() ? statsDate.receivedVideoLostRate : statsDate.receivedAudioLossRate;
                        downLinkLossRateQueue.add(currentDownLinkLossRate);
                        double tempRate = downLinkLossRateQueue.getAverage();
                        // A downlink average above twice the baseline is shown on this seat;
                        // otherwise it is forwarded through NetWorkLossRateNotify to the own
                        // seat's tip. The presenter's seat compares against the presenter's
                        // reported uplink rates, and other seats against the own recorder uplink.
                        // Example: with a baseline of 3, an average of 7 (more than 6) shows here,
                        // while 5 is forwarded.
                        if (getUserModel().equals(iRouter.getLiveRoom().getPresenterUser())) {
                            //处理讲师流提示
                            if (tempRate > presenterUpLinkLossRateQueue.getAverage() * 2) {
                                handlerNetworkUI(tempRate, false);
                            } else {
                                iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify).onNext(tempRate);
                            }
                        } else {//普通通话流
                            if (tempRate > recorderAverageUpLinkLossRate * 2) {
                                handlerNetworkUI(tempRate, false);
                            } else {
                                iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify).onNext(tempRate);
                            }
                        }
                    }
                });

        // Only a remote seat showing the presenter collects the presenter's reported uplink rates,
        // which become the baseline above.
        Disposable upLinkPresenterLossHandleDisposabe = iRouter.getLiveRoom().getObservableOfLPPresenterLossRate()
                .filter(lpPresenterLossRateModel -> !isLocalVideo && userModel.equals(iRouter.getLiveRoom().getPresenterUser())) //当前非自己，为讲师流
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpPresenterLossRateModel -> presenterUpLinkLossRateQueue.add(lpPresenterLossRateModel.rate));//讲师流

        // The own seat writes forwarded downlink averages into its own tip with showTips false, so
        // they never open the dialog.
        Disposable downLinkHandleDisposable = iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify)
                .ofType(Double.class)
                .filter(aDouble -> isLocalVideo)
                .subscribe(aDouble -> handlerNetworkUI(aDouble, false));
        disposables.add(upLinkLossHandler);
        disposables.add(downLinkLossHandler);
        disposables.add(upLinkPresenterLossHandleDisposabe);
        disposables.add(downLinkHandleDisposable);

        // One-on-one rooms pull the high stream whatever the layout.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
        }
    }

    public void setMenuState(boolean isSelectMe) {
        ivMenu.setSelected(isSelectMe);
    }

    public void setName(String name) {
        $.id(R.id.window_video_name).text(name);
    }

    public void setNameVisibility(boolean isVisible) {
        $.id(R.id.window_video_name).visibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setPPTAuthOn(boolean PPTAuthOn) {
        isPPTAuthOn = PPTAuthOn;
        ivPPTAuth.setVisibility(isPPTAuthOn ? View.VISIBLE : View.GONE);
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Applies a status at once. Closed shows the container and audio-only avatar and hides the
     * video view; open does the reverse. The pull is then restarted as audio only, or as video
     * with the loading bars.
     */
    public void setRemoteVideoStatus(@RemoteVideoStatus int remoteVideoStatus) {
        this.remoteVideoStatus = remoteVideoStatus;
        placeHolderContainer.setVisibility(isVideoRemoteClose() ? View.VISIBLE : View.GONE);
        ivPlaceholderOnlyAudio.setVisibility(isVideoRemoteClose() ? View.VISIBLE : View.GONE);
        videoView.setVisibility(isVideoRemoteClose() ? View.GONE : View.VISIBLE);
        if (isVideoRemoteClose()) {
            stopStreaming(getUserId());
            streamAudio(getUserId());
        } else {
            stopStreaming(getUserId());
            streamVideo(getUserId());
        }
    }

    /**
     * The own seat has no remote stream, so the call is ignored there.
     */
    public void setRemoteVideoStreamType(BJYRtcCommon.DualStreamType dualStreamType) {
        if (isLocalVideo()) {
            return;
        }
        mPlayer.setRemoteVideoStreamType(getMediaId(), dualStreamType);
    }

    public void setScreenShareOn(boolean screenShareOn) {
        isScreenShareOn = screenShareOn;
    }

    /**
     * On the own seat the placeholder follows the new flag and the pair is stored under
     * LocalAVState. On other seats the video view shows only when video is on and not closed on
     * this side, then the same role rules as setAudioOn decide the menu.
     */
    public void setVideoOn(boolean videoOn) {
        isVideoOn = videoOn;
        if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            showMenu(true);
            changePlaceHolder();
            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        } else {
            videoView.setVisibility(isVideoOn && !isVideoRemoteClose() ? View.VISIBLE : View.GONE);
            changePlaceHolder();
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showMenu(isVideoOn());
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                showMenu(getUserModel().getType() == LPConstants.LPUserType.Student || (isAudioOn() && isVideoOn()));
            } else {
                showMenu(true);
            }
        }
    }

    /**
     * Only stores the status. Unlike setRemoteVideoStatus, it changes neither the views nor the
     * stream pull.
     */
    public void setVideoRemoteClose(@RemoteVideoStatus int videoRemoteClose) {
        remoteVideoStatus = videoRemoteClose;
    }

    /**
     * Applies the flag to the surface in use: the camera preview for the own seat, the remote
     * video view for other seats.
     */
    public void setZOrderMediaOverlay(boolean overlay) {
        if (isDestroyed())
            return;
        isOverlay = overlay;
        if (getUserModel().getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            cameraView.setZOrderMediaOverlay(overlay);
        } else {
            videoView.setZOrderMediaOverlay(overlay);
        }
    }

    public void showHandsUpControl(boolean isVisible) {
        llHandsUpControl.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (iRouter.getLiveRoom().getSmallClassTemplateType() != LPConstants.SmallClassTemplateType.ONEONONE) {
            resizeText();
        }
    }

    public void showHandsUpIcon(boolean isVisible) {
        ivHandsUp.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only main-camera seats have a menu. A tap while the menu is selected sends an empty model
     * and deselects it. Opening stores the tap relative to the window, so getMenuPosition can
     * rebuild screen coordinates after the window moves.
     */
    void showMenu(int x, int y) {
        if (iMediaModel.getMediaSourceType() != LPConstants.MediaSourceType.MainCamera) {
            return;
        }
        if (ivMenu.isSelected()) {
            iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel());
            setMenuState(false);
        } else {
            currentX = x - getWindowPosition()[0];
            currentY = y - getWindowPosition()[1];
            iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel(this, x, y, true));
            setMenuState(true);
        }
    }

    /**
     * After the base unsubscribe, the loading animation is stopped as well.
     */
    @Override
    protected void unSubscribe() {
        super.unSubscribe();
        if (null != animator) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Disposing first stops every subscriber from touching the player and recorder. closeLocalAV
     * runs before mRecorder is nulled, because it does nothing afterwards, and the loading
     * listener is removed while mPlayer is still set.
     */
    @Override
    public void onDestroy() {
        disposables.dispose();
        if (null != animator) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        LPRxUtils.dispose(timer);
        closeLocalAV();
        if (null != mPlayer) {
            mPlayer.removePlayerListener(loadingListener);
        }
        mPlayer = null;
        mRecorder = null;
        upLossRateQueue.clear();
        downLinkLossRateQueue.clear();
        super.onDestroy();
        AliYunLogHelper.getInstance().addDebugLog("VideoWindow onDestroy");
    }

    /**
     * Remembers each own track that was attached, detaches it, and stops publishing, so the own
     * stream stops while the app is paused. The flags are only set here; onResume clears them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        //保存本地AV状态
        if (isLocalVideo() && mRecorder != null) {
            LPLogger.d(TAG, "onAppBackground: disable own av......");
            if (mRecorder.isVideoAttached()) {
                mRecorder.detachVideo();
                isVideoOnLast = true;
            }
            if (mRecorder.isAudioAttached()) {
                mRecorder.detachAudio();
                isAudioOnLast = true;
            }
            if (mRecorder.isPublishing()) {
                mRecorder.stopPublishing();
            }
        }
    }

    /**
     * Audio is restored at once, re-publishing if needed. Video is restored 300 ms later by the
     * timer, which first sets the preview again and requests the camera permission if it is
     * missing. The error consumer swallows timer errors.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        LPLogger.d(TAG, "onAppBackground : onResume");
        AliYunLogHelper.getInstance().addDebugLog("VideoWindow onResume");
        isActive = true;
        if (isLocalVideo() && null != mRecorder) {
            if (isAudioOnLast) {
                isAudioOnLast = false;
                if (!mRecorder.isPublishing()) {
                    mRecorder.publish();
                }
                if (!mRecorder.isAudioAttached()) {
                    mRecorder.attachAudio();
                }
            }
            // The filter skips the restore when video was not on before the pause or when
            // onDestroy has already cleared the recorder.
            timer = Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .filter(t -> null != mRecorder && isVideoOnLast)
                    .subscribe(t -> {
                        isVideoOnLast = false;
                        if (hasPermissions(new String[]{"android.permission.CAMERA"})) {
                            mRecorder.setPreview(cameraView);
                            if (!mRecorder.isPublishing()) {
                                mRecorder.publish();
                            }
                            if (!mRecorder.isVideoAttached()) {
                                mRecorder.attachVideo();
                            }
                        } else {
                            requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
                        }
                    }, e -> { });
        }
    }

    /**
     * From here until the next resume, media-control commands for the own seat are ignored.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
        isActive = false;
    }

    public void playRemoteAudioStream() {
        streamAudio(getMediaId());
    }

    /**
     * Hides the preview and shows the remote video view. An audio-only student seat switches to
     * auto-close unless its video was opened by hand; otherwise the video pull restarts.
     */
    public void playRemoteStream() {
        if (cameraView.getVisibility() == View.VISIBLE) {
            cameraView.setVisibility(View.GONE);
        }
        videoView.setVisibility(View.VISIBLE);
        if (enablePullAudioOnly() && remoteVideoStatus != REMOTE_VIDEO_HAND_OPEN) {
            setRemoteVideoStatus(REMOTE_VIDEO_AUTO_CLOSE);
        } else {
            stopStreaming(getMediaId());
            streamVideo(getMediaId());
        }
    }

    public void playRemoteStreamClose() {
        stopStreaming(getMediaId());
    }

    /**
     * Does nothing while already publishing. The preview is set before publish, and the resulting
     * flags are saved under LocalAVState at the end.
     */
    public void publishLocalStream() {
        if (mRecorder.isPublishing()) {
            return;
        }
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }
        cameraView.setVisibility(View.VISIBLE);
        mRecorder.setPreview(cameraView);
        mRecorder.publish();
        // One-on-one rooms open both tracks for every user except assistants, and teachers open
        // both in other rooms. Everyone else opens video, and opens audio only when class has
        // started and liveStudentDefaultAudioOn is 1. In the background no track is attached; the
        // flags and their Last copies are set instead, so onResume attaches them later.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            if (getUserModel().getType() != LPConstants.LPUserType.Assistant) {
                if (isAppForeground()) {
                    mRecorder.attachAudio();
                    mRecorder.attachVideo();
                    isAudioOn = true;
                    isVideoOn = true;
                } else {
                    isAudioOnLast = isVideoOnLast = isAudioOn = isVideoOn = true;
                }
            }
        } else if (getUserModel().getType() == LPConstants.LPUserType.Teacher) {
            if (isAppForeground()) {
                mRecorder.attachAudio();
                mRecorder.attachVideo();
                isAudioOn = true;
                isVideoOn = true;
            } else {
                isAudioOnLast = isVideoOnLast = isAudioOn = isVideoOn = true;
            }
        } else {
            if (isAppForeground()) {
                mRecorder.attachVideo();
                if (iRouter.getLiveRoom().isClassStarted()
                        && iRouter.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1) {
                    mRecorder.attachAudio();
                    isAudioOn = true;
                } else {
                    mRecorder.detachAudio();
                }
                isVideoOn = true;
            } else {
                isVideoOn = isVideoOnLast = true;
                isAudioOnLast = iRouter.getLiveRoom().isClassStarted()
                        && iRouter.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1;
                isAudioOn = isAudioOnLast;
            }
        }
        iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
    }

    /**
     * Holds the window weakly, so the player's listener list does not keep a destroyed window
     * reachable. Ready-to-play and video-success events hide the loading bars; audio and close
     * events are ignored.
     */
    public static class LoadingListener implements LPPlayerListener {
        private WeakReference<VideoWindow> videoWindowWeakReference;

        LoadingListener(VideoWindow videoWindow) {
            this.videoWindowWeakReference = new WeakReference<>(videoWindow);
        }

        @Override
        public void onPlayAudioSuccess(String userId) {
        }

        @Override
        public void onReadyToPlay(String userId) {
            hideLoading(userId);
        }

        private void hideLoading(String userId) {
            VideoWindow videoWindow = videoWindowWeakReference.get();
            if (null == videoWindow || null == videoWindow.getView())
                return;
            // The player reports events for every stream, so anything whose id differs from this
            // window's media id is dropped.
            if (!TextUtils.equals(userId, videoWindow.getMediaId())) {
                return;
            }
            videoWindow.hideLoading();
        }

        @Override
        public void onPlayClose(String userId) {
        }

        @Override
        public void onPlayVideoSuccess(String userId) {
            hideLoading(userId);
        }
    }

    public interface IVideoWindowCallback {
        void onAwardTvClicked(String userNumber);
    }

    @NonNull
    @Override
    public VideoWindow clone() throws CloneNotSupportedException {
        return (VideoWindow) super.clone();
    }

    /**
     * Takes an ARGB int directly, with no string parsing.
     */
    public void setGroupColor(@ColorInt int colorInt) {
        View setColorView = $.id(R.id.window_video_view_group).view();
        setColorView.setVisibility(View.VISIBLE);
        setColorView.setBackgroundColor(colorInt);
    }

    /**
     * One-on-one rooms use their own layout. Both layouts must contain every id the constructor
     * looks up.
     */
    @Override
    protected View onCreateView(Context context) {
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_video_one, null);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_video, null);
        }
    }

    /**
     * Records whether the tap menu is allowed. The menu icon itself is set to GONE on every call.
     */
    public void showMenu(boolean showMenu) {
        isShowMenu = showMenu;
        ivMenu.setVisibility(View.GONE);
    }

    public boolean isShowMenu() {
        return isShowMenu;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Returns 0 when the group view has no background.
     */
    public int getGroupColor() {
        ColorDrawable colorDrawable = (ColorDrawable) $.id(R.id.window_video_view_group).view().getBackground();
        return colorDrawable != null ? colorDrawable.getColor() : 0;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    /**
     * Reverses the offsets stored by showMenu using the window's current screen position. Example:
     * a tap at 500,300 on a window at 400,200 stores 100,100; after the window moves to 450,220
     * the menu goes to 550,320.
     */
    int[] getMenuPosition() {
        return new int[]{currentX + getWindowPosition()[0], currentY + getWindowPosition()[1]};
    }

    /**
     * 上次点击时的相对本view的位置
     */
    public int currentX, currentY;

    /**
     * Returns "" until a media model is bound.
     */
    public String getMediaId() {
        return iMediaModel != null ? iMediaModel.getMediaId() : "";
    }

    public LPConstants.MediaSourceType getMediaSourceType() {
        return iMediaModel.getMediaSourceType();
    }

    public String getName() {
        return ((TextView) $.id(R.id.window_video_name).view()).getText().toString();
    }

    public String getUserId() {
        return iMediaModel != null ? iMediaModel.getUser().getUserId() : "";
    }

    public IUserModel getUserModel() {
        return iMediaModel.getUser();
    }

    /**
     * Returns {0, 0} when there is no view.
     */
    public int[] getWindowPosition() {
        int[] position = new int[2];
        if (null != getView()) {
            getView().getLocationOnScreen(position);
        }
        return position;
    }

    /**
     * Refreshes the cover URL, then follows the model. With video on, the own seat attaches its
     * camera, and a remote seat restarts its video pull unless the video is closed on this side.
     * An auto-closed remote seat is re-applied as audio only and then marked HAND_CLOSE. With
     * video off, the own seat detaches video, and a remote seat stops its pull and falls back to
     * audio when audio is on.
     */
    public void changeVideoState(IMediaModel iMediaModel) {
        if (iMediaModel.getUser() instanceof LPUserModel) {
            videoCloseBackGroundUrl = ((LPUserModel) iMediaModel.getUser()).cameraCover;
        }

        if (iMediaModel.isVideoOn()) {
            if (isLocalVideo()) {
                mRecorder.attachVideo();
            } else {
                if (!isVideoRemoteClose()) {
                    stopStreaming(getUserId());
                    streamVideo(getUserId());
                } else if (remoteVideoStatus == REMOTE_VIDEO_AUTO_CLOSE) {
                    setRemoteVideoStatus(remoteVideoStatus);
                    remoteVideoStatus = REMOTE_VIDEO_HAND_CLOSE;
                }
            }
        } else {
            if (isLocalVideo()) {
                if (mRecorder.isVideoAttached()) {
                    mRecorder.detachVideo();
                }
            } else {
                stopStreaming(getUserId());
                if (iMediaModel.isAudioOn()) {
                    streamAudio(getUserId());
                }
            }
        }
    }

    /**
     * Same setup as publishLocalStream, but the caller chooses both tracks, and unwanted ones are
     * explicitly detached. In the background only the Last flags are set for onResume.
     */
    public void publishLocalStream(boolean needOpenAudio, boolean needOpenVideo) {
        if (mRecorder.isPublishing()) {
            return;
        }
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }
        cameraView.setVisibility(View.VISIBLE);
        mRecorder.setPreview(cameraView);
        mRecorder.publish();
        isAudioOn = needOpenAudio;
        isVideoOn = needOpenVideo;
        if (isAppForeground()) {
            if (needOpenAudio) {
                mRecorder.attachAudio();
            } else {
                mRecorder.detachAudio();
            }
            if (needOpenVideo) {
                mRecorder.attachVideo();
            } else {
                mRecorder.detachVideo();
            }
        } else {
            isVideoOnLast = needOpenVideo;
            isAudioOnLast = needOpenAudio;
        }
        iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(needOpenAudio, needOpenVideo));
    }

    /**
     * Only hides the group view. getGroupColor still returns the last background colour.
     */
    public void clearGroupColor() {
        View setColorView = $.id(R.id.window_video_view_group).view();
        setColorView.setVisibility(View.GONE);
    }

}
