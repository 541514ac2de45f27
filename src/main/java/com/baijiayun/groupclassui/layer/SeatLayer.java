/*
 * Builds and arranges the seat area of a live class: one video tile per seated user, kept in
 * mSpeakVideos by user id, with emptyView holding the teacher's slot until a teacher window
 * arrives. When the room opens, initView subscribes to room events and turns each into addVideo,
 * removeVideo or a per-tile update. Those events cover active-user lists and changes, media
 * publishing, hand raises, awards, grant lists and board moves. A closing room detaches the layer
 * and destroys its tiles. addVideo decides per tile whether to publish the local stream, play a
 * remote one or show it muted, and requests camera, microphone and storage permissions when
 * needed. onMeasure and onLayout size and place the first children by index, placeholder included,
 * as a single strip in board layout or as a grid otherwise.
 */
package com.baijiayun.groupclassui.layer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.window.IWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * function：视频区域
 */
public class SeatLayer extends BaseLayer {

    /**
     * Height in dp added under each tile in the one-on-one template. onMeasure converts it with
     * dip2px and caps child height at width * 0.75 plus that amount.
     */
    public static final int BOTTOM_MENU_SIZE = 20;
    private static final String TAG = SeatLayer.class.getName();
    private static final int MAX_SPEAKERS_SIZE = 2;
    /**
     * Gap in dp that onLayout converts to pixels. In one-on-one board layout it pushes every tile
     * after the first downward. In the side-by-side grid it shifts both tiles down.
     */
    private static final int MARGIN = 8;
    /**
     * hasPermissions checks these together before any local publish. If one is missing, the whole
     * array is requested again, with request code 3 from requestPermissions or code 2 from the
     * speak-response handler.
     */
    private final String[] pushStreamPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Placeholder for the teacher's slot. init and removeVideo insert it at child index 0, and
     * addWindow removes it when a teacher window arrives, so while present it sits ahead of the
     * video tiles that onMeasure and onLayout walk by index.
     */
    private View emptyView;
    /**
     * One window per user id; addVideo rejects an id already present. Iteration order matters:
     * addVideo reinserts the teacher at the front and setGroup re-sorts entries. The map's size is
     * the tile count used by onMeasure and onLayout.
     */
    private LinkedHashMap<String, VideoContainerWindow> mSpeakVideos;
    private FrameLayout.LayoutParams videoParams, emptyParams;
    /**
     * Media models behind the seats. The active-users handler rebuilds it wholesale, other
     * handlers append as windows are created, removeVideo drops entries and getIUserModel searches
     * it by user id. sendSyncPlayView does nothing while it is empty.
     */
    private List<IMediaModel> mSpeakList;
    /**
     * Cached model for the current user. It is built when the active-user-add event names this
     * user and cleared when the remove event does. Each active-users list gets it appended, so the
     * rebuilt list includes the current user even when the received list does not.
     */
    private LPMediaModel mySelfUserActiveModel;
    private VideoDragLayer videoDragLayer;
    /**
     * Set once the first active-users list has been handled. Before that, an active-user-add for
     * the current user only fills the cache above, leaving the list handler to create the window.
     */
    private boolean isInitActiveUserComplete;
    private LiveRoom mLiveRoom;
    /**
     * Read from getMaxActiveUsers when initView runs. The user-in handler compares the window
     * count against it, and requestUpToSeat checks at most maxSpeakers + 1 online users.
     */
    private int maxSpeakers;
    /**
     * True while emptyView is attached. onMeasure and onLayout add one to the tile count for it;
     * in one-on-one they do so only while fewer than two windows exist. addWindow clears it when a
     * teacher window arrives, and removeVideo sets it again when the teacher's window goes.
     */
    private boolean hasPlaceHolder;
    /**
     * Strip layout when true, grid when false; switchLayoutMode sets it. Besides choosing the
     * measure and layout branch, it decides whether sendSyncPlayView sends seats to the board.
     */
    private boolean isBoardLayout = true;
    /**
     * Award counts keyed by user number. Award events merge their whole record into it, addVideo
     * reads it to show counts on new tiles, and the tile click listener increments an entry and
     * sends the whole map with the request.
     */
    private HashMap<String, LPAwardUserInfo> awardRecord = new HashMap<>();
    /**
     * Time in ms of the last award request sent from a tile click. It lets through at most one
     * request per 3000 ms.
     */
    private long lastRquestAwardTime = 0;

    public SeatLayer(@NonNull Context context) {
        super(context);
    }

    public SeatLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeatLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * User numbers holding each grant. Each list is replaced by whatever its source emits, null
     * included, which is why addVideo checks for null. addVideo reads them so a window created
     * after a grant still shows it.
     */
    private List<String> drawingAuthList = new ArrayList<>();
    private List<String> pptAuthList = new ArrayList<>();
    private List<String> assistCameraList = new ArrayList<>();
    private List<String> screenShareList = new ArrayList<>();
    /**
     * Becomes true after the first online-user emission. For a teacher, the active-users handler
     * calls requestUpToSeat only once this is true, so invitations are not sent from there before
     * the online list that requestUpToSeat reads has arrived.
     */
    private boolean isOnlineUserCallback = false;

