/*
 * Keeps the menu bar in step with the live room and the router, and turns its taps into room
 * requests. setRouter must come before subscribe or any action, since every room call goes through
 * the router. subscribe shows the current mic, camera, record and layout state at once, then
 * follows their observables on the main thread. Teachers and assistants follow the hands-up queue;
 * students follow replies to their own apply. cloudRecordStatus and speakApplyStatus decide what a
 * tap does, and destroy disposes every subscription and drops the view and router.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Drives the menu bar from the room: the own mic and camera, cloud recording, hands-up (the
 * teacher's list, the student's own apply), the chat and user-list panels and the room layout.
 */
public class BottomMenuPresenter implements BottomMenuContract.Presenter {

    /**
     * Set to null by destroy; asynchronous callbacks check it before touching the view.
     */
    private BottomMenuContract.View view;
    private IRouter router;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Last record state reported by the room; starts Stopped and decides whether a record tap
     * opens the control panel or starts a new recording.
     */
    private CloudRecordStatus cloudRecordStatus = CloudRecordStatus.Stopped;
    /**
     * Used only on the student side, where replies to the apply and teacher media control move it
     * between None, Applying and Speaking.
     */
    private SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;

    public BottomMenuPresenter(BottomMenuContract.View view) {
        this.view = view;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    private LiveRoom room() {
        return router.getLiveRoom();
    }

    @Override
    public void subscribe() {
        LiveRoom room = room();
        IUserModel me = room.getCurrentUser();
        disposables.add(room.getRecorder().getObservableOfMicOn().observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> view.showMicStatus(on)));
        disposables.add(room.getRecorder().getObservableOfCameraOn().observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> view.showCameraStatus(on)));
        // The current mic and camera state are shown at once rather than waiting for the next
        // emission.
        view.showMicStatus(room.getRecorder().isAudioAttached());
        view.showCameraStatus(room.getRecorder().isVideoAttached());

