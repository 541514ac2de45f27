/*
 * Tracks who is speaking in a live room and which students are waiting to speak, turning
 * room-server and media signals into subjects that UI code subscribes to. start() must run first:
 * it fetches the player and calls subscribeObservers, which creates most output subjects and
 * routes each server or media stream to a private handler; destroy() completes the subjects and
 * disposes the subscriptions. The handlers share pending applicants (applyList), current speakers
 * with their extra streams (activeUserList), the player's user-media map and the mix-mode state
 * (mixModeOn, mixedStreamingModel, presenterId). In mix mode, individual speakers are hidden
 * behind one virtual speaker whose id is FAKE_MIX_STREAM_USER_ID and whose audio and video flags
 * sum up all active speakers, while per-speaker publishes go to mixModeMediaPublishSubject.
 * Teacher-side actions (agree, remote control, invite, drawing permission, presenter switch) run
 * local checks and then go out through the room server.
 */
package com.baijiayun.livecore.viewmodels.impl;

import io.reactivex.functions.Action;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPresenterChangeModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPPlayerBase;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM {

    private PublishSubject<List<IMediaModel>> activeUsersSubject;//每次上麦返回所有的公共的发言人

    private PublishSubject<IMediaModel> speakApplySubject;//接收到发言申请
    private PublishSubject<IMediaControlModel> speakResponseSubject;//收到有人同意上麦
    private PublishSubject<IMediaControlModel> speakApplyResResultSubject;//收到结果
    private PublishSubject<IMediaModel> speakApplyDenySubject;//收到申请被拒绝
    private PublishSubject<IMediaModel> mediaDenySubject;//signal消息，发布信令拒绝
    private PublishSubject<IMediaModel> mediaPublishSubject;//发布媒体（上下麦动作）
    private PublishSubject<IMediaModel> mixModeMediaPublishSubject;//直接发布媒体建立的
    /**
     * Emits a newly built virtual presenter user each time the server changes the presenter while
     * mix mode is on.
     */
    private PublishSubject<IUserModel> mixModePresenterChangeSubject;

    /**
     * A ReplaySubject, so a late subscriber first receives every earlier drawing-permission value
     * before any new ones.
     */
    private ReplaySubject<Boolean> drawingAuthSubject;//是否绘图授权
    private Disposable subscriptionOfStudentDrawingAuth;

    private Disposable mediaSubscription;
    private Disposable mediaPublishDenySubscription;
    private Disposable mediaRepublishDenySubscription;
    private Disposable mediaRemoteControlSubscription;
    private Disposable mediaControlSubscription;
    private Disposable stuSpeakApplySubscription;
    private Disposable speakApplyDenySubscription;
    private Disposable speakApplyResSubscription;
    private Disposable speakApplyResResultSubscription;
    private Disposable userActiveSubscription;
    private Disposable presenterChangeSubscription;
    private Disposable reLoginSubscription;
    /**
     * Countdown for the current user's own raise-hand request; while it is undisposed, a request
     * is treated as pending by onMediaRemoteControl, and disposing it stops the countdown without
     * firing the timeout path.
     */
    private Disposable raiseHandTimerSubscription;
    private Disposable subscriptionOfUserIn;
    private Disposable subscriptionOfUserOut;

    private LPPlayer player;

    /**
     * Students whose speak request is pending; addSpeakApply and removeSpeakApply change it on the
     * room server's emitting thread, because their pipelines do not switch to the main thread
     * before the change.
     */
    private List<LPUserModel> applyList = Collections.synchronizedList(new Vector<LPUserModel>());
    /**
     * Flattened current speakers: each user's main entry followed by its extra streams; rebuilt
     * from each full active-user list and patched by every media publish event.
     */
    private List<IMediaModel> activeUserList = Collections.synchronizedList(new ArrayList<IMediaModel>());
    /**
     * Student numbers that hold drawing permission; replaced as a whole on each server push and
     * edited locally by requestStudentDrawingAuthChange.
     */
    private List<String> studentsDrawingAuthList = new ArrayList<>();
    /**
     * The single virtual speaker shown while mix mode is on; its flags are true when any active
     * speaker or extra stream has that media on.
     */
    private LPResRoomActiveUserModel mixedStreamingModel = new LPResRoomActiveUserModel();
    private boolean mixModeOn = false;
    /**
     * The last real presenter id from the active-user list; disableMixMode restores it, and
     * findPresenterUser uses it to look up the presenter.
     */
    private String presenterId;

    /**
     * 虚拟发言人ID
     */
    public static final String FAKE_MIX_STREAM_USER_ID = "-1";

    public LPSpeakQueueViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
    }

    /**
     * Creates seven subjects before any subscription, so that handlers fired by these
     * subscriptions find them. speakResponseSubject, mediaDenySubject and
     * speakApplyResResultSubject are not created here; their getters create them on first call,
     * and handlers null-check them, so such events arriving before the first getter call are
     * dropped.
     */
    private void subscribeObservers() {
        activeUsersSubject = PublishSubject.create();
        speakApplySubject = PublishSubject.create();
        speakApplyDenySubject = PublishSubject.create();
        drawingAuthSubject = ReplaySubject.create();
        mediaPublishSubject = PublishSubject.create();
        mixModeMediaPublishSubject = PublishSubject.create();
        mixModePresenterChangeSubject = PublishSubject.create();

        // Each handler below that follows observeOn runs on the Android main thread; the
        // speak-apply, deny, response and re-login pipelines do not switch threads.
        mediaSubscription = getLPSDKContext().getMediaVM().getObservableOfMediaPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaModel -> onMediaPublish(mediaModel));

        mediaPublishDenySubscription = getLPSDKContext().getRoomServer().getObservableOfMediaPublishDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaModel -> onMediaPublishDeny(mediaModel));

        mediaRepublishDenySubscription = getLPSDKContext().getRoomServer().getObservableOfMediaRepublishDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaModel -> onMediaRepublishDeny(mediaModel));

        subscriptionOfUserIn = getLPSDKContext().getGlobalVM().getPublishSubjectUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userIn -> onUserIn(userIn));

        subscriptionOfUserOut = getLPSDKContext().getGlobalVM().getPublishSubjectUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userOut -> onUserOut(userOut));

        // Order matters: refreshActiveUsers prunes inactive extra streams and, in multi-teacher
        // rooms, raises the parent's flags before updateActiveUsers copies the same user objects,
        // so updateMixModeUsers sums the merged flags. Then the teacher is recorded, the presenter
        // is set silently, and the list is either passed on or collapsed into the virtual speaker
        // before being emitted.
        userActiveSubscription = getLPSDKContext().getRoomServer().getObservableOfUserActive()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(activeUsersModel -> refreshActiveUsers(activeUsersModel))
                .doOnNext(activeUsersModel -> updateTeacherUser(activeUsersModel))
                .map(activeUsersModel -> updateActiveUsers(activeUsersModel))
                .map(activeUsers -> updateMixModeUsers(activeUsers))
                .subscribe(activeUsers -> emitActiveUsers(activeUsers));

        // The map runs before observeOn, so applyList changes on the server's thread while only
        // the emit happens on the main thread; a repeated request from the same user id is not
        // added twice but is still emitted.
        stuSpeakApplySubscription = getLPSDKContext().getRoomServer().getObservableOfStuSpeakApply()
                .map(applyModel -> addSpeakApply(applyModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(applyModel -> emitSpeakApply(applyModel));

        // No thread switch: the applicant is removed and the deny forwarded on whatever thread the
        // room server emits on.
        speakApplyDenySubscription = getLPSDKContext().getRoomServer().getObservableOfStuSpeakApplyDeny()
                .map(applyModel -> removeSpeakApply(applyModel))
                .subscribe(applyModel -> onSpeakApplyDeny(applyModel));

        speakApplyResSubscription = getLPSDKContext().getRoomServer().getObservableOfSpeakApplyRes()
                .map(LPSpeakQueueViewModel::asMediaControlSpeakResult)
                .subscribe(applyRes -> onRemoteSpeakResponse(applyRes));

        subscriptionOfStudentDrawingAuth = getLPSDKContext().getRoomServer().getObservableOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authModel -> onStudentDrawingAuthChange(authModel));

        presenterChangeSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfPresenterChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presenterModel -> onPresenterChange(presenterModel));

        // A re-login requests a fresh active-user list, which the userActive pipeline above then
        // processes as a full replacement.
        reLoginSubscription = getLPSDKContext().getReLoginPublishSubject()
                .subscribe(integer -> onReLogin(integer));

        speakApplyResResultSubscription = getLPSDKContext().getRoomServer().getObservableOfSpeakApplyResResult()
                .map(LPSpeakQueueViewModel::asMediaControlDeny)
                .subscribe(controlModel -> onSpeakApplyResResult(controlModel));

        // The filter only checks whether the context supports mix streaming; the media model's
        // content is not used by the filter.
        mediaControlSubscription = getLPSDKContext()
                .getMediaVM()
                .getObservableOfMixModeMedia()
                .filter(mediaModel -> isMixStreamingSupported(mediaModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaModel -> onMixModeToggle(mediaModel));

        mediaRemoteControlSubscription = getLPSDKContext().getRoomServer().getObservableOfMediaRemoteControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(controlModel -> onMediaRemoteControl(controlModel));

    }

    /**
     * Subjects are completed first so subscribers receive onComplete, then every upstream
     * subscription is disposed. The subject fields stay non-null, so after destroy the lazy
     * getters return completed subjects instead of creating new ones.
     */
    private void unSubscribeObservers() {
        if (activeUsersSubject != null) {
            activeUsersSubject.onComplete();
        }
        if (speakApplySubject != null) {
            speakApplySubject.onComplete();
        }
        if (speakResponseSubject != null) {
            speakResponseSubject.onComplete();
        }
        if (speakApplyDenySubject != null) {
            speakApplyDenySubject.onComplete();
        }
        if (mediaDenySubject != null) {
            mediaDenySubject.onComplete();
        }
        if (drawingAuthSubject != null) {
            drawingAuthSubject.onComplete();
        }
        if (mediaPublishSubject != null) {
            mediaPublishSubject.onComplete();
        }
        if (mixModeMediaPublishSubject != null) {
            mixModeMediaPublishSubject.onComplete();
        }
        if (speakApplyResResultSubject != null) {
            speakApplyResResultSubject.onComplete();
        }
        if (mixModePresenterChangeSubject != null) {
            mixModePresenterChangeSubject.onComplete();
        }

        LPRxUtils.dispose(raiseHandTimerSubscription);
        LPRxUtils.dispose(userActiveSubscription);
        LPRxUtils.dispose(mediaSubscription);
        LPRxUtils.dispose(mediaPublishDenySubscription);
        LPRxUtils.dispose(subscriptionOfUserOut);
        LPRxUtils.dispose(mediaRepublishDenySubscription);
        LPRxUtils.dispose(reLoginSubscription);
        LPRxUtils.dispose(stuSpeakApplySubscription);
        LPRxUtils.dispose(speakApplyDenySubscription);
        LPRxUtils.dispose(speakApplyResSubscription);
        LPRxUtils.dispose(presenterChangeSubscription);
        LPRxUtils.dispose(subscriptionOfUserIn);
        LPRxUtils.dispose(subscriptionOfStudentDrawingAuth);
        LPRxUtils.dispose(speakApplyResResultSubscription);
        LPRxUtils.dispose(mediaControlSubscription);
        LPRxUtils.dispose(mediaRemoteControlSubscription);
    }

    @Override
    public void start() {
        // The player must be set before subscribing, since many handlers read its user-media map
        // without a null check.
        player = getLPSDKContext().getAVManager().getPlayer();
        subscribeObservers();
        AliYunLogHelper.getInstance().addDebugLog("LPSpeakVM subscribeObservers");
    }

    @Override
    public void destroy() {
        AliYunLogHelper.getInstance().addDebugLog("LPSpeakQueueViewModel destroy");
        unSubscribeObservers();
        applyList.clear();
        activeUserList.clear();
    }

    @Override
    public void requestActiveUsers() {
        getLPSDKContext().getRoomServer().requestUserActive();
    }

    /**
     * Audition users are ignored without any error. liveMaxSpeakers of -1 means no limit;
     * otherwise, with a limit of 6 and 6 entries already in the player's map, error -20 is
     * reported and nothing is sent. When raising hands is forbidden, error -22 is reported instead
     * of a request.
     */
    @Override
    public void requestSpeakApply() {
        if (getLPSDKContext().isAudition()) return;
        if (getLPSDKContext().getPartnerConfig().liveMaxSpeakers != -1 &&
                player.getChmUserMediaModel().size() >= getLPSDKContext().getPartnerConfig().liveMaxSpeakers) {
            getLPSDKContext().getRoomErrorListener().
                    onError(new LPError(-20L, "超出最大上麦人数"));
            return;
        }
        if (!getLPSDKContext().getGlobalVM().getForbidRaiseHandStatus()) {
            getLPSDKContext().getRoomServer().requestStuSpeakApply(
                    getLPSDKContext().getCurrentUser());
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-22L, "已禁止举手"));
        }
    }

    /**
     * Same request with a countdown, but without the speaker-limit check of the no-argument
     * version.
     */
    @Override
    public void requestSpeakApply(final OnSpeakApplyCountDownListener listener) {
        if (getLPSDKContext().isAudition()) return;
        if (!getLPSDKContext().getGlobalVM().getForbidRaiseHandStatus()) {
            getLPSDKContext().getRoomServer().requestStuSpeakApply(getLPSDKContext().getCurrentUser());
            final int raiseHandTimeout = getLPSDKContext().getPartnerConfig().getRaiseHandTimeout();

            // Disposing the previous timer first keeps only one countdown running when this is
            // called again.
            LPRxUtils.dispose(raiseHandTimerSubscription);
            // Ticks every 100 ms starting at once; take(raiseHandTimeout * 10) limits the run to
            // the timeout. For a 30 s timeout that is 300 ticks (0 to 299), so the last notice is
            // 29900 of 30000 ms. On natural completion the request is withdrawn and onTimeOut
            // fires; disposal elsewhere (answer, cancel, remote audio on) skips the completion
            // action.
            raiseHandTimerSubscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .take(raiseHandTimeout * 10)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> notifyCountDown(listener, raiseHandTimeout, tick),
                            Throwable::printStackTrace, new Action() {
                        @Override
                        public void run() {
                            cancelSpeakApply();
                            if (listener != null) {
                                listener.onTimeOut();
                            }
                        }
                    });
        } else {
            // Forbidden case: the listener gets onTimeOut right away and error -22 is reported
            // without a message.
            if (listener != null) {
                listener.onTimeOut();
            }
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-22L));
        }
    }

    /**
     * Acts only when userId is in applyList; an unknown id does nothing. If the user is found
     * online, CommonUtils.getMediaState checks their media state and a non-null error aborts the
     * approval. If the user is not found online, the approval is still sent.
     */
    @Override
    public void agreeSpeakApply(String userId) {
        for (LPUserModel applyUser : applyList) {
            if (applyUser.getUserId().equals(userId)) {
                IUserModel user = getLPSDKContext().getOnlineUserVM().getUserById(userId);
                if (user != null) {
                    LPError lpError = CommonUtils.getMediaState(getLPSDKContext().getContext(), (LPUserModel) user);
                    if (lpError != null) {
                        getLPSDKContext().getRoomErrorListener().onError(lpError);
                        return;
                    }
                }
                getLPSDKContext().getRoomServer().responseStuSpeakApply(applyUser, true);
                return;
            }
        }
    }

    /**
     * Rejects only users found in applyList; unknown ids are ignored.
     */
    @Override
    public void disagreeSpeakApply(String userId) {
        for (LPUserModel applyUser : applyList) {
            if (applyUser.getUserId().equals(userId)) {
                getLPSDKContext().getRoomServer().responseStuSpeakApply(applyUser, false);
                return;
            }
        }
    }

    /**
     * Empty ids and the teacher's own id are ignored. The device check only runs when the user is
     * found online. The request carries the chosen audio and video flags with speak_state 0.
     */
    @Override
    public void controlRemoteSpeak(String userId, boolean openVideo, boolean openAudio) {
        if (!TextUtils.isEmpty(userId)) {
            if (getLPSDKContext().getTeacherUser() == null || !getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
                IUserModel user = getLPSDKContext().getOnlineUserVM().getUserById(userId);
                if (user != null) {
                    LPError lpError = CommonUtils.getMediaState(getLPSDKContext().getContext(), (LPUserModel) user, openVideo, openAudio);
                    if (lpError != null) {
                        getLPSDKContext().getRoomErrorListener().onError(lpError);
                        return;
                    }
                }
                LPResRoomMediaControlModel controlModel = new LPResRoomMediaControlModel();
                controlModel.user = new LPUserModel(userId);
                controlModel.audio_on = openAudio;
                controlModel.video_on = openVideo;
                controlModel.speak_state = 0;
                getLPSDKContext().getRoomServer().requestMediaRemoteControlTrigger(controlModel);
            }
        }
    }

    /**
     * Ignores empty ids, the teacher, and users with no entry in the player's map; otherwise sends
     * both media off with speak_state 1, using the user object stored on the media model.
     */
    @Override
    public void closeOtherSpeak(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if (getLPSDKContext().getTeacherUser() == null
                    || !getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
                LPResRoomMediaControlModel controlModel = new LPResRoomMediaControlModel();
                LPMediaModel mediaModel = getMediaModelByUserId(userId);
                if (mediaModel == null) return;
                controlModel.user = mediaModel.user;
                controlModel.audio_on = false;
                controlModel.video_on = false;
                controlModel.speak_state = 1;
                getLPSDKContext().getRoomServer().requestMediaRemoteControlTrigger(controlModel);
            }
        }
    }

    /**
     * Looks up the player's map with the user id as key and casts the value; returns null when the
     * key is absent.
     */
    private LPMediaModel getMediaModelByUserId(String userId) {
        if (player.getChmUserMediaModel().containsKey(userId)) {
            return (LPMediaModel) player.getChmUserMediaModel().get(userId);
        }
        return null;
    }

    /**
     * Stops any local countdown and sends a negative response for the current user, which
     * withdraws the request; audition users are ignored.
     */
    @Override
    public void cancelSpeakApply() {
        if (getLPSDKContext().isAudition()) return;
        LPRxUtils.dispose(raiseHandTimerSubscription);
        getLPSDKContext().getRoomServer().responseStuSpeakApply(getLPSDKContext().getCurrentUser(), false);
    }

    /**
     * Returns a snapshot copy, so callers can iterate while handlers keep changing applyList.
     */
    @Override
    public List<IUserModel> getApplyList() {
        return new ArrayList<IUserModel>(applyList);
    }

    /**
     * Returns the live list itself; callers see later changes made by the handlers.
     */
    @Override
    public List<IMediaModel> getActiveUserList() {
        return activeUserList;
    }

    /**
     * Returns a snapshot of the player's map values, or an empty list before start() or when the
     * map is null.
     */
    @Override
    public List<IMediaModel> getSpeakQueueList() {
        if (player != null
                && player.getChmUserMediaModel() != null) {
            return new ArrayList<>(player.getChmUserMediaModel().values());
        }
        return new ArrayList<>();
    }

    /**
     * A limit of -1 means never full; otherwise full when the player's map has at least the limit
     * number of entries, e.g. 4 entries with a limit of 4.
     */
    @Override
    public boolean isSpeakersFull() {
        if (getLPSDKContext().getPartnerConfig().liveMaxSpeakers == -1) {
            return false;
        }

        return player.getChmUserMediaModel().size() >= getLPSDKContext().getPartnerConfig().liveMaxSpeakers;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControl() {
        // Each call builds a new mapped stream from the recorder's subject; the map only widens
        // the element type to the interface.
        return getLPSDKContext().getAVManager().getRecorder().getMediaControlModelPublishSubject().map(LPSpeakQueueViewModel::asMediaControl);
    }

    @Override
    public Observable<IMediaModel> getObservableOfSpeakApply() {
        // Created lazily so UI code may subscribe before start(); emitSpeakApply null-checks it
        // for the same reason.
        if (speakApplySubject == null) {
            speakApplySubject = PublishSubject.create();
        }
        return speakApplySubject;
    }

    @Override
    @Deprecated
    public Observable<IMediaModel> getObservableOfSpeakApplyDeny() {
        if (speakApplyDenySubject == null) {
            speakApplyDenySubject = PublishSubject.create();
        }
        return speakApplyDenySubject;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaDeny() {
        if (mediaDenySubject == null) {
            mediaDenySubject = PublishSubject.create();
        }
        return mediaDenySubject;
    }

    @Override
    public PublishSubject<IMediaModel> getObservableOfMediaPublish() {
        // Returns null until start() has run subscribeObservers.
        return mediaPublishSubject;
    }

    @Override
    public PublishSubject<IMediaModel> getObservableOfMixModeMediaPublish() {
        return mixModeMediaPublishSubject;
    }

    @Override
    public PublishSubject<IUserModel> getObservableOfMixModePresenterChange() {
        return mixModePresenterChangeSubject;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakApplyResResult() {
        if (speakApplyResResultSubject == null) {
            speakApplyResResultSubject = PublishSubject.create();
        }
        return speakApplyResResultSubject;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControlDeny() {
        // Each call wraps the recorder's deny subject; the function only widens the element type.
        return getLPSDKContext().getAVManager().getRecorder()
                .getMediaControlDenySubject().map(new Function<LPResRoomMediaControlModel, IMediaControlModel>() {
                    @Override
                    public IMediaControlModel apply(LPResRoomMediaControlModel lpResRoomMediaControlModel) throws Exception {
                        return lpResRoomMediaControlModel;
                    }
                });
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakResponse() {
        // Created only on first call; onRemoteSpeakResponse and onUserOut skip emitting while it
        // is null.
        if (speakResponseSubject == null) {
            speakResponseSubject = PublishSubject.create();
        }
        return speakResponseSubject;
    }

    @Override
    public void sendSpeakInvite(int response) {
        getLPSDKContext().getGlobalVM().sendSpeakInviteRes(response);
    }

    @Override
    public boolean sendSpeakInviteReq(String to, boolean invite) {
        // The device check runs only for an invitation to a user found online; a withdrawal
        // (invite false) or an offline target is sent without it. Returns false only when that
        // check fails.
        IUserModel user = getLPSDKContext().getOnlineUserVM().getUserById(to);
        if (user != null && invite) {
            LPError lpError = CommonUtils.getMediaState(getLPSDKContext().getContext(), (LPUserModel) user);
            if (lpError != null) {
                getLPSDKContext().getRoomErrorListener().onError(lpError);
                return false;
            }
        }

        LPSpeakInviteModel speakInviteModel = new LPSpeakInviteModel();
        speakInviteModel.to = to;
        // The request carries invite as 1 or 0.
        speakInviteModel.invite = invite ? 1 : 0;
        getLPSDKContext().getRoomServer().sendSpeakInviteReq(speakInviteModel);
        return true;
    }

    @Override
    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        // Must be called after start(), since activeUsersSubject is only created in
        // subscribeObservers.
        return activeUsersSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Nullable
    @Override
    public String getPresenter() {
        // Reads the presenter parameter as a String; in mix mode this is FAKE_MIX_STREAM_USER_ID,
        // because the handlers store the virtual id there.
        return (String) getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter();
    }

    @Override
    public Flowable<String> getObservableOfPresenterChange() {
        return getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().newObservableOfParameterChanged();
    }

    @Override
    public Observable<Boolean> getPublishSubjectOfDrawingAuth() {
        return drawingAuthSubject;
    }

    @Override
    public Observable<Boolean> getPublishSubjectOfStudentDrawingAuth() {
        // Drops every value when the current user is a teacher or assistant, so only students
        // receive their own permission state.
        return drawingAuthSubject.filter(aBoolean -> !getLPSDKContext().isTeacherOrAssistant());
    }

    @Override
    public List<String> getStudentsDrawingAuthList() {
        return studentsDrawingAuthList;
    }

    /**
     * Returns error -28 for non teachers or assistants, and -29 when adding a number already
     * present or removing one that is absent. For example, with the list [s1], add s2 gives [s1,
     * s2] and sends the whole list, while add s1 returns -29 and sends nothing.
     */
    @Override
    public LPError requestStudentDrawingAuthChange(boolean add, String studentNumber) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(-28L);
        }
        LPReRoomStudentAuthModel drawingAuthModel = new LPReRoomStudentAuthModel();
        if (add && !studentsDrawingAuthList.contains(studentNumber)) {
            studentsDrawingAuthList.add(studentNumber);
        } else if (!add && studentsDrawingAuthList.contains(studentNumber)) {
            studentsDrawingAuthList.remove(studentNumber);
        } else {
            return LPError.getNewError(-29L);
        }
        // The live list object is sent as the complete permission set, not as a delta.
        drawingAuthModel.studentsPaintAuth = studentsDrawingAuthList;
        getLPSDKContext().getRoomServer().requestStudentDrawingAuth(true, drawingAuthModel);
        return null;
    }

    @Override
    public boolean isMixModeOn() {
        return mixModeOn;
    }

    @Override
    public IMediaModel getMixedStreamingModel() {
        return mixedStreamingModel;
    }

    /**
     * Only a teacher may switch, and only to a non-empty number different from the current
     * presenter; an isEnableSwitchPresenter of 0 blocks the request.
     */
    @Override
    public void requestSwitchPresenter(String userNumber) {
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                && !TextUtils.isEmpty(userNumber) && !userNumber.equals(getPresenter())) {
            if (getLPSDKContext().getPartnerConfig().isEnableSwitchPresenter == 0)//不支持切换主讲
                return;
            getLPSDKContext().getRoomServer().requestSwitchPresenter(userNumber);
        }
    }

    /**
     * A null list from the server leaves the list empty, so the current user's permission becomes
     * false.
     */
    private void onStudentDrawingAuthChange(LPReRoomStudentAuthModel reRoomStudentAuthModel) throws Exception {
        studentsDrawingAuthList.clear();
        if (reRoomStudentAuthModel.studentsPaintAuth != null) {
            studentsDrawingAuthList.addAll(reRoomStudentAuthModel.studentsPaintAuth);
        }
        boolean myDrawingAuthOn = studentsDrawingAuthList.contains(getLPSDKContext().getCurrentUser().getNumber());
        drawingAuthSubject.onNext(myDrawingAuthOn);
    }

    /**
     * In mix mode the presenter parameter is stored without notifying, so presenter-change
     * subscribers see no change while the virtual speaker stays; a new virtual presenter user is
     * emitted instead.
     */
    private void onPresenterChange(LPPresenterChangeModel presenterChangeModel) throws Exception {
        if (mixModeOn) {
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(presenterChangeModel.presenterId);
            mixModePresenterChangeSubject.onNext(createMixModePresenter());
        } else {
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(presenterChangeModel.presenterId);
        }
    }

    private void onReLogin(Integer integer) throws Exception {
        requestActiveUsers();
    }

    /**
     * Removes the first applicant with a matching user id, forwards the response, and stops the
     * countdown when the response concerns the current user. The loop breaks right after remove so
     * it does not go on iterating the changed list.
     */
    private void onRemoteSpeakResponse(IMediaControlModel controlModel) throws Exception {
        for (LPUserModel applyUser : applyList) {
            if (applyUser.getUserId().equals(controlModel.getUser().getUserId())) {
                applyList.remove(applyUser);
                break;
            }
        }

        if (speakResponseSubject != null) {
            speakResponseSubject.onNext(controlModel);
        }
        // 自己的申请已有结果时停止倒计时
        if (getLPSDKContext().getCurrentUser().getUserId().equals(controlModel.getUser().getUserId())) {
            LPRxUtils.dispose(raiseHandTimerSubscription);
        }
    }

    /**
     * Only teachers and assistants receive these results; other roles drop them.
     */
    private void onSpeakApplyResResult(IMediaControlModel controlModel) throws Exception {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }
        if (speakApplyResResultSubject != null) {
            speakApplyResResultSubject.onNext(controlModel);
        }
    }

    private boolean isMixStreamingSupported(final LPMediaModel mediaModel) throws Exception {
        return getLPSDKContext().isSupportMixStreaming();
    }

    /**
     * A mix-mode media model with both audio and video off turns mix mode on, anything else turns
     * it off; each branch acts only on a real change of state.
     */
    private void onMixModeToggle(LPMediaModel mediaModel) throws Exception {
        if (!mediaModel.audioOn && !mediaModel.videoOn) {
            if (!mixModeOn) {
                enableMixMode();
            }
        } else {
            if (mixModeOn) {
                disableMixMode();
            }
        }
    }

    /**
     * If a presenter user is known, the virtual speaker is published with flags summed from
     * activeUserList. Each active speaker is then published as a new model with both media off, so
     * listeners drop the individual tiles. One second later the presenter parameter is set, with
     * notification, to the virtual speaker's user id.
     */
    private void enableMixMode() {
        mixModeOn = true;
        if (getLPSDKContext().getPresenterUser() != null) {
            mixedStreamingModel.audioOn = hasAudioOn(activeUserList);
            mixedStreamingModel.videoOn = hasVideoOn(activeUserList);
            mediaPublishSubject.onNext(mixedStreamingModel);
        }

        for (IMediaModel mediaModel : activeUserList) {
            LPMediaModel speakerModel = new LPMediaModel();
            speakerModel.user = (LPUserModel) mediaModel.getUser();
            speakerModel.videoOn = false;
            speakerModel.audioOn = false;
            mediaPublishSubject.onNext(speakerModel);
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            setPresenterAsMixUser();
        }, 1000);
    }

    /**
     * Publishes the virtual speaker's media model with both media off, then republishes every
     * active speaker unchanged so listeners show them again.
     */
    private void disableMixMode() {
        mixModeOn = false;

        LPMediaModel mixMediaModel = mixedStreamingModel.getMediaModel();
        mixMediaModel.audioOn = false;
        mixMediaModel.videoOn = false;
        mediaPublishSubject.onNext(mixMediaModel);

        for (IMediaModel mediaModel : activeUserList) {
            mediaPublishSubject.onNext(mediaModel);
        }
        //主讲人已不是混流用户时，记下当前主讲人
        if (!((String) getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter()).equals(mixMediaModel.getUser().getUserId())) {
            presenterId = (String) getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter();
        }
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(presenterId);
    }

    /**
     * Removes the player's entry keyed by the media id when present; the deny is forwarded in both
     * cases whenever the subject exists.
     */
    private void onMediaRepublishDeny(LPMediaModel mediaModel) throws Exception {
        if (player.getChmUserMediaModel().containsKey(mediaModel.getMediaId())) {
            player.getChmUserMediaModel().remove(mediaModel.getMediaId());
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        } else {
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        }
    }

    /**
     * Same as onMediaRepublishDeny, except the entry is only removed when the model also carries a
     * user.
     */
    private void onMediaPublishDeny(LPMediaModel mediaModel) throws Exception {
        if (mediaModel.getUser() != null && player.getChmUserMediaModel().containsKey(mediaModel.getMediaId())) {
            player.getChmUserMediaModel().remove(mediaModel.getMediaId());
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        } else {
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        }
    }

    /**
     * When a remote control turns the current user's audio on while a countdown is still running,
     * the countdown stops and the pending request is withdrawn with a negative response.
     */
    private void onMediaRemoteControl(LPResRoomMediaControlModel controlModel) throws Exception {
        if (controlModel.isAudioOn()) {
            if (raiseHandTimerSubscription != null && !raiseHandTimerSubscription.isDisposed()) {
                LPRxUtils.dispose(raiseHandTimerSubscription);
                getLPSDKContext().getRoomServer().responseStuSpeakApply(getLPSDKContext().getCurrentUser(), false);
            }
        }
    }

    /**
     * True when any main entry or any of its extra streams has video on; an empty list gives
     * false.
     */
    private boolean hasVideoOn(List<IMediaModel> list) {
        for (IMediaModel model : list) {
            if (model.isVideoOn()) {
                return true;
            }

            if (model.hasExtraStreams()) {
                for (IMediaModel extraModel : model.getExtraStreams()) {
                    if (extraModel.isVideoOn()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Audio counterpart of hasVideoOn with the same scan over main entries and extra streams.
     */
    private boolean hasAudioOn(List<IMediaModel> list) {
        for (IMediaModel model : list) {
            if (model.isAudioOn()) {
                return true;
            }

            if (model.hasExtraStreams()) {
                for (IMediaModel extraModel : model.getExtraStreams()) {
                    if (extraModel.isAudioOn()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reports elapsed and total time in milliseconds: tick 5 with a 30 s timeout gives 500 of
     * 30000.
     */
    private static void notifyCountDown(OnSpeakApplyCountDownListener listener, int raiseHandTimeout, Long tick) throws Exception {
        if (listener != null) {
            listener.onTimeCountDown(tick.intValue() * 100, raiseHandTimeout * 1000);
        }
    }

    /**
     * With mix streaming supported, mix mode is forced on, the virtual speaker is rebuilt from the
     * list and the presenter parameter is set silently to the virtual id. The returned list holds
     * only the virtual speaker, or is empty when no speaker has any media on. Otherwise mix mode
     * is turned off and the list passes through.
     */
    private List updateMixModeUsers(List activeUsers) throws Exception {
        LPLogger.d("wtf", "isMixModeOn:" + getLPSDKContext().isSupportMixStreaming());
        if (getLPSDKContext().isSupportMixStreaming()) {
            mixModeOn = true;
            mixedStreamingModel.setUser(createMixModePresenter());
            mixedStreamingModel.audioOn = hasAudioOn(activeUsers);
            mixedStreamingModel.videoOn = hasVideoOn(activeUsers);
            mixedStreamingModel.isMixedStream = true;
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(FAKE_MIX_STREAM_USER_ID);
            List demoActiveUsers = new ArrayList();
            if (mixedStreamingModel.audioOn || mixedStreamingModel.videoOn) {
                demoActiveUsers.add(mixedStreamingModel);
            }
            return demoActiveUsers;
        }
        mixModeOn = false;
        return activeUsers;
    }

    /**
     * Sets the presenter silently, so presenter-change subscribers are not notified here, and
     * returns a copy of the server's user list.
     */
    private List updateActiveUsers(LPResRoomActiveUserListModel usersModel) throws Exception {
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(usersModel.presenterId);
        this.presenterId = usersModel.presenterId;
        return new ArrayList<>(usersModel.user_list);
    }

    /**
     * When several entries are teachers, the last one wins; with no teacher the stored teacher
     * user is left as is.
     */
    private void updateTeacherUser(LPResRoomActiveUserListModel usersModel) throws Exception {
        for (LPResRoomActiveUserModel userModel : usersModel.user_list) {
            if (userModel.getType() == LPConstants.LPUserType.Teacher) {
                getLPSDKContext().setTeacherUser(userModel);
            }
        }
    }

    /**
     * Rebuilds activeUserList from the server list, main entries followed by their extra streams.
     */
    private void refreshActiveUsers(LPResRoomActiveUserListModel usersModel) throws Exception {
        activeUserList.clear();
        for (IMediaModel mediaModel : usersModel.user_list) {
            activeUserList.add(mediaModel);
            if (mediaModel.hasExtraStreams()) {
                activeUserList.addAll(mediaModel.getExtraStreams());
            }
        }

        // Closes playback for every known speaker and empties the map, so the loop below fully
        // replaces it.
        if (!player.getChmUserMediaModel().isEmpty()) {
            for (LPMediaModel media : player.getChmUserMediaModel().values()) {
                player.playAVClose(media.getUser().getUserId());
            }
            player.getChmUserMediaModel().clear();
        }

        for (LPResRoomActiveUserModel model : usersModel.user_list) {
            ((LPPlayerBase) player).addMediaModel(model.getMediaModel());

            if (model.hasExtraStreams()) {

                // The iterator lets inactive extra streams be removed from the user's own extMedia
                // list. An active extra gets a media id derived from its own user id before that
                // id is replaced by the parent's, so this order must stay; it then takes the
                // parent's identity fields.
                Iterator<LPResRoomActiveUserModel> iterator = model.extMedia.iterator();
                while(iterator.hasNext()) {
                    LPResRoomActiveUserModel extraStream = iterator.next();
                    if (extraStream.videoOn || extraStream.audioOn) {
                        extraStream.mediaId = LPMediaIdUtils.transferMediaId(extraStream.userId);
                        extraStream.number = model.number;
                        extraStream.avatar = model.avatar;
                        extraStream.name = model.name;
                        extraStream.userId = model.userId;
                        extraStream.type = model.type;

                        ((LPPlayerBase) player).addExtraMediaModel(extraStream.getMediaModel());

                        // In multi-teacher rooms, an active extra stream of type Media or
                        // MainScreenShare also turns on the parent's matching video or audio flag.
                        if (extraStream.getMediaSourceType() == LPConstants.MediaSourceType.Media || extraStream.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare) {
                            if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.Multi) {// 多师房同屏码率
                                if (!model.videoOn && extraStream.videoOn) {
                                    model.videoOn = true;
                                }
                                if (!model.audioOn && extraStream.audioOn) {
                                    model.audioOn = true;
                                }
                            }
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void emitActiveUsers(List<IMediaModel> usersModel) throws Exception {
        activeUsersSubject.onNext(usersModel);
    }

    /**
     * Deduplicates by user id; returns the applicant either way so a repeated request is still
     * emitted.
     */
    private IMediaModel addSpeakApply(LPResRoomStuSpeakApplyModel applyModel) throws Exception {
        for (LPUserModel model : applyList) {
            if (model.getUserId().equals(applyModel.from.getUserId())) {
                return applyModel.from;
            }
        }
        applyList.add(applyModel.from);
        return applyModel.from;
    }

    /**
     * Matches with LPUserModel.equals rather than by id, and always returns the applicant so the
     * deny is forwarded even when nothing was removed.
     */
    private IMediaModel removeSpeakApply(LPResRoomStuSpeakApplyModel applyModel) throws Exception {
        for (LPUserModel applyUser : applyList) {
            if (applyUser.equals(applyModel.from)) {
                applyList.remove(applyModel.from);
                return applyModel.from;
            }
        }
        return applyModel.from;
    }

    private void emitSpeakApply(IMediaModel applyModel) throws Exception {
        if (speakApplySubject != null) {
            speakApplySubject.onNext(applyModel);
        }
    }

    private void onSpeakApplyDeny(IMediaModel stuSpeakApplyModel) throws Exception {
        if (speakApplyDenySubject != null) {
            speakApplyDenySubject.onNext(stuSpeakApplyModel);
        }
    }

    /**
     * This and the two helpers below return the model unchanged, only typed as the interface for
     * the pipelines.
     */
    private static IMediaControlModel asMediaControlSpeakResult(LPResRoomMediaControlModel controlModel) throws
            Exception {
        return controlModel;
    }

    private static IMediaControlModel asMediaControlDeny(LPResRoomMediaControlModel controlModel) throws
            Exception {
        return controlModel;
    }

    private static IMediaControlModel asMediaControl(LPResRoomMediaControlModel controlModel) throws
            Exception {
        return controlModel;
    }

    /**
     * A missing player is only logged; the code below still reads the player's map.
     */
    private void onUserIn(LPResRoomUserInModel userInModel) throws Exception {
        if (player == null) {
            AliYunLogHelper.getInstance().addErrorLog("LPSpeakVM user in player==null");
        }

        // The presenter coming back clears the virtual speaker's quit flag.
        if (userInModel.user != null && TextUtils.equals(userInModel.user.userId, getPresenter())
                && mixedStreamingModel != null) {
            mixedStreamingModel.isPresenterQuit = false;
        }

        // A speaker entry with a different user id but the same user number as the newcomer is
        // closed, removed, published with both media off, and then the method returns, so the
        // activeUserList cleanup below is skipped in that case. Returning right after remove also
        // ends the iteration over the map.
        for (LPMediaModel model : player.getChmUserMediaModel().values()) {
            if (!model.getUser().getUserId().equals(userInModel.getUser().getUserId())
                    && model.getUser().getNumber()
                    .equals(userInModel.getUser().getNumber())) {
                player.playAVClose(model.getUser().getUserId());
                player.getChmUserMediaModel().remove(model.getMediaId());
                model.audioOn = false;
                model.videoOn = false;
                if (mediaPublishSubject != null) {
                    mediaPublishSubject.onNext(model);
                }
                return;
            }
        }

        // 移除与进入用户编号相同的发言人
        if (activeUserList == null) return;
        // Removes every active speaker whose number matches the newcomer, including one with the
        // same user id.
        Iterator<IMediaModel> iterator = activeUserList.iterator();
        while (iterator.hasNext()) {
            IMediaModel inactiveUser = iterator.next();
            if (userInModel.getUser().getNumber().equals(inactiveUser.getUser().getNumber())) {
                iterator.remove();
            }
        }
    }

    /**
     * Searches the current speakers for presenterId, then falls back to the online-user lookup; a
     * null presenterId matches no speaker and goes to the fallback.
     */
    private IUserModel findPresenterUser() {
        for (IMediaModel mediaModel : getSpeakQueueList()) {
            if (mediaModel.getUser().getUserId().equals(presenterId)) {
                return mediaModel.getUser();
            }
        }

        return getLPSDKContext().getOnlineUserVM().getUserById(presenterId);
    }

    private void onUserOut(LPResRoomUserOutModel userOutModel) throws
            Exception {
        // If the leaving user was an applicant, it is removed and a response with speak_state 1 is
        // emitted; the method then returns without touching media or mix state.
        Iterator<LPUserModel> applyIterator = applyList.iterator();
        while (applyIterator.hasNext()) {
            LPUserModel applyUser = applyIterator.next();
            if (applyUser.getUser().getUserId().equals(userOutModel.getSenderUserId())) {
                applyIterator.remove();
                if (speakResponseSubject != null) {
                    LPResRoomMediaControlModel mediaControlModel = new LPResRoomMediaControlModel();
                    mediaControlModel.user = applyUser;
                    mediaControlModel.speak_state = 1;
                    speakResponseSubject.onNext(mediaControlModel);
                }
                return;
            }
        }

        // A speaking user's entry is closed, removed and published with video, audio and keepAlive
        // all false.
        if (player.getChmUserMediaModel().containsKey(userOutModel.getSenderUserId())) {
            LPMediaModel model = player.getChmUserMediaModel().get(userOutModel.getSenderUserId());
            player.playAVClose(model.getUser().getUserId());
            player.getChmUserMediaModel().remove(userOutModel.getSenderUserId());
            model.videoOn = false;
            model.audioOn = false;
            model.keepAlive = false;
            if (mediaPublishSubject != null) {
                mediaPublishSubject.onNext(model);
            }
        }

        IUserModel presenter = findPresenterUser();

        if (presenter == null) {
            presenter = getLPSDKContext().getPresenterUser();
        }

        // When the presenter leaves during mix mode, the virtual speaker is published as off and
        // quit, and activeUserList is cleared. This check uses userOutModel.userId, while the
        // lookups above use getSenderUserId.
        if (presenter != null && !TextUtils.isEmpty(presenter.getUserId())
                && userOutModel.userId.equals(presenter.getUserId())
                && mixModeOn) {
            mixedStreamingModel.audioOn = false;
            mixedStreamingModel.videoOn = false;
            mixedStreamingModel.isPresenterQuit = true;
            mediaPublishSubject.onNext(mixedStreamingModel);
            activeUserList.clear();
        }
    }

    /**
     * Updates activeUserList from one publish event: an existing entry with the same media id
     * takes the new flags, or is removed when both are off; an unknown media id is appended, even
     * when both flags are off.
     */
    private void onMediaPublish(LPMediaModel mediaModel) {
        // presenter publishes media again, so it is no longer marked as quit
        if (TextUtils.equals(mediaModel.user.getUserId(), getPresenter())
                && mixedStreamingModel != null) {
            mixedStreamingModel.isPresenterQuit = false;
        }

        // Totals are taken before and after the change, so the virtual speaker is republished only
        // when a total flips. For example, if only A has audio and B turns on video, video goes
        // from false to true and the virtual speaker is republished.
        boolean originHasVideoOn = hasVideoOn(activeUserList);
        boolean originHasAudioOn = hasAudioOn(activeUserList);

        boolean hasFound = false;
        for (IMediaModel model : activeUserList) {
            if (model.getMediaId().equals(mediaModel.getMediaId())) {
                hasFound = true;
                if (mediaModel.videoOn || mediaModel.audioOn) {
                    if (model instanceof LPResRoomActiveUserModel) {
                        LPResRoomActiveUserModel user = (LPResRoomActiveUserModel) model;
                        user.videoOn = mediaModel.videoOn;
                        user.audioOn = mediaModel.audioOn;
                    } else if (model instanceof LPMediaModel) {
                        LPMediaModel mediaUser = (LPMediaModel) model;
                        mediaUser.videoOn = mediaModel.videoOn;
                        mediaUser.audioOn = mediaModel.audioOn;
                    }
                } else {
                    activeUserList.remove(model);
                }
                break;
            }
        }

        if (!hasFound) {
            activeUserList.add(mediaModel);
        }

        boolean currentHasVideoOn = hasVideoOn(activeUserList);
        boolean currentHasAudioOn = hasAudioOn(activeUserList);

        // activeUserList is already updated even when nothing can be emitted because start() has
        // not run.
        if (mediaPublishSubject == null) {
            return;
        }

        // In mix mode the virtual speaker's flags are always updated, the raw event goes only to
        // the mix-mode subject, and mediaPublishSubject carries the virtual speaker only when a
        // total changed.
        if (mixModeOn) {
            mixedStreamingModel.audioOn = currentHasAudioOn;
            mixedStreamingModel.videoOn = currentHasVideoOn;
            //whether is need change presentation icon status.
            if (originHasVideoOn != currentHasVideoOn
                    || originHasAudioOn != currentHasAudioOn) {
                mixedStreamingModel.setUser(createMixModePresenter());
                mediaPublishSubject.onNext(mixedStreamingModel);
            }

            mixModeMediaPublishSubject.onNext(mediaModel);
        } else {
            mediaPublishSubject.onNext(mediaModel);
        }
    }

    /**
     * Builds a user with id and number set to FAKE_MIX_STREAM_USER_ID and copies avatar, name and
     * type from the presenter. When no presenter user is known and the presenter parameter is the
     * virtual id, it tries findPresenterUser and then the teacher; if all are null, only id and
     * number are set.
     */
    private LPUserModel createMixModePresenter() {
        LPUserModel mixPresenter = new LPUserModel();
        mixPresenter.userId = FAKE_MIX_STREAM_USER_ID;
        mixPresenter.number = FAKE_MIX_STREAM_USER_ID;
        IUserModel presenterUser = getLPSDKContext().getPresenterUser();

        if (presenterUser == null && FAKE_MIX_STREAM_USER_ID.equals(getPresenter())) {
            presenterUser = findPresenterUser();
            if (presenterUser == null) {
                presenterUser = getLPSDKContext().getTeacherUser();
            }
        }

        if (presenterUser != null) {
            mixPresenter.avatar = presenterUser.getAvatar();
            mixPresenter.name = presenterUser.getName();
            mixPresenter.type = presenterUser.getType();
        }
        return mixPresenter;
    }

    /**
     * Notifies presenter-change subscribers with the virtual speaker's user id; enableMixMode runs
     * it one second after switching on.
     */
    private void setPresenterAsMixUser() {
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter()
                .setParameter(mixedStreamingModel.getUser().getUserId());
    }

}