    /**
     * Subscribes the layer to the room's event streams and forwards them into addVideo,
     * removeVideo and per-window state. Subscriptions are made before requestActiveUsers and
     * loadMoreUser are issued, so replies to those requests find their handlers in place. Most
     * handlers observe on the main thread because they touch views; the permission, online-user
     * and group-item handlers do not switch threads. The teacher asks to be activated at the end,
     * and every disposable goes into compositeDisposable.
     */
    private void initView() {
        maxSpeakers = mLiveRoom.getMaxActiveUsers();
        LPLogger.d(TAG, "maxSpeakers=" + maxSpeakers);
        // Permission grant event. For "all", the current user's stream is published: after a
        // successful re-entry it restores the saved audio and video state, otherwise
        // publishLocalStream's defaults apply. "camera" publishes video only and "mic" audio only;
        // the flags are passed audio first. Nothing happens if the current user has no seat
        // window.
        Disposable disposableOfPermission = router.getSubjectByKey(EventKey.AllowMediaPermissions).ofType(String.class)
                .subscribe(s -> {
                    if ("all".equals(s)) {
                        LPLogger.d(TAG, "granted publish stream permissions......");
                        if (mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()) != null) {
                            Object object = router.getObjectByKey(EventKey.ReEnterRoomSuccess);
                            // The stored ReEnterRoomSuccess value is cast to boolean, so it must
                            // be a Boolean when present. A null LocalAVState skips publishing
                            // entirely instead of falling back to defaults.
                            if (object != null && ((boolean) object)) {
                                LastLocalAVStateModel localAVState = (LastLocalAVStateModel) router.getObjectByKey(EventKey.LocalAVState);
                                if (localAVState != null) {
                                    mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(localAVState.isAudioOn(), localAVState.isVideoOn());
                                }
                            } else
                                mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream();
                        }
                    } else if ("camera".equals(s)) {
                        if (mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()) != null)
                            mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(false, true);
                    } else if ("mic".equals(s)) {
                        if (mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()) != null)
                            mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(true, false);
                    }
                });
        // Active-users list. mSpeakList is replaced with the received models plus the cached self
        // model, then windows are created. Teachers and assistants skip their own id and any user
        // the online view model does not mark active; students add every entry. addVideo's
        // duplicate check keeps seated users from being added twice. A tile publishes or plays
        // only when its audio or video is on.
        Disposable disposableOfActiveUser = router.getLiveRoom().getSpeakQueueVM().getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iUserInModels -> {
                    mSpeakList.clear();
                    mSpeakList.addAll(iUserInModels);
                    if (mySelfUserActiveModel != null) {
                        mSpeakList.add(mySelfUserActiveModel);
                    }
                    // Set before windows are created. An active-user-add for the current user
                    // arriving after this point creates the window itself instead of only caching.
                    isInitActiveUserComplete = true;
                    LPLogger.d(TAG, "active users=" + iUserInModels.size() + "....speak list=" + mSpeakList.size());
                    if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                        LPLogger.d(TAG, "active users : teacher init...");
                        //老师进来后,需要自动上麦，
                        if (isOnlineUserCallback) {//在线列表返回后才进行请求
                            requestUpToSeat();
                        }
                        for (IMediaModel mediaModel : mSpeakList) {
                            if (!mediaModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())
                                    && router.getLiveRoom().getOnlineUserVM().isActiveUser(mediaModel.getUser()))
                                addVideo(mediaModel, mediaModel.isVideoOn() || mediaModel.isAudioOn());
                        }
                    } else if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                        LPLogger.d(TAG, "active users : assistant init...");
                        for (IMediaModel mediaModel : mSpeakList) {
                            if (!mediaModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())
                                    && router.getLiveRoom().getOnlineUserVM().isActiveUser(mediaModel.getUser()))
                                addVideo(mediaModel, mediaModel.isVideoOn() || mediaModel.isAudioOn());
                        }
                    } else {//学生
                        LPLogger.d(TAG, "active users : student init... " + mSpeakList.size());
                        for (IMediaModel mediaModel : mSpeakList) {
                            addVideo(mediaModel, mediaModel.isVideoOn() || mediaModel.isAudioOn());
                        }
                    }
                    // Once the seats exist, the room's stored player-view update is replayed so
                    // users already on the board get placeholders and board windows.
                    sendSyncPlayView(mLiveRoom.getPlayerViewUpdate());
                });

        //观察在线用户的回调,
        Disposable onlineUserDisposable = router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                .subscribe(lpUserModels -> {
                    //只需要进行一次
                    if (!isOnlineUserCallback) {
                        // Only the first emission triggers requestUpToSeat; the flag stops later
                        // online-list refreshes from re-inviting. requestUpToSeat returns at once
                        // for anyone but a teacher.
                        requestUpToSeat();
                        isOnlineUserCallback = true;
                    }
                });

        //请求活跃用户列表
        router.getLiveRoom().getSpeakQueueVM().requestActiveUsers();

        //请求在线用户列表
        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            // Only a teacher asks for the online list here; requestUpToSeat walks that list to
            // pick students to invite.
            router.getLiveRoom().getOnlineUserVM().loadMoreUser();
        }

        // Runs on class-start emissions equal to 0. If the current user is active but has no seat,
        // a model with video on, audio off and keepAlive set is seated with publishing. Then the
        // first local window found publishes, or the push permissions are requested.
        Disposable disposableOfClassStart = router.getLiveRoom().getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(integer -> integer == 0)
                .subscribe(integer -> {
                    if (router.getLiveRoom().getOnlineUserVM().isActiveUser(router.getLiveRoom().getCurrentUser())
                            && !mSpeakVideos.containsKey(router.getLiveRoom().getCurrentUser().getUserId())) {
                        LPMediaModel lpMediaModel = new LPMediaModel();
                        lpMediaModel.user = (LPUserModel) router.getLiveRoom().getCurrentUser();
                        lpMediaModel.audioOn = false;
                        lpMediaModel.videoOn = true;
                        lpMediaModel.keepAlive = true;
                        mSpeakList.add(lpMediaModel);
                        addVideo(lpMediaModel, true);
                    }
                    // Only the first local window is handled; the loop breaks after it, whether it
                    // published or asked for permissions.
                    for (VideoContainerWindow window : mSpeakVideos.values()) {
                        if (window.getVideoWindow().isLocalVideo()) {
                            if (hasPermissions(pushStreamPermissions)) {
                                window.getVideoWindow().publishLocalStream();
                            } else {
                                requestPermissions(pushStreamPermissions);
                            }
                            break;
                        }
                    }
                });
        // Teacher-only auto invitation of each newcomer who is not an assistant. It is skipped
        // when backup users are configured or the seat count exceeds maxSpeakers. With maxSpeakers
        // 6, six windows still send a request and seven do not.
        Disposable disposableOfUserIn = mLiveRoom.getObservableOfUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iUserInModel -> {
                    if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
                        return;
                    }
                    if (iUserInModel.getUser().getType() == LPConstants.LPUserType.Assistant) {
                        return;
                    }
                    if (mSpeakVideos.size() > maxSpeakers) {
                        return;
                    }
                    if (mLiveRoom.getMaxBackUpUsers() > 0) {
                        return;
                    }
                    router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(iUserInModel.getUser());
                });
        // The emitted value is the leaving user's id. The map lookup serves as an early exit, then
        // the window whose video window carries that id is removed.
        Disposable disposableOfUserOut = mLiveRoom.getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LPLogger.d(TAG, "user out");
                    if (mSpeakVideos.get(s) == null) {
                        return;
                    }
                    LPLogger.d(TAG, "user out" + mSpeakVideos.get(s).getMediaModel().getUser().getName());
                    for (VideoContainerWindow window : mSpeakVideos.values()) {
                        VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                        if (videoWindow.getUserId().equals(s)) {
                            removeVideo(window.getMediaModel());
                            break;
                        }
                    }
                });

        //上麦后拉取流
        Disposable disposableOfMediaPublish = mLiveRoom.getSpeakQueueVM().getObservableOfMediaPublish()
                .filter(iMediaModel -> iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaModel -> {

                    // Main-camera publish events only. A user with audio and video off and no
                    // keepAlive loses the seat. Otherwise a missing seat is created, publishing or
                    // playing only if audio or video is on. An existing seat of another user gets
                    // the new video state and flags; the current user's own window is left alone
                    // here.
                    LPMediaModel mediaModel = (LPMediaModel) iMediaModel;

                    IUserModel user = mediaModel.getUser();
                    VideoContainerWindow window = mSpeakVideos.get(user.getUserId());

                    LPLogger.d(TAG, "media_publish: ...name=" + user.getName() + "...number=" + user.getNumber() + "....video_on="
                            + iMediaModel.isVideoOn() + "....audio_on=" + iMediaModel.isAudioOn() + "......keep_alive=" + mediaModel.keepAlive);

                    // With keepAlive true the window stays even when audio and video are both off;
                    // only then does the else branch keep or create the seat.
                    if (!mediaModel.isAudioOn() && !mediaModel.isVideoOn() && !mediaModel.keepAlive) {
                        if (window != null) {
                            removeVideo(window.getMediaModel());
                        }
                    } else {
                        if (window == null) {
                            // Appending the model lets later getIUserModel lookups by id, such as
                            // in sendSyncPlayView, find this user.
                            mSpeakList.add(iMediaModel);
                            addVideo(iMediaModel, mediaModel.isAudioOn() || mediaModel.isVideoOn());
                        } else {
                            if (!window.getVideoWindow().getUserId().equals(mLiveRoom.getCurrentUser().getUserId())) {
                                window.getVideoWindow().changeVideoState(iMediaModel);
                                window.getVideoWindow().setAudioOn(iMediaModel.isAudioOn());
                                window.getVideoWindow().setVideoOn(iMediaModel.isVideoOn());
                            }
                        }
                    }

                });

        // Group change. Colours are always cleared first, so users no longer in a group lose
        // theirs. An empty list stops there; a non-empty one applies colours and re-sorts the
        // seats in setGroup.
        Disposable disposableOfProgressChange = mLiveRoom.getOnlineUserVM().getObservableOfOnGroupItem()
                .subscribe(lpGroupItems -> {
                    if (lpGroupItems.size() > 0) {
                        cancelGroup();
                        setGroup(lpGroupItems);
                    } else {
                        cancelGroup();
                    }
                });
        // Every hand raise shows a reminder, even when the raiser has no seat. The hand-up icon
        // appears only on an existing seat window.
        Disposable disposableOfSpeakApply = mLiveRoom.getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iUserInModel -> {
                    router.getSubjectByKey(EventKey.ReminderMessage)
                            .onNext(getContext().getString(R.string.bjysc_hans_up_from_student));
                    VideoContainerWindow window = mSpeakVideos.get(iUserInModel.getUser().getUserId());
                    if (window == null)
                        return;
                    window.getVideoWindow().showHandsUpIcon(true);
                });
        // Only agreed responses are handled. Teachers and assistants hide the hand-up icon and
        // control on that user's seat. A student reacts only to their own approval. With a seat
        // already present, the recorder publishes if not yet publishing and attaches audio, or
        // permissions are requested. Without a seat, a hand-up model is seated; addVideo publishes
        // it with audio and video on if permissions are held.
        Disposable disposableOfSpeakResponse = mLiveRoom.getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iUserInModel -> {
                    LPLogger.d(TAG, "speak response: " + iUserInModel.isApplyAgreed());
                    if (!iUserInModel.isApplyAgreed()) {
                        return;
                    }
                    IUserModel userModel = iUserInModel.getUser();

                    if (userModel == null) {
                        return;
                    }

                    if (router.getLiveRoom().isTeacherOrAssistant()) {//老师
                        if (mSpeakVideos.containsKey(userModel.getUserId())) {
                            mSpeakVideos.get(userModel.getUserId()).getVideoWindow().showHandsUpIcon(false);
                            mSpeakVideos.get(userModel.getUserId()).getVideoWindow().showHandsUpControl(false);
                        }
                    } else {//学生

                        if (!userModel.getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())) {
                            return;
                        }
                        if (mSpeakVideos.containsKey(userModel.getUserId())) {
                            if (hasPermissions(pushStreamPermissions)) {
                                if (!mLiveRoom.getRecorder().isPublishing()) {
                                    mLiveRoom.getRecorder().publish();
                                }
                                mLiveRoom.getRecorder().attachAudio();
                            } else {
                                // Request code 2 here, unlike code 3 in requestPermissions. The
                                // context must be an Activity for the cast to succeed.
                                ActivityCompat.requestPermissions((Activity) getContext(), pushStreamPermissions, 2);
                            }
                        } else {
                            LPMediaModel t = new LPMediaModel();
                            t.user = (LPUserModel) userModel;
                            t.audioOn = iUserInModel.isAudioOn();
                            t.videoOn = iUserInModel.isVideoOn();
                            // isHandUp makes addVideo call publishLocalStream(true, true) instead
                            // of the default publish.
                            t.isHandUp = true;
                            addVideo(t, true);
                            mSpeakList.add(t);
                            mLiveRoom.getRecorder().attachAudio();
                        }
                    }

                });
        Disposable disposableOfSpeakApplyDeny = mLiveRoom.getSpeakQueueVM().getObservableOfSpeakApplyDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iUserInModel -> {
                    router.getSubjectByKey(EventKey.ReminderMessage)
                            .onNext(getResources().getString(R.string.bjysc_speak_apply_deny_limit));
                });
        // Award event. The whole record is merged into awardRecord first so later tiles show
        // counts. A cached sync only updates counts on seated users found by number. A live award
        // to a seated user not joined to the blackboard updates the count and emits ShowAward at
        // the tile centre. Otherwise ShowAwardTransfer is emitted with the count and a zero
        // location.
        Disposable disposableOfAward = mLiveRoom.getObservableOfAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(liveRoomAwardModel -> {
                    //记录数据
                    HashMap<String, LPAwardUserInfo> recordAward = liveRoomAwardModel.value.getRecordAward();
                    awardRecord.putAll(recordAward);

                    //如果是同步数据
                    if (liveRoomAwardModel.isFromCache) {
                        for (Map.Entry<String, LPAwardUserInfo> map : recordAward.entrySet()) {
                            // Record keys are user numbers, resolved through
                            // getSpeakModelWithUserNumber. Entries for unknown or unseated users
                            // are skipped.
                            IUserModel userInModel = getSpeakModelWithUserNumber(map.getKey());
                            if (userInModel == null) continue;
                            VideoContainerWindow window = mSpeakVideos.get(userInModel.getUserId());
                            if (window == null)
                                continue;
                            window.getVideoWindow().setAwardCount(map.getValue().count);
                        }

                        return;
                    }

                    IUserModel userModel = getSpeakModelWithUserNumber(liveRoomAwardModel.value.to);

                    if (userModel == null) return;

                    VideoContainerWindow window = mSpeakVideos.get(userModel.getUserId());

                    // No entry for the target in this event's record means there is no count to
                    // show, so nothing is emitted.
                    if (recordAward.get(liveRoomAwardModel.value.to) == null) {
                        return;
                    }

                    int count = recordAward.get(liveRoomAwardModel.value.to).count;
                    // Stays {0, 0} on the transfer path; only the seated path fills it.
                    int[] location = new int[2];
                    if (window == null || window.isJoinedBlackboard()) {
                        if (recordAward.containsKey(liveRoomAwardModel.value.to))
                            router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(userModel, count, location));
                    } else {
                        window.getVideoWindow().setAwardCount(count);
                        // Screen centre of the tile: a tile at (100, 200) on screen measuring 160
                        // x 120 gives (180, 260).
                        window.getView().getLocationOnScreen(location);
                        location[0] += window.getView().getMeasuredWidth() / 2;
                        location[1] += window.getView().getMeasuredHeight() / 2;
                        if (recordAward.containsKey(liveRoomAwardModel.value.to)) {
                            router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(userModel, location));
                        }
                    }
                });

        // Answer-racer end, ignoring revoked rounds and rounds without a winner. A winner who is
        // seated and not on the blackboard gets ShowAward at the seat centre. In every other case,
        // including a winner not found by number, ShowAwardTransfer is sent with location {0, 0}.
        compositeDisposable.add(mLiveRoom.getToolBoxVM().getObservableOfAnswerRacerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnswerRacerEndModel -> {
                    if (!lpAnswerRacerEndModel.isRevoke && lpAnswerRacerEndModel.winner != null) {
                        IUserModel userModel = getSpeakModelWithUserNumber(lpAnswerRacerEndModel.winner.getNumber());
                        int[] location = new int[2];
                        if (userModel == null) {
                            router.getSubjectByKey(EventKey.ShowAwardTransfer)
                                    .onNext(new NotifyAwardModel(lpAnswerRacerEndModel.winner, location));
                            return;
                        }
                        VideoContainerWindow window = mSpeakVideos.get(userModel.getUserId());
                        if (window == null || window.isJoinedBlackboard()) {
                            router.getSubjectByKey(EventKey.ShowAwardTransfer)
                                    .onNext(new NotifyAwardModel(lpAnswerRacerEndModel.winner, location));
                        } else {
                            window.getView().getLocationOnScreen(location);
                            location[0] += window.getView().getMeasuredWidth() / 2;
                            location[1] += window.getView().getMeasuredHeight() / 2;
                            router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(lpAnswerRacerEndModel.winner, location));
                        }
                    }
                }));

        // Mirrors the recorder's mic state onto the first local window found, so the current
        // user's seat shows the live mic flag.
        Disposable disposableOfMicOn = router.getLiveRoom().getRecorder().getObservableOfMicOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean micOn) throws Exception {
                        for (VideoContainerWindow window : mSpeakVideos.values()) {
                            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                            if (videoWindow.isLocalVideo()) {
                                videoWindow.setAudioOn(micOn);
                                break;
                            }
                        }
                    }
                });
        // The emitted value is ignored. The current grant list is read from the speak-queue view
        // model and stored, then each seat is switched on or off by whether its user number is in
        // it. A null or empty list switches every seat off.
        Disposable disposableOfDrawAuth = mLiveRoom.getSpeakQueueVM().getPublishSubjectOfDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    List<String> auths = mLiveRoom.getSpeakQueueVM().getStudentsDrawingAuthList();
                    drawingAuthList = auths;
                    if (auths != null && auths.size() != 0) {
                        for (VideoContainerWindow window : mSpeakVideos.values()) {
                            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                            if (auths.indexOf(videoWindow.getUserModel().getNumber()) != -1) {
                                videoWindow.setDrawAuthOn(true);
                            } else {
                                videoWindow.setDrawAuthOn(false);
                            }
                        }
                    } else {
                        for (VideoContainerWindow window : mSpeakVideos.values()) {
                            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                            videoWindow.setDrawAuthOn(false);
                        }
                    }
                });

        // Same pattern for the PPT grant, using the emitted list directly; null or empty clears
        // the flag on every seat.
        Disposable disposableOfPPTAuth = mLiveRoom.getDocListVM().getPublishSubjectOfStudentPPTAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auths -> {
                    pptAuthList = auths;
                    if (auths != null && !auths.isEmpty()) {
                        for (VideoContainerWindow window : mSpeakVideos.values()) {
                            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                            if (auths.indexOf(videoWindow.getUserModel().getNumber()) != -1) {
                                videoWindow.setPPTAuthOn(true);
                            } else {
                                videoWindow.setPPTAuthOn(false);
                            }
                        }
                    } else {
                        for (VideoContainerWindow window : mSpeakVideos.values()) {
                            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                            videoWindow.setPPTAuthOn(false);
                        }
                    }
                });
        // Same pattern for the assist-camera grant; the stored list also feeds addVideo for later
        // seats.
        Disposable disposableOfAssistCameraAuth = mLiveRoom.getDocListVM().getPublishSubjectOfStudentAssistCamera()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auths -> {
                    assistCameraList = auths;
                    if (auths != null && !auths.isEmpty()) {
                        for (VideoContainerWindow window : mSpeakVideos.values()) {
                            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                            if (auths.indexOf(videoWindow.getUserModel().getNumber()) != -1) {
                                videoWindow.setAssistCameraOn(true);
                            } else {
                                videoWindow.setAssistCameraOn(false);
                            }
                        }
                    } else {
                        for (VideoContainerWindow window : mSpeakVideos.values()) {
                            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                            videoWindow.setAssistCameraOn(false);
                        }
                    }
                });
        // Same pattern for the screen-share grant; the stored list also feeds addVideo for later
        // seats.
        Disposable disposableOfScreenShareAuth = mLiveRoom.getDocListVM().getPublishSubjectOfStudentScreenShare()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auths -> {
                    screenShareList = auths;
                    if (auths != null && !auths.isEmpty()) {
                        for (VideoContainerWindow window : mSpeakVideos.values()) {
                            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                            if (auths.indexOf(videoWindow.getUserModel().getNumber()) != -1) {
                                videoWindow.setScreenShareOn(true);
                            } else {
                                videoWindow.setScreenShareOn(false);
                            }
                        }
                    } else {
                        for (VideoContainerWindow window : mSpeakVideos.values()) {
                            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
                            videoWindow.setScreenShareOn(false);
                        }
                    }
                });

        // A video window sent back from the board. The filter and the repeated check both require
        // a seat for its user. The seat's video leaves media overlay order and switches to the low
        // stream, then, for main-camera sources only, backToSeat moves it back.
        Disposable playViewClick = router.getSubjectByKey(EventKey.PlayerViewRemove)
                .ofType(VideoWindow.class)
                .filter(videoWindow -> mSpeakVideos.get(videoWindow.getUserId()) != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoWindow -> {//返回到座位
                    if (mSpeakVideos.get(videoWindow.getUserId()) == null) {
                        return;
                    }
                    VideoContainerWindow window = mSpeakVideos.get(videoWindow.getUserId());
                    //降低小流
                    window.getVideoWindow().setZOrderMediaOverlay(false);
                    window.getVideoWindow().setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW);
                    if (videoWindow.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                        window.backToSeat(videoWindow);
                    }
                });

        // Active-user-add, ignoring users not marked active and invisible users. For the current
        // user a model is cached with role defaults: video on once class has started. Audio is on
        // for a teacher after class start, off for an assistant, and for a student only after
        // class start with liveStudentDefaultAudioOn equal to 1. Past that, an unseated user gets
        // an all-off keepAlive seat that publishes only if class has started, and a reminder names
        // the user.
        Disposable disposableOfActiveUserAdd = router.getLiveRoom().getOnlineUserVM()
                .getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onUserInModel -> {
                    LPLogger.d(TAG, "user_active_add: " + onUserInModel.getUser().getName());

                    LPUserModel userModelInModel = (LPUserModel) onUserInModel.getUser();

                    if (!router.getLiveRoom().getOnlineUserVM().isActiveUser(userModelInModel)) {
                        return;
                    }

                    if (userModelInModel.status == LPConstants.LPUserState.Invisible) {//隐身用户
                        return;
                    }

                    if (userModelInModel.equals(router.getLiveRoom().getCurrentUser())) {//自己
                        //缓存自己
                        mySelfUserActiveModel = new LPMediaModel();
                        mySelfUserActiveModel.user = userModelInModel;

                        //根据类型进入默认值
                        mySelfUserActiveModel.videoOn = router.getLiveRoom().isClassStarted();
                        mySelfUserActiveModel.keepAlive = true;

                        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                            mySelfUserActiveModel.audioOn = router.getLiveRoom().isClassStarted();
                        } else if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                            mySelfUserActiveModel.audioOn = false;
                        } else {
                            mySelfUserActiveModel.audioOn = router.getLiveRoom().isClassStarted() && router.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1;
                        }

                        // Returning here leaves seat creation to the active-users handler, which
                        // appends the cached model. After that list has arrived, the current user
                        // falls through and gets the generic all-off model below instead of the
                        // cached one.
                        if (!isInitActiveUserComplete) {
                            return;
                        }
                    }

                    if (mSpeakVideos.get(userModelInModel.getUserId()) == null) {
                        LPMediaModel model = new LPMediaModel();
                        model.user = userModelInModel;
                        model.audioOn = false;
                        model.videoOn = false;
                        model.keepAlive = true;
                        mSpeakList.add(model);
                        addVideo(model, router.getLiveRoom().isClassStarted());
                    }

                    // The name passes through getEncodePhoneNumber before being shown in the
                    // reminder.
                    router.getSubjectByKey(EventKey.ReminderMessage)
                            .onNext(getResources().getString(R.string.bjysc_seat_up_tips, CommonUtils.getEncodePhoneNumber(onUserInModel.getUser().getName())));
                });

        // Active-user-remove. A seated user's window closes its audio and video and is removed; a
        // teacher first keeps that user's paint colours. Clearing the self cache stops the next
        // active-users list from re-seating the current user. The reminder is shown even if the
        // user had no seat.
        Disposable disposableOfActiveUserRemove = router.getLiveRoom().getOnlineUserVM()
                .getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onUserInModel -> {
                    LPLogger.d(TAG, "user_active_remove: " + onUserInModel.getUser().getName());
                    IUserModel userModel = onUserInModel.getUser();
                    VideoContainerWindow window = mSpeakVideos.get(onUserInModel.getUser().getUserId());
                    if (window != null) {
                        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                            Map<String, String> authPaintColor = router.getLiveRoom().getAuthPaintColor();
                            Map<String, String> paintColorOfHangUpStudent = (Map<String, String>) router.getObjectByKey(EventKey.CachePaintColorMap);
                            if (authPaintColor == null) {
                                authPaintColor = new HashMap<>();
                            }
                            if (paintColorOfHangUpStudent == null) {
                                paintColorOfHangUpStudent = new HashMap<>();
                            }
                            // Values of authPaintColor are compared with the leaving user's
                            // number. Each key whose value matches is copied into the cached map,
                            // which is written back under CachePaintColorMap. A missing map starts
                            // as a new empty one.
                            Set<String> users = authPaintColor.keySet();
                            for (String color : users) {
                                if (authPaintColor.get(color).equals(window.getVideoWindow().getUserModel().getNumber())) {
                                    paintColorOfHangUpStudent.put(color, window.getVideoWindow().getUserModel().getNumber());
                                    router.setObjectByKey(EventKey.CachePaintColorMap, paintColorOfHangUpStudent);
                                }
                            }
                        }

                        window.getVideoWindow().closeAV();
                        removeVideo(window.getMediaModel());
                    }

                    if (userModel.equals(router.getLiveRoom().getCurrentUser())) {
                        mySelfUserActiveModel = null;
                    }

                    router.getSubjectByKey(EventKey.ReminderMessage)
                            .onNext(getResources().getString(R.string.bjysc_seat_down_tips, CommonUtils.getEncodePhoneNumber(onUserInModel.getUser().getName())));
                });

        Disposable activeUserAddDenyDisposable = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAddDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomUserInModel -> {
                    // In the one-on-one template a denied activation is not reported; elsewhere a
                    // fixed error reminder is shown.
                    if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                        return;
                    }
                    router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext("上麦人数已满");
                });


        // Only ADD actions for a seated user are acted on. The seat shows a placeholder and its
        // window is offered to the board with a copy of the update. A null action or an empty seat
        // map ends here.
        Disposable playerViewUpdateDisposable = mLiveRoom.getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateModel -> {

                    if (updateModel.action == null || mSpeakVideos.isEmpty())
                        return;
                    if (updateModel.action == LPConstants.LPPlayerAction.ADD) {
                        VideoContainerWindow window = mSpeakVideos.get(updateModel.id);
                        if (window == null)
                            return;
                        //添加占位布局
                        window.showPlaceholder();

                        //上讲台
                        router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(
                                new PlayerViewActionModel(window.getMediaModel().getUser().getNumber(), window.getVideoWindow(), LPPlayerViewUpdateModel.copy(updateModel))
                        );
                    }
                });

        // A teacher requests its own activation each time initView runs.
        if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(mLiveRoom.getCurrentUser());
        }

        // Every subscription is collected in compositeDisposable; the answer-racer one was added
        // inline above.
        compositeDisposable.add(playerViewUpdateDisposable);
        compositeDisposable.add(disposableOfPermission);
        compositeDisposable.add(disposableOfClassStart);
        compositeDisposable.add(disposableOfActiveUser);
        compositeDisposable.add(disposableOfUserIn);
        compositeDisposable.add(disposableOfUserOut);
        compositeDisposable.add(disposableOfMediaPublish);
        compositeDisposable.add(disposableOfProgressChange);
        compositeDisposable.add(disposableOfSpeakApply);
        compositeDisposable.add(disposableOfSpeakResponse);
        compositeDisposable.add(disposableOfSpeakApplyDeny);
        compositeDisposable.add(disposableOfAward);
        compositeDisposable.add(disposableOfMicOn);
        compositeDisposable.add(disposableOfDrawAuth);
        compositeDisposable.add(playViewClick);
        compositeDisposable.add(disposableOfActiveUserAdd);
        compositeDisposable.add(disposableOfActiveUserRemove);
        compositeDisposable.add(activeUserAddDenyDisposable);
        compositeDisposable.add(onlineUserDisposable);
        compositeDisposable.add(disposableOfPPTAuth);
        compositeDisposable.add(disposableOfAssistCameraAuth);
        compositeDisposable.add(disposableOfScreenShareAuth);
    }

    /**
     * Stores the position list under AllPlayerViewList, an empty list when no update exists, so
     * switchLayoutMode can replay it. For each position whose user id has a model in mSpeakList, a
     * missing seat is created without publishing. In board layout that seat then shows a
     * placeholder and its window goes to the board with a copy carrying that position's id. With
     * mSpeakList empty, nothing is stored.
     */
    private void sendSyncPlayView(LPPlayerViewUpdateModel updateModel) {
        if (mSpeakList.isEmpty()) return;
        if (updateModel == null) {
            updateModel = new LPPlayerViewUpdateModel();
            updateModel.all = new ArrayList<>();
            router.setObjectByKey(EventKey.AllPlayerViewList, updateModel.all);
        } else {
            router.setObjectByKey(EventKey.AllPlayerViewList, updateModel.all);
        }
        if (updateModel.all.size() > 0) {
            for (LPPlayerViewUpdateModel.PlayerPosition item : updateModel.all) {
                if (getIUserModel(item.id) == null) continue;
                if (mSpeakVideos.get(item.id) == null) {
                    addVideo(getIUserModel(item.id), false);
                }
                VideoContainerWindow window = mSpeakVideos.get(item.id);
                if (window == null || !isBoardLayout) continue;
                // Each position gets its own copy so every PlayerViewActionModel carries a
                // distinct id; a single shared object would end with the last id in all of them.
                LPPlayerViewUpdateModel tem = LPPlayerViewUpdateModel.copy(updateModel);
                tem.id = item.id;
                //添加占位布局
                window.showPlaceholder();
                //上讲台
                router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(
                        new PlayerViewActionModel(window.getMediaModel().getUser().getNumber(), window.getVideoWindow(), tem)
                );
            }
        }
    }

    /**
     * Linear search of mSpeakList by user id; returns the first match, or null.
     */
    private IMediaModel getIUserModel(String id) {
        for (IMediaModel model : mSpeakList) {
            if (model.getUser().getUserId().equals(id)) return model;
        }
        return null;
    }

    /**
     * Sorts the entries by value and reinserts them, so only the map's iteration order changes.
     * Collections.sort is stable, so values the comparator treats as equal keep their previous
     * order. setGroup uses it to put the teacher's seat first.
     */
    private <K, V> void orderByValue(LinkedHashMap<K, V> map, final Comparator<? super V> comparator) {
        List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K, V>>(map.entrySet());
        Collections.sort(list, (o1, o2) -> comparator.compare(o1.getValue(), o2.getValue()));

        map.clear();
        for (Map.Entry<K, V> entry : list) {
            map.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Creates and shows one seat for a model, ignoring null or an already seated user id. The
     * window gets an award click listener. A teacher's seat goes first in mSpeakVideos; other
     * seats get stored grant flags and award count. After the view is added and any group colour
     * set, needPublish picks the media. False shows the tile with audio and video off; true
     * publishes for a local window and plays the remote stream for others.
     */
    private void addVideo(IMediaModel mediaModel, boolean needPublish) {
        if (mediaModel == null)
            return;

        //去除重复的
        if (mSpeakVideos.containsKey(mediaModel.getUser().getUserId()))
            return;

        IUserModel user = mediaModel.getUser();

        VideoContainerWindow videoContainerWindow = new VideoContainerWindow(getContext());
        //添加进数据
        videoContainerWindow.setMediaModel(mediaModel);
        //绑定宿容器
        videoContainerWindow.bindToSeat(this);
        //添加点击奖励
        videoContainerWindow.getVideoWindow().setAwardClickListener(number -> {
            // Only a teacher or assistant can award, at most once per 3000 ms. Clicks at 1000 and
            // 3500 ms send one request, and a third at 4001 ms sends another. The count is raised
            // in awardRecord first, starting at 1 for a new user, and the whole map is sent.
            long time = System.currentTimeMillis();
            if (router.getLiveRoom().isTeacherOrAssistant() && time - lastRquestAwardTime > 3000) {
                LPAwardUserInfo awardUserInfo = awardRecord.get(number);
                if (awardUserInfo == null) {
                    awardUserInfo = new LPAwardUserInfo(1);
                } else {
                    awardUserInfo.count++;
                }
                awardRecord.put(number, awardUserInfo);
                router.getLiveRoom().requestAward(number, awardRecord);
                lastRquestAwardTime = time;
            }

        });

        if (user.getType() == LPConstants.LPUserType.Teacher) {
            // LinkedHashMap keeps insertion order, so the teacher goes first by rebuilding the
            // map: copy, clear, insert the teacher, then re-add the rest.
            LinkedHashMap<String, VideoContainerWindow> temporary = new LinkedHashMap<>(mSpeakVideos);
            mSpeakVideos.clear();
            mSpeakVideos.put(user.getUserId(), videoContainerWindow);
            mSpeakVideos.putAll(temporary);
            LPLogger.d(TAG, "addVideo: type= teacher..."
                    + user.getName() + "...userId=" + user.getUserId()
                    + "...videoOn=" + mediaModel.isVideoOn() + "....audioOn=" + mediaModel.isAudioOn());
        } else {
            mSpeakVideos.put(user.getUserId(), videoContainerWindow);
            // Grant flags are only switched on here; a user missing from a list keeps the window's
            // initial state.
            if (drawingAuthList != null && drawingAuthList.contains(user.getNumber())) {
                videoContainerWindow.getVideoWindow().setDrawAuthOn(true);
            }
            if (pptAuthList != null && pptAuthList.contains(user.getNumber())) {
                videoContainerWindow.getVideoWindow().setPPTAuthOn(true);
            }
            if (assistCameraList != null && assistCameraList.contains(user.getNumber())) {
                videoContainerWindow.getVideoWindow().setAssistCameraOn(true);
            }
            if (screenShareList != null && screenShareList.contains(user.getNumber())) {
                videoContainerWindow.getVideoWindow().setScreenShareOn(true);
            }
            if (awardRecord.get(user.getNumber()) != null)
                videoContainerWindow.getVideoWindow().setAwardCount(awardRecord.get(user.getNumber()).count);

            LPLogger.d(TAG, "addVideo: type= student..."
                    + user.getName() + "...userId=" + user.getUserId()
                    + "...videoOn=" + mediaModel.isVideoOn() + "....audioOn=" + mediaModel.isAudioOn());
        }

        // Through addWindow, a teacher's view goes to child index 0 in place of the placeholder;
        // other views are appended.
        addWindow(videoContainerWindow, videoParams);

        // Group 0 means no colour. A group found in the map also needs a model and a non-zero id
        // before its colour is applied.
        if (user.getType() == LPConstants.LPUserType.Student && user.getGroup() != 0) {
            LPGroupItem lpGroupItem = router.getLiveRoom().getOnlineUserVM().getGroupMap().get(user.getGroup());
            if (lpGroupItem != null && lpGroupItem.groupItemModel != null && lpGroupItem.id != 0) {
                videoContainerWindow.getVideoWindow().setGroupColor(lpGroupItem.groupItemModel.color);
            }
        }


        // Without needPublish the seat shows both flags off, and a pull-audio-only window also has
        // its remote video marked closed with 1.
        if (!needPublish) {

            if (videoContainerWindow.getVideoWindow().enablePullAudioOnly()) {
                videoContainerWindow.getVideoWindow().setVideoRemoteClose(1);
            }
            videoContainerWindow.getVideoWindow().setVideoOn(false);
            videoContainerWindow.getVideoWindow().setAudioOn(false);
        } else if (videoContainerWindow.getVideoWindow().isLocalVideo()) {

            // The local seat publishes only when every push permission is held; otherwise
            // permissions are requested and nothing is published.
            if (hasPermissions(pushStreamPermissions)) {
                // A seat from an approved hand raise publishes with audio and video on; other
                // local seats use publishLocalStream's own defaults.
                if (mediaModel.isHandUp()) {
                    //补充举手上台推流
                    mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(true, true);
                } else {
                    mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream();
                }
                LPLogger.d(TAG, "addVideo: has permissions,publish......");
            } else {
                LPLogger.d(TAG, "addVideo: no permissions,request permissions...");

                requestPermissions(pushStreamPermissions);
            }
        } else {
            //补充上台拉流
            boolean flag = false;

            // Remote seat. Video that is on and not remotely closed plays the full stream; audio
            // alone plays only audio; otherwise playback is closed. Each path closes the current
            // playback before starting another.
            VideoWindow videoWindow = (VideoWindow) videoContainerWindow.getVideoWindow();

            if (mediaModel.isVideoOn() && !videoWindow.isVideoRemoteClose()) {
                // flag is true only for a student with video on in a room that pulls audio only.
                // In that case the flags below are not set here.
                flag = router != null && router.getLiveRoom().enablePullAudioOnly() && mediaModel.getUser().getType() == LPConstants.LPUserType.Student;
                videoWindow.playRemoteStreamClose();
                videoWindow.playRemoteStream();
            } else if (mediaModel.isAudioOn()) {
                videoWindow.playRemoteStreamClose();
                videoWindow.playRemoteAudioStream();
            } else {
                videoWindow.playRemoteStreamClose();
            }
            if (!flag) {
                videoContainerWindow.getVideoWindow().setVideoOn(mediaModel.isVideoOn() && !videoWindow.isVideoRemoteClose());
                videoContainerWindow.getVideoWindow().setAudioOn(mediaModel.isAudioOn());
            }

            // Pull-audio-only windows end with remote video marked closed, whichever branch ran.
            if (videoWindow.enablePullAudioOnly()) {
                videoWindow.setVideoRemoteClose(1);
            }
            LPLogger.d(TAG, "addVideo: play remote stream.........videoOn="
                    + mediaModel.isVideoOn() + "....audioOn=" + mediaModel.isAudioOn());
        }

    }

    /**
     * Drops a user's seat. The model leaves mSpeakList and the window leaves the map, then the
     * window gets remote status 1, is destroyed and is removed from the layer. For a teacher,
     * emptyView returns to index 0. HideVideoMenu is emitted for the user even when no seat
     * existed.
     */
    private void removeVideo(IMediaModel mediaModel) {
        String userId = mediaModel.getUser().getUserId();
        VideoContainerWindow video = mSpeakVideos.get(userId);
        if (null != video) {
            mSpeakList.remove(video.getMediaModel());
            mSpeakVideos.remove(userId);
            ((VideoWindow) video.getVideoWindow()).setRemoteVideoStatus(1);
            video.onDestroy();
            removeWindow(video);
            if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                addView(emptyView, 0, emptyParams);
                hasPlaceHolder = true;
            }
        }
        router.getSubjectByKey(EventKey.HideVideoMenu).onNext(mediaModel.getUser());
    }

    /**
     * A teacher's view is inserted at index 0, replacing the placeholder if shown, so index-based
     * measuring and layout reach the teacher first. Other views are appended after existing
     * children.
     */
    @Override
    public void addWindow(IWindow window, FrameLayout.LayoutParams params) {
        if (((VideoContainerWindow) window).getMediaModel().getUser().getType() == LPConstants.LPUserType.Teacher) {
            if (hasPlaceHolder) {
                hasPlaceHolder = false;
                removeView(emptyView);
            }
            addView(window.getView(), 0, params);
        } else {
            addView(window.getView(), params);
        }
    }

    /**
     * True only when every permission is granted; an empty array returns true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Request code 3. The context must be an Activity or the cast throws ClassCastException.
     */
    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions((Activity) getContext(), permissions, 3);
    }

    /**
     * Creates the layout params, seat map and model list that every handler in initView relies on,
     * and caches the room. It then places emptyView at index 0 with a 1 dp margin and sets
     * hasPlaceHolder. The one-on-one template uses a blank View as placeholder; others inflate a
     * layout.
     */
    @Override
    protected void init() {
        super.init();
        videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpeakVideos = new LinkedHashMap<>();
        mSpeakList = new ArrayList<>();
        mLiveRoom = router.getLiveRoom();

        //初始化资源
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            emptyView = new View(getContext());
        } else {
            emptyView = View.inflate(getContext(), R.layout.bjysc_layout_video_empty, null);
        }

        int margin = DisplayUtils.dip2px(getContext(), 1);
        emptyParams.setMargins(margin, margin, margin, margin);
        addView(emptyView, 0, emptyParams);
        hasPlaceHolder = true;
    }

    /**
     * After the base teardown, every seat window is destroyed and the map cleared. Award counts
     * are dropped, and the drag layer and room references are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearSpeakVideo();

        if (awardRecord != null) {
            awardRecord.clear();
        }
        videoDragLayer = null;
        mLiveRoom = null;
    }

    /**
     * 重置位置
     *
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int temp;
        int top;
        // Tiles are counted from the seat map. The placeholder, when present, adds one because
        // children are laid out by index from 0.
        int count = mSpeakVideos.values().toArray().length;
        if (mLiveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // In one-on-one the placeholder counts only while fewer than two seats exist.
            boolean hasImg = hasPlaceHolder;//判断是否有占位符
            if (hasImg && count < 2) {
                count++;
            }
            int halfMargin = com.baijiayun.groupclassui.util.DisplayUtils.dip2px(getContext(), MARGIN);
            // Board layout stacks tiles vertically at their measured height, each one after the
            // first pushed down by the margin. With 300 px tiles and a 16 px margin, the second
            // spans 316 to 616 from the top.
            if (isBoardLayout) {
                for (int num = 0; num < count; num++) {
                    View childView = getChildAt(num);
                    childView.layout(l,
                            num * childView.getMeasuredHeight() + t + (num == 0 ? 0 : halfMargin),
                            r,
                            (num + 1) * childView.getMeasuredHeight() + t + (num == 0 ? 0 : halfMargin));
                }
            } else {

                // One-on-one grid: a single tile spans the width, vertically centred; two tiles
                // take halves, centred and shifted down by the margin.
                for (int num = 0; num < count; num++) {
                    View childView = getChildAt(num);
                    switch (count) {
                        case 1: {
                            childView.layout(l,
                                    t + (getMeasuredHeight() - childView.getMeasuredHeight()) / 2,
                                    r,
                                    b);
                            break;
                        }
                        case 2: {
                            childView.layout(l + r * num / 2,
                                    t + (getMeasuredHeight() - childView.getMeasuredHeight()) / 2 + halfMargin,
                                    (num + 1) * r / 2,
                                    b + halfMargin);
                            break;
                        }
                    }
                }
            }
        } else {

            if (hasPlaceHolder) {
                count++;
            }
            // Board layout puts tiles in one row, centred horizontally. With width 1200, tile
            // width 200 and three tiles, the row starts at 300 and tiles span 300–500, 500–700 and
            // 700–900.
            if (isBoardLayout) {
                for (int num = 0; num < count; num++) {
                    View childView = getChildAt(num);
                    childView.layout((getMeasuredWidth() - childView.getMeasuredWidth() * count) / 2 + (num * childView.getMeasuredWidth()),
                            t,
                            (getMeasuredWidth() - childView.getMeasuredWidth() * count) / 2 + ((num + 1) * childView.getMeasuredWidth()),
                            b);
                }
            } else {

                // Grid layout chosen by count. Full rows use r divided by columns and b divided by
                // rows; incomplete last rows are centred by hand in the cases below.
                for (int num = 0; num < count; num++) {
                    View childView = getChildAt(num);
                    switch (count) {
                        case 1: {
                            childView.layout(l,
                                    t + (getMeasuredHeight() - childView.getMeasuredHeight()) / 2,
                                    r,
                                    b);
                            break;
                        }
                        case 2: {
                            childView.layout(l + r * num / 2,
                                    t + (getMeasuredHeight() - childView.getMeasuredHeight()) / 2,
                                    (num + 1) * r / 2,
                                    b);
                            break;
                        }
                        // Three tiles: two halves across the top, the third centred below from r/4
                        // to 3r/4.
                        case 3: {
                            if (num < 2) {
                                childView.layout(l + r * num / 2,
                                        t,
                                        (num + 1) * r / 2,
                                        b / 2);
                            } else {
                                childView.layout(l + r / 4,
                                        t + b / 2,
                                        r * 3 / 4,
                                        b);
                            }
                            break;
                        }
                        // Four tiles in a 2 x 2 grid: column num % 2, row num / 2.
                        case 4: {
                            temp = l + r * (num % 2) / 2;
                            top = t + b * (num / 2) / 2;
                            childView.layout(temp,
                                    top,
                                    r * (num % 2 + 1) / 2,
                                    b * (num / 2 + 1) / 2);
                            break;
                        }
                        // Five tiles: three across the top in thirds, the last two centred below
                        // between r/6 and 5r/6.
                        case 5: {
                            if (num < 3) {
                                temp = l + r * (num % 3) / 3;
                                top = t + b * (num / 3) / 2;
                                childView.layout(temp,
                                        top,
                                        r * (num % 3 + 1) / 3,
                                        b * (num / 3 + 1) / 2);
                            } else {
                                if (num == 3) {
                                    childView.layout(
                                            l + r / 6,
                                            t + b / 2,
                                            r / 2,
                                            b);
                                } else {
                                    childView.layout(
                                            l + r / 2,
                                            t + b / 2,
                                            r - r / 6,
                                            b);

                                }
                            }
                            break;
                        }
                        case 6: {
                            temp = l + r * (num % 3) / 3;
                            top = t + b * (num / 3) / 2;
                            childView.layout(temp,
                                    top,
                                    r * (num % 3 + 1) / 3,
                                    b * (num / 3 + 1) / 2);
                            break;
                        }
                        // Seven tiles: four across the top in quarters, three below starting at
                        // r/8, each r/4 wide.
                        case 7: {
                            if (num < 4) {
                                temp = l + r * (num % 4) / 4;
                                top = t + b * (num / 4) / 2;
                                childView.layout(temp,
                                        top,
                                        r * (num % 4 + 1) / 4,
                                        b * (num / 4 + 1) / 2);
                            } else {
                                if (num == 4) {
                                    childView.layout(l + r * 1 / 8,
                                            t + b / 2,
                                            r * 3 / 8,
                                            b * 2 / 2);
                                } else if (num == 5) {
                                    childView.layout(l + r * 3 / 8,
                                            t + b / 2,
                                            r * 5 / 8,
                                            b * 2 / 2);
                                } else if (num == 6) {
                                    childView.layout(l + r * 5 / 8,
                                            t + b / 2,
                                            r * 7 / 8,
                                            b * 2 / 2);
                                }
                            }
                            break;
                        }
                        case 8: {
                            temp = l + r * (num % 4) / 4;
                            top = t + b * (num / 4) / 2;
                            childView.layout(temp,
                                    top,
                                    r * (num % 4 + 1) / 4,
                                    b * (num / 4 + 1) / 2);
                            break;
                        }
                        // Nine tiles in a 3 x 3 grid: column num % 3, row num / 3.
                        case 9: {
                            temp = l + r * (num % 3) / 3;
                            top = t + b * (num / 3) / 3;
                            childView.layout(temp,
                                    top,
                                    r * (num % 3 + 1) / 3,
                                    b * (num / 3 + 1) / 3);
                            break;
                        }
                        // Ten tiles: a 4 x 3 grid with the last two moved one column right. (num +
                        // 1) % 4 sends index 8 to column 1 and index 9 to column 2, centring them.
                        case 10: {
                            if (num < 8) {
                                temp = l + r * (num % 4) / 4;
                                top = t + b * (num / 4) / 3;
                                childView.layout(temp,
                                        top,
                                        r * (num % 4 + 1) / 4,
                                        b * (num / 4 + 1) / 3);
                            } else {
                                temp = l + r * ((num + 1) % 4) / 4;
                                top = t + b * (num / 4) / 3;
                                childView.layout(temp,
                                        top,
                                        r * ((num + 1) % 4 + 1) / 4,
                                        b * (num / 4 + 1) / 3);
                            }
                            break;
                        }
                        // Eleven tiles: two rows of four, three below starting at r/8, 3r/8 and
                        // 5r/8.
                        case 11: {
                            if (num < 8) {
                                temp = l + r * (num % 4) / 4;
                                top = t + b * (num / 4) / 3;
                                childView.layout(temp,
                                        top,
                                        r * (num % 4 + 1) / 4,
                                        b * (num / 4 + 1) / 3);
                            } else {
                                if (num == 8) {
                                    childView.layout(l + r * 1 / 8,
                                            t + b * 2 / 3,
                                            r * 3 / 8,
                                            b * 3 / 3);
                                } else if (num == 9) {
                                    childView.layout(l + r * 3 / 8,
                                            t + b * 2 / 3,
                                            r * 5 / 8,
                                            b * 3 / 3);
                                } else {
                                    childView.layout(l + r * 5 / 8,
                                            t + b * 2 / 3,
                                            r * 7 / 8,
                                            b * 3 / 3);
                                }
                            }
                            break;
                        }
                        case 12: {
                            temp = l + r * (num % 4) / 4;
                            top = t + b * (num / 4) / 3;
                            childView.layout(temp,
                                    top,
                                    r * (num % 4 + 1) / 4,
                                    b * (num / 4 + 1) / 3);
                            break;
                        }
                        // Thirteen tiles: three rows of four, the last one centred with width r/4
                        // and offset (r - r/4)/2. For r = 800 it spans 300 to 500.
                        case 13: {
                            if (num < 12) {
                                temp = l + r * (num % 4) / 4;
                                top = t + b * (num / 4) / 4;
                                childView.layout(temp,
                                        top,
                                        r * (num % 4 + 1) / 4,
                                        b * (num / 4 + 1) / 4);
                            } else {
                                int itemWidth = r / 4;
                                int offset = (r - itemWidth) / 2;
                                childView.layout(
                                        l + offset,
                                        t + b * 3 / 4,
                                        offset + itemWidth,
                                        b);
                            }
                            break;
                        }
                        case 14: {
                            if (num < 12) {
                                temp = l + r * (num % 4) / 4;
                                top = t + b * (num / 4) / 4;
                                childView.layout(temp,
                                        top,
                                        r * (num % 4 + 1) / 4,
                                        b * (num / 4 + 1) / 4);
                            } else {
                                if (num == 12) {
                                    childView.layout(l + r * 1 / 4,
                                            t + b * 3 / 4,
                                            r * 2 / 4,
                                            b);
                                } else {
                                    childView.layout(l + r * 2 / 4,
                                            t + b * 3 / 4,
                                            r * 3 / 4,
                                            b);
                                }
                            }
                            break;
                        }
                        // Fifteen tiles: three rows of four, three below starting at r/8, 3r/8 and
                        // 5r/8.
                        case 15: {
                            if (num < 12) {
                                temp = l + r * (num % 4) / 4;
                                top = t + b * (num / 4) / 4;
                                childView.layout(temp,
                                        top,
                                        r * (num % 4 + 1) / 4,
                                        b * (num / 4 + 1) / 4);
                            } else {
                                if (num == 12) {
                                    childView.layout(l + r * 1 / 8,
                                            t + b * 3 / 4,
                                            r * 3 / 8,
                                            b);
                                } else if (num == 13) {
                                    childView.layout(l + r * 3 / 8,
                                            t + b * 3 / 4,
                                            r * 5 / 8,
                                            b);
                                } else {
                                    childView.layout(l + r * 5 / 8,
                                            t + b * 3 / 4,
                                            r * 8 / 8,
                                            b);
                                }
                            }
                            break;
                        }
                        case 16: {
                            temp = l + r * (num % 4) / 4;
                            top = t + b * (num / 4) / 4;
                            childView.layout(temp,
                                    top,
                                    r * (num % 4 + 1) / 4,
                                    b * (num / 4 + 1) / 4);
                            break;
                        }
                        // More than 16 tiles: four columns and ceil(count / 4) rows. For example,
                        // 17 tiles give 5 rows with one tile in the last.
                        default: {
                            int line = (int) Math.ceil(count / 4f); // 行数;
                            int row = num / 4; // 行号
                            int col = num % 4; // 列号
                            int lastCount = count % 4; // 最后一行的个数
                            temp = (lastCount == 0) ? 4 : lastCount;
                            int w = getMeasuredWidth() / 4;
                            int h = getMeasuredHeight() / line;
                            // A partial last row is centred. One tile spans 1.5w to 2.5w. For two
                            // tiles, center = 2 - col puts col 0 from r/4 to r/2 and col 1 from
                            // r/2 to 3r/4. Three tiles use eighths, like the seven-tile case.
                            if (row >= line - 1 && temp != 4) {

                                if (temp == 1) { // 等于1
                                    childView.layout(l + (w * 3) / 2,
                                            t + h * row,
                                            (w * 5) / 2,
                                            b);
                                } else if (temp == 2) { // 等于2
                                    int center = temp - col;
                                    childView.layout(l + r / (temp * center),
                                            t + h * row,
                                            r - (r / (temp * 2)) * center,
                                            b);
                                } else if (temp == 3) {
                                    // 当 行数==最后一行 && 最后一行数 == 3

                                    int unit = r / 8;
                                    childView.layout(
                                            l + unit * (col * 2 + 1),
                                            t + h * (row),
                                            l + unit * (((col + 1) * 2 + 1)),
                                            b);
                                }

                            } else {

                                childView.layout(l + r * col / 4,
                                        t + h * row,
                                        r * (col + 1) / 4,
                                        h * (row + 1));
                            }
                        }
                    }
                }
            }

        }
        // Every layout pass emits RepositionVideoMenu after the tiles have their new bounds.
        router.getSubjectByKey(EventKey.RepositionVideoMenu).onNext(0);
    }

    /**
     * Takes the full size offered and measures the first count children. count is the seat count
     * plus the placeholder rule used in onLayout, so both passes cover the same children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int count = mSpeakVideos.values().toArray().length;
        int bh, bw;
        if (mLiveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            boolean hasImg = hasPlaceHolder;//判断是否有占位符
            if (hasImg && count < 2) {
                count++;
            }
            int bottomMenu = BOTTOM_MENU_SIZE;
            bottomMenu = com.baijiayun.groupclassui.util.DisplayUtils.dip2px(getContext(), bottomMenu);

            // One-on-one tile height cap is width * 0.75 plus the bottom menu. Width 400 px at
            // density 2 gives 300 + 40 = 340; both specs are AT_MOST.
            bh = (int) (width * 0.75 + bottomMenu);
            int iw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int ih = MeasureSpec.makeMeasureSpec(bh, MeasureSpec.AT_MOST);

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.measure(iw, ih);
            }
        } else {
            if (hasPlaceHolder) {
                count++;
            }
            // 行数
            int line = (int) Math.ceil(count / 4f);
            // Resolution height comes from the partner config, falling back to the 720 resolution
            // height. Below 720, tiles are 4:3 and the strip keeps that ratio for up to 7 tiles.
            // At 720 or more, tiles are 16:9 for up to 6.
            int defaultHeight = LPConstants.LPResolutionType._720.getResolutionHeight();
            int resolutionHeight = mLiveRoom.getPartnerConfig().smallCourseResolution == null ?
                    defaultHeight : mLiveRoom.getPartnerConfig().smallCourseResolution.height;
            float ratio = 4f / 3;
            int part = 7;
            if (resolutionHeight >= 720) {
                ratio = 16f / 9;
                part = 6;
            }
            // Board strip: up to part tiles are height times ratio wide; more share the width
            // equally. Height 180 at 16:9 gives 320 px, while 7 tiles in a 1400 px strip at 16:9
            // get 200 each.
            if (isBoardLayout) {
                if (count <= part) {
                    bw = (int) (height * ratio);
                } else {
                    bw = width / count;
                }
                bh = height;
            } else if (count >= 13) {
                bw = width / 4;
                bh = height / line;
            } else if (count >= 10) {
                bw = width / 4;
                bh = height / 3;
            } else if (count == 9) {
                bw = width / 3;
                bh = height / 3;
            } else if (count >= 7) {
                bw = width / 4;
                bh = height / 2;
            } else if (count >= 5) {
                bw = width / 3;
                bh = height / 2;
            } else if (count == 4) {
                bw = width / 2;
                bh = Math.round(width * 9.5f / 16 / 2);
            } else if (count == 3) {
                bw = width / 2;
                bh = height / 2;
            } else if (count == 2) {
                bw = width / 2;
                bh = Math.round(bw * 9.5f / 16);
            } else {
                bw = width;
                bh = Math.round(width * 9.5f / 16);
            }

            // EXACTLY specs, so every measured child, placeholder included, gets the same tile
            // size.
            int iw = MeasureSpec.makeMeasureSpec(bw, MeasureSpec.EXACTLY);
            int ih = MeasureSpec.makeMeasureSpec(bh, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.measure(iw, ih);
            }
        }
    }

    /**
     * Each opening re-reads the room and runs initView. A closing detaches the layer through
     * removeSelfFromParent and tears it down with onDestroy.
     */
    @Override
    protected void onRoomStatusChange(boolean roomOpened) {
        super.onRoomStatusChange(roomOpened);
        if (roomOpened) {
            LPLogger.d("wtf2", "seatLayer subscribe");
            mLiveRoom = router.getLiveRoom();
            initView();
        } else {
            CommonUtils.removeSelfFromParent(this);
            onDestroy();
            LPLogger.d("wtf2", "seatLayer destroy");
        }
    }

    /**
     * Stores the drag layer and registers a reset callback. A dragged video whose user still has a
     * seat is sent back to it; others are ignored.
     */
    public void setVideoDragLayer(VideoDragLayer videoDragLayer) {
        this.videoDragLayer = videoDragLayer;
        videoDragLayer.setOnVideoResetListener((userId, video) -> {
            if (mSpeakVideos.containsKey(userId)) {
                mSpeakVideos.get(userId).backToSeat(video);
            }
        });
    }

    /**
     * Null-safe. Each seat window is destroyed, then the map is emptied; child views and
     * mSpeakList are not touched here.
     */
    private void clearSpeakVideo() {
        if (null != mSpeakVideos && !mSpeakVideos.isEmpty()) {
            Iterator<VideoContainerWindow> iterator = mSpeakVideos.values().iterator();
            while (iterator.hasNext()) {
                VideoContainerWindow video = iterator.next();
                video.onDestroy();
            }
            mSpeakVideos.clear();
        }
    }

    /**
     * 取消选色
     */
    private void cancelGroup() {
        // Removes the group colour from every seat.
        for (VideoContainerWindow window : mSpeakVideos.values()) {
            VideoWindow videoWindow = (VideoWindow) window.getVideoWindow();
            videoWindow.clearGroupColor();
        }
    }

    /**
     * 设置选色
     */
    private void setGroup(List<LPGroupItem> groupItems) {
        // Seats are indexed by user number to match group members. A member with a seat gets the
        // group's colour, and the group id as position, when the group has a model. The seat map
        // is then re-sorted teacher first and by ascending group position, and a layout is
        // requested.
        Map<String, VideoContainerWindow> maps = new HashMap<>();
        for (Map.Entry<String, VideoContainerWindow> entry : mSpeakVideos.entrySet()) {
            VideoContainerWindow value = entry.getValue();
            maps.put(value.getMediaModel().getUser().getNumber(), value);
        }
        LPResRoomGroupInfoModel.GroupItem groupItemModel;
        //匹配颜色
        for (LPGroupItem lpGroupItem : groupItems) {
            List<LPUserModel> lpUserModels = lpGroupItem.userModelList;
            for (LPUserModel lpUserModel : lpUserModels) {
                if (maps.containsKey(lpUserModel.number) &&
                        ((groupItemModel = lpGroupItem.groupItemModel) != null)) {
                    maps.get(lpUserModel.number).getVideoWindow().setGroupColor(groupItemModel.color);
                    maps.get(lpUserModel.number).getVideoWindow().setGroupPosition(lpGroupItem.id);
                }
            }
        }
        //老师排第一个
        orderByValue(mSpeakVideos, (o1, o2) ->
        {
            //数组排序,前面是老师
            if (o1.getVideoWindow().getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                return -1;
            }
            if (o2.getVideoWindow().getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                return 1;
            }
            //按照分组信息排序
            return Integer.compare(o1.getVideoWindow().getGroupPosition(), o2.getVideoWindow().getGroupPosition());
        });

        requestLayout();
    }

    public VideoDragLayer getDragLayer() {
        return videoDragLayer;
    }

    /**
     * 老师上麦，并请求在线学生上麦
     */
    private void requestUpToSeat() {
        // Teachers only. If the active list is already larger than the maximum, the teacher is
        // seated locally without asking; otherwise activation is requested. Unless backup users
        // are configured, the first min(online count, maxSpeakers + 1) online users are scanned,
        // and each unseated student gets an activation request. With maxSpeakers 6 and 20 online,
        // indices 0 to 6 are checked.
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher)
            return;
        int maxActiveUsers = router.getLiveRoom().getMaxActiveUsers();
        int size = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
        if (maxActiveUsers < size) {
            LPMediaModel lpMediaModel = new LPMediaModel();
            //老师请求上麦，作用在于人数已经满了，的情况下要让老师上，老师默认排第一个
            lpMediaModel.user = (LPUserModel) router.getLiveRoom().getCurrentUser();
            lpMediaModel.audioOn = false;
            lpMediaModel.videoOn = router.getLiveRoom().isClassStarted();
            lpMediaModel.keepAlive = true;
            mSpeakList.add(lpMediaModel);
            addVideo(lpMediaModel, router.getLiveRoom().isClassStarted());
        } else {
            router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(router.getLiveRoom().getCurrentUser());
        }
        if (router.getLiveRoom().getMaxBackUpUsers() > 0)
            return;
        int counts;
        counts = Math.min(mLiveRoom.getOnlineUserVM().getUserCount(), maxSpeakers + 1);
        for (int i = 0; i < counts; i++) {
            IUserModel userModel = mLiveRoom.getOnlineUserVM().getUser(i);
            if (userModel.getType() == LPConstants.LPUserType.Student &&
                    !mSpeakVideos.containsKey(userModel.getUserId())) {
                router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(userModel);
            }
            LPLogger.d(TAG, "requestUpToSeat: " + userModel.getName());
        }
    }

    /**
     * Matches the current user by number first, then scans the online list linearly, returning
     * null when no one matches. Seats are not consulted, so an unseated online user is still
     * found.
     */
    public IUserModel getSpeakModelWithUserNumber(String userNumber) {
        if (router.getLiveRoom().getCurrentUser().getNumber().equals(userNumber)) {
            return router.getLiveRoom().getCurrentUser();
        }
        for (int i = 0, length = mLiveRoom.getOnlineUserVM().getUserCount(); i < length; i++) {
            if (userNumber.equals(mLiveRoom.getOnlineUserVM().getUser(i).getNumber())) {
                return mLiveRoom.getOnlineUserVM().getUser(i);
            }
        }
        return null;
    }

    public boolean isBoardLayout() {
        return isBoardLayout;
    }

    /**
     * 切换布局
     *
     * @param isBoardLayout 当前是否为黑板布局
     */
    public void switchLayoutMode(boolean isBoardLayout) {
        // Stores the mode. Switching to board layout replays each stored position as an ADD
        // update: the seat shows a placeholder and its window is offered to the board. Margins are
        // then adjusted for every seat.
        this.isBoardLayout = isBoardLayout;
        if (isBoardLayout) {
            if (router.getObjectByKey(EventKey.AllPlayerViewList) == null) {
                return;
            }
            // A copy of the stored list is iterated and shared as all by every generated update.
            // The stored object must be a Collection of positions, as sendSyncPlayView stores it.
            List<LPPlayerViewUpdateModel.PlayerPosition> temp = new ArrayList<>((Collection<LPPlayerViewUpdateModel.PlayerPosition>) router.getObjectByKey(EventKey.AllPlayerViewList));
            for (LPPlayerViewUpdateModel.PlayerPosition item : temp) {
                LPPlayerViewUpdateModel update = new LPPlayerViewUpdateModel();
                update.action = LPConstants.LPPlayerAction.ADD;
                update.all = temp;
                update.id = item.id;
                update.mediaId = item.mediaId;
                // With no seats the replay stops, and the margin loop below is skipped too.
                if (mSpeakVideos.isEmpty())
                    return;
                VideoContainerWindow window = mSpeakVideos.get(update.id);
                if (window == null)
                    continue;

                //添加占位布局
                window.showPlaceholder();

                //上讲台
                router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(
                        new PlayerViewActionModel(window.getMediaModel().getUser().getNumber(), window.getVideoWindow(), update)
                );
            }
        }
        // Each seat's video view gets margins 0 in board layout and 1 px in grid layout; views
        // without FrameLayout params are skipped.
        for (int i = 0; i < mSpeakVideos.size(); i++) {
            VideoContainerWindow window = (VideoContainerWindow) mSpeakVideos.values().toArray()[i];
            View view = window.getVideoWindow().getView();
            if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                continue;
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (isBoardLayout) {
                lp.setMargins(0, 0, 0, 0);
            } else {
                lp.setMargins(1, 1, 1, 1);
            }
            view.setLayoutParams(lp);
        }
    }
}