        LPCloudRecordModel.LPRecordValueModel record = room.getCloudRecordStatus2();
        // With no record status yet, the state stays Stopped and the view is not told anything.
        if (record != null) {
            cloudRecordStatus = CloudRecordStatus.getCloudRecordStatus(record);
            view.showRecordingStatus(record);
        }
        disposables.add(room.getObservableOfCloudRecordStatus2().observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    cloudRecordStatus = CloudRecordStatus.getCloudRecordStatus(model);
                    view.showRecordingStatus(model);
                    // Recording swaps the panel button to pause and Paused swaps it to continue;
                    // Stopped leaves the button alone.
                    if (cloudRecordStatus == CloudRecordStatus.Recording) {
                        view.showPanelButtonPaused();
                    } else if (cloudRecordStatus == CloudRecordStatus.Paused) {
                        view.showPanelButtonContinue();
                    }
                }));

        disposables.add(room.getObservableOfForbidRaiseHand().observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbid -> view.showForbidHandsUpStatus(forbid)));

        disposables.add(room.getObservableOfRoomLayoutSwitch().observeOn(AndroidSchedulers.mainThread())
                .subscribe(mode -> view.showGalleryModel(mode == LPConstants.RoomLayoutMode.GALLERY)));
        view.showGalleryModel(room.getRoomLayoutSwitchSubscribe() == LPConstants.RoomLayoutMode.GALLERY);

        // An apply passes its user to be named; a deny or a result passes null, so the newest
        // entry still in the list is named instead.
        if (room.isTeacherOrAssistant()) {
            // 老师/助教：举手列表提醒
            disposables.add(room.getSpeakQueueVM().getObservableOfSpeakApply().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(media -> showHandsUpList(media.getUser())));
            disposables.add(room.getSpeakQueueVM().getObservableOfSpeakApplyDeny().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(media -> showHandsUpList(null)));
            disposables.add(room.getSpeakQueueVM().getObservableOfSpeakApplyResResult().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> showHandsUpList(null)));
        } else {
            // 学生：自己的举手结果，和老师直接打开的音视频
            disposables.add(room.getSpeakQueueVM().getObservableOfSpeakResponse().observeOn(AndroidSchedulers.mainThread())
                    .filter(result -> result.getUser() != null && me.getUserId().equals(result.getUser().getUserId()))
                    .subscribe(result -> {
                        // A reply counts only while an apply is pending; after a cancel or timeout
                        // it is dropped, so a late agree cannot start speaking.
                        if (speakApplyStatus != SpeakApplyStatus.Applying) {
                            return;
                        }
                        if (result.isApplyAgreed()) {
                            speakApplyStatus = SpeakApplyStatus.Speaking;
                            view.showSpeakApplyAgreed();
                        } else {
                            speakApplyStatus = SpeakApplyStatus.None;
                            view.showSpeakApplyDisagreed();
                        }
                    }));
            disposables.add(room.getSpeakQueueVM().getObservableOfMediaControl().observeOn(AndroidSchedulers.mainThread())
                    .filter(control -> control.getUser() != null && me.getUserId().equals(control.getUser().getUserId()))
                    .subscribe(control -> {
                        // A teacher turning on audio or video makes the student Speaking whatever
                        // the apply state was; turning both off resets it to None.
                        if (control.isAudioOn() || control.isVideoOn()) {
                            speakApplyStatus = SpeakApplyStatus.Speaking;
                            view.showSpeakOpenByTeacher();
                        } else {
                            speakApplyStatus = SpeakApplyStatus.None;
                            view.showSpeakApplyCanceled();
                        }
                    }));
        }

        // Any received chat message lights the red point; it goes out only when the chat is shown.
        disposables.add(router.getSubjectByKey(EventKey.ChatMessageReceived).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> view.showChatWindowRedPoint(true)));
        // Non-Boolean values on DisplayChat are dropped by ofType.
        disposables.add(router.getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(showing -> {
                    view.showChatWindowShowingStatus(showing);
                    if (showing) {
                        view.showChatWindowRedPoint(false);
                    }
                }));
        // Every value except Boolean.FALSE counts as showing, including null.
        disposables.add(router.getSubjectByKey(EventKey.DisplayUserList).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> view.showUserListWindowShowingStatus(!Boolean.FALSE.equals(o))));
    }

    /**
     * Example: with the list [A, B, C], a null applicant shows the count 3 and C, while applicant
     * B shows 3 and B. A null or empty list hides the count.
     */
    private void showHandsUpList(IUserModel lastApplicant) {
        List<IUserModel> applyList = room().getSpeakQueueVM().getApplyList();
        if (applyList == null || applyList.isEmpty()) {
            view.hideHandsUpCount();
            return;
        }
        IUserModel shown = lastApplicant != null ? lastApplicant : applyList.get(applyList.size() - 1);
        view.showHandsUpRemind(applyList.size(), shown.getName());
    }

    @Override
    public void destroy() {
        // Disposing first stops all subscriptions before the view and router are cleared; the
        // speak apply countdown is not a subscription, so its callbacks check view themselves.
        disposables.dispose();
        view = null;
        router = null;
    }

    @Override
    public void navigateToGalleryMode() {
        LPConstants.RoomLayoutMode now = room().getRoomLayoutSwitchSubscribe();
        // Gallery switches to board; any other mode, board included, switches to gallery.
        room().requestRoomLayoutSwitch(now == LPConstants.RoomLayoutMode.GALLERY
                ? LPConstants.RoomLayoutMode.BOARD : LPConstants.RoomLayoutMode.GALLERY);
    }

    @Override
    public void changeRecordStatus() {
        // With a recording running or paused, a tap only opens the control panel.
        if (cloudRecordStatus != CloudRecordStatus.Stopped) {
            view.showCloudRecordControlPanel();
            return;
        }
        // A new recording takes two requests in turn: whether recording is allowed, then the
        // playback state. An error from either ends the flow with no message.
        disposables.add(room().requestIsCloudRecordAllowed().observeOn(AndroidSchedulers.mainThread())
                .subscribe(allowed -> {
                    if (view == null) return;
                    // Only recordStatus 1 continues; otherwise the refusal reason goes out as a
                    // reminder, or an empty string when the reason is null.
                    if (allowed.recordStatus != 1) {
                        router.getSubjectByKey(EventKey.ReminderMessage).onNext(allowed.reason == null ? "" : allowed.reason);
                        return;
                    }
                    disposables.add(room().requestPlaybackProcessStatus().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(playback -> {
                                if (view == null) return;
                                // 0: no recording yet; 1: a recording exists (continue it or start
                                // anew); otherwise a short-term class that already has its playback.
                                if (playback.status == 0) {
                                    room().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                                    view.showCloudRecordHint();
                                } else if (playback.status == 1) {
                                    view.showCloudRecordRestartDialog();
                                } else {
                                    view.showShortTermClassAlreadyHasPlayback();
                                }
                            }, e -> {
                            }));
                }, e -> {
                }));
    }

    @Override
    public void changeForbidHandsUpStatus() {
        // Requests the opposite of the current forbid state.
        room().requestForbidRaiseHand(!room().getForbidRaiseHandStatus());
    }

    @Override
    public void speakApply() {
        LiveRoom room = room();
        // A second tap undoes the first: Applying cancels the apply, and Speaking closes the
        // student's own speaking by their user id. Both end in None.
        switch (speakApplyStatus) {
            case Applying:
                room.getSpeakQueueVM().cancelSpeakApply();
                speakApplyStatus = SpeakApplyStatus.None;
                view.showSpeakApplyCanceled();
                return;
            case Speaking:
                room.getSpeakQueueVM().closeOtherSpeak(room.getCurrentUser().getUserId());
                speakApplyStatus = SpeakApplyStatus.None;
                view.showSpeakApplyCanceled();
                return;
            default:
                break;
        }
        // Checks run in this order, and the first failure is shown with the state left at None:
        // class not started, hands-up forbidden, speakers full.
        if (!room.isClassStarted()) {
            view.showSpeakApplyClassStartError();
            return;
        }
        if (room.getForbidRaiseHandStatus()) {
            view.showSpeakApplyForbid();
            return;
        }
        if (room.getSpeakQueueVM().isSpeakersFull()) {
            view.showSpeakApplyCountExceed();
            return;
        }
        // Set before the request, so a reply that arrives during it is already accepted by the
        // reply handler in subscribe.
        speakApplyStatus = SpeakApplyStatus.Applying;
        room.getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
            @Override
            public void onTimeCountDown(int elapsedMs, int totalMs) {
                if (view != null) view.showSpeakApplyCountDown(elapsedMs, totalMs);
            }

            @Override
            public void onTimeOut() {
                // A timeout after an agree, cancel or disagree finds the state no longer Applying
                // and does nothing.
                if (speakApplyStatus == SpeakApplyStatus.Applying) {
                    speakApplyStatus = SpeakApplyStatus.None;
                    room.getSpeakQueueVM().cancelSpeakApply();
                    if (view != null) view.showSpeakApplyTimeout();
                }
            }
        });
        view.showSpeakApplyWaitingTeacherAgree();
    }

    @Override
    public void navigateToUserList() {
        Object showing = router.getSubjectByKey(EventKey.DisplayUserList).getValue();
        // Null and FALSE count as hidden, so the first tap with no value yet sends true; any other
        // value sends false.
        router.getSubjectByKey(EventKey.DisplayUserList).onNext(!(showing != null && !Boolean.FALSE.equals(showing)));
    }

    @Override
    public void navigateToChat() {
        Object showing = router.getSubjectByKey(EventKey.DisplayChat).getValue();
        // Only TRUE counts as showing; null or FALSE sends true.
        router.getSubjectByKey(EventKey.DisplayChat).onNext(!Boolean.TRUE.equals(showing));
    }

    @Override
    public void quickMuteAllStudentMic(boolean mute) {
        room().quickMuteAllStudentMic(mute);
    }

    @Override
    public void navigateToEyeCare(boolean enable) {
        router.getSubjectByKey(EventKey.DisplayEyeCare).onNext(enable);
    }

    @Override
    public CloudRecordStatus getCloudRecordStatus() {
        return cloudRecordStatus;
    }

    @Override
    public void pauseCloudRecord() {
        // Pause and continue leave the panel open; the button flips when the room's new record
        // status arrives in subscribe.
        room().requestCloudRecord(LPConstants.CloudRecordStatus.Paused);
    }

    @Override
    public void continueCloudRecord() {
        room().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
    }

    @Override
    public void stopCloudRecord() {
        room().requestCloudRecord(LPConstants.CloudRecordStatus.Stopped);
        // Stop closes the panel at once; cloudRecordStatus follows when the room reports it.
        view.hideControlPanel();
    }

    @Override
    public void startNewCloudRecord() {
        // Same request and hint as the first-recording path in changeRecordStatus.
        room().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
        view.showCloudRecordHint();
    }

    @Override
    public void exit() {
        router.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }
}
