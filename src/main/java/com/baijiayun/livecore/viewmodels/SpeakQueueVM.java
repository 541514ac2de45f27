/*
 * Contract for the speaking queue: raising and answering hands, remote track control, presenter
 * switching and drawing rights. Actions are void, boolean or LPError methods, and room events
 * arrive on the Observable, Flowable and PublishSubject getters. The apply list, active users and
 * drawing-rights list are read synchronously, while changes to them come as events. The online
 * user view model builds its own active user list from getActiveUserList here, so the two lists
 * stay in the same order.
 */
package com.baijiayun.livecore.viewmodels;

import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The speaking queue: raised hands, users on stage, remote control of their tracks, drawing rights.
 */
public interface SpeakQueueVM {
    void start();
    void destroy();
    void requestActiveUsers();
    void requestSpeakApply();
    void requestSpeakApply(OnSpeakApplyCountDownListener listener);
    void agreeSpeakApply(String userId);
    void disagreeSpeakApply(String userId);
    void controlRemoteSpeak(String userId, boolean openVideo, boolean openAudio);
    void closeOtherSpeak(String userId);
    void cancelSpeakApply();
    List<IUserModel> getApplyList();
    /**
     * The online user view model takes each entry's getUser() from this list to form its active
     * users, keeping this order.
     */
    List<IMediaModel> getActiveUserList();
    List<IMediaModel> getSpeakQueueList();
    boolean isSpeakersFull();
    Observable<IMediaControlModel> getObservableOfMediaControl();
    Observable<IMediaModel> getObservableOfSpeakApply();
    @Deprecated
    Observable<IMediaModel> getObservableOfSpeakApplyDeny();
    Observable<IMediaModel> getObservableOfMediaDeny();
    /**
     * These three return PublishSubject rather than Observable, so a holder can emit into them as
     * well as subscribe.
     */
    PublishSubject<IMediaModel> getObservableOfMediaPublish();
    PublishSubject<IMediaModel> getObservableOfMixModeMediaPublish();
    PublishSubject<IUserModel> getObservableOfMixModePresenterChange();
    Observable<IMediaControlModel> getObservableOfSpeakApplyResResult();
    Observable<IMediaControlModel> getObservableOfMediaControlDeny();
    Observable<IMediaControlModel> getObservableOfSpeakResponse();
    void sendSpeakInvite(int response);
    boolean sendSpeakInviteReq(String to, boolean invite);
    Observable<List<IMediaModel>> getObservableOfActiveUsers();
    @Nullable
    String getPresenter();
    Flowable<String> getObservableOfPresenterChange();
    Observable<Boolean> getPublishSubjectOfDrawingAuth();
    Observable<Boolean> getPublishSubjectOfStudentDrawingAuth();
    List<String> getStudentsDrawingAuthList();
    LPError requestStudentDrawingAuthChange(boolean add, String studentNumber);
    boolean isMixModeOn();
    IMediaModel getMixedStreamingModel();
    void requestSwitchPresenter(String userNumber);
}
