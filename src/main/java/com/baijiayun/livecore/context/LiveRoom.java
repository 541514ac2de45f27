package com.baijiayun.livecore.context;

import io.reactivex.Observable;

import androidx.annotation.Nullable;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.IFreeCallResultModel;
import com.baijiayun.livecore.models.imodels.IGiftModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.CustomColor;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.SurveyVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Public room API. Getters return current state, the r-typed methods return event streams, and
 * request or send methods push changes.
 */
public interface LiveRoom {

    /**
     * Set context room monitor
     *
     * @param onLiveRoomListener context room monitor
     */
    void setOnLiveRoomListener(OnLiveRoomListener onLiveRoomListener);

    /**
     * @return If the current user is a teacher
     */
    boolean isTeacher();

    /**
     * @return Return whether the current user is a group teacher or assistant
     */
    boolean isGroupTeacherOrAssistant();

    /**
     * @return Return whether the current user is a teacher or an assistant
     */
    boolean isTeacherOrAssistant();

    /**
     * @return Whether to use webrtc
     */
    boolean isUseWebRTC();

    /**
     * @return Current room number
     */
    long getRoomId();

    /**
     * @return Current room type
     */
    LPConstants.LPRoomType getRoomType();

    /**
     * @return Current room title
     */
    String getRoomTitle();

    /**
     * @return Return whether it is the www environment
     */
    boolean isWWWEnvironment();

    /**
     * @return Return whether it is a formal environment
     */
    boolean isProEnvironment();

    /**
     * @return Current room start time
     */
    long getRoomStartTime();

    /**
     * @return Get the ChatVM object object
     */
    ChatVM getChatVM();

    /**
     * @return Get media VM object
     */
    LPMediaViewModel getMediaViewModel();

    /**
     * @return VM object that gets the toolbox
     */
    ToolBoxVM getToolBoxVM();

    /**
     * @return Quiz VM object
     */
    QuizVM getQuizVM();

    /**
     * @return Survey VM object
     */
    SurveyVM getSurveyVM();

    /**
     * These view models are also reachable through LPSDKContext, so both interfaces must stay in
     * step.
     */
    OnlineUserVM getOnlineUserVM();

    SpeakQueueVM getSpeakQueueVM();

    /**
     * Unlike the getters above, this takes a receiver listener, so each caller supplies its own.
     */
    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener);

    <T extends LPRecorder> T getRecorder();

    /**
     * @return Get LPPlayer object instance
     */
    LPPlayer getPlayer();

    /**
     * @return Get the DocListVM object
     */
    DocListVM getDocListVM();

    /**
     * @return Whether to pull audio only
     */
    boolean enablePullAudioOnly();

    /**
     * @return Room media type
     */
    LPConstants.LPMediaType getRoomMediaType();

    /**
     * @return Return to the object of the current teacher
     */
    IUserModel getTeacherUser();

    /**
     * @return Return to the currently active teacher information
     */
    IUserModel getPresenterUser();

    /**
     * @return Return the current user obejct
     */
    IUserModel getCurrentUser();

    /**
     * @return Get the number of users in the room
     */
    int getCurrentUserCount();

    /**
     * Color map with String keys and values. getObservableOfAuthPaintColor streams its changes and
     * requestAuthPaintColor sets it.
     */
    Map<String, String> getAuthPaintColor();

    LPAdminAuthModel getAdminAuth();

    /**
     * The snapshot is a plain boolean, while getObservableOfForbidAllChatStatus carries a full
     * LPRoomForbidChatResult.
     */
    boolean getForbidAllChatStatus();

    boolean getForbidAllAudioStatus();

    /**
     * Per-type forbid check, which adds to the all-chat and all-audio flags above.
     */
    boolean getForbidStatus(LPConstants.LPForbidChatType forbidChatType);

    boolean getForbidRaiseHandStatus();

    String getRoomBackgroundUrl();

    String getWhiteboardBackgroundUrl();

    boolean getAutoOpenCameraStatus();

    /**
     * Unlike the neighbouring auto-open flag, this returns an int, not a boolean.
     */
    int getAutoStartCloudRecordStatus();

    boolean getStudentSwitchPPTState();

    /**
     * @return Videoteaching live status
     */
    boolean isClassStarted();

    boolean isSyncPPTVideo();

    boolean isParentRoom();

    boolean isAudition();

    /**
     * The array length is not fixed by the signature.
     */
    String[] getAuditionTip();

    boolean isGenerateCourseReport();

    int getGroupId();

    List<LPExpressionModel> getExpressions();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    /**
     * Kept only for compatibility and marked deprecated.
     */
    @Deprecated
    boolean isMixModeOn();

    /**
     * @return webrtc token, rtc create required
     */
    String getWebRTCToken();

    /**
     * Set rollcall listener
     *
     * @param onPhoneRollCallListener rollcall listener
     */
    void setOnRollCallListener(OnPhoneRollCallListener onPhoneRollCallListener);

    /**
     * The interval is passed together with the listener that receives the stats.
     */
    void setOnWebrtcStreamStats(int interval, OnWebrtcStreamStatsListener listener);

    // Observables =============================================

    /**
     * Rebroadcast online user number changes
     */
    Observable<Integer> getObservableOfUserNumberChange();

    /**
     * Re-broadcast user login server observer, user login live broadcast
     */
    Observable<IUserInModel> getObservableOfUserIn();

    Observable<LPUserModel> getObservableOfUserUpdate();

    /**
     * Re-send live broadcast new message listener for connection to the server
     */
    Observable<Integer> getObservableOfReconnected();

    /**
     * Rebroadcast live class start incident
     */
    Observable<Integer> getObservableOfClassStart();

    /**
     * Reteacher mirrored source settings change broadcast
     */
    Observable<Integer> getObservableOfMirrorMode();

    /**
     * Rebroadcast live class end incident
     */
    Observable<Integer> getObservableOfClassEnd();

    /**
     * A boxed Long stream; getRoomStartTime returns a primitive long snapshot.
     */
    Observable<Long> getObservableOfRealStartTime();

    /**
     * Notification of a user leaving the room
     */
    Observable<IUserModel> getObservableOfUserOutWithUserModel();

    /**
     * Deprecated stream, kept for older callers.
     */
    @Deprecated
    Observable<LPUserModel> getObservableOfVideoCloseBackgroundUrl();

    /**
     * Notification of a user leaving the room
     */
    @Deprecated
    Observable<String> getObservableOfUserOut();

    /**
     * Deprecated String form. getObservableOfKickOutWithError below carries an LPError instead.
     */
    @Deprecated
    Observable<String> getObservableOfKickOut();

    /**
     * Preferred kick-out stream, typed with LPError.
     */
    Observable<LPError> getObservableOfKickOutWithError();

    /**
     * Rebroadcast live content session switching events
     */
    Observable<Integer> getObservableOfClassSwitch();

    /**
     * Rebroadcast award event
     */
    Observable<LPInteractionAwardModel> getObservableOfAward();

    /**
     * Re-register interactive plug-in broadcast
     */
    Observable<LPKVModel> getObservableOfBroadcastCache();

    /**
     * Re-register interactive plug-in broadcast
     */
    Observable<LPKVModel> getObservableOfBroadcast();

    /**
     * Re-State Changes in Recording
     */
    @Deprecated
    Observable<Boolean> getObservableOfCloudRecordStatus();

    /**
     * Re-State Changes in Recording
     */
    Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus2();

    /**
     * Forbid-all-audio status change
     */
    Observable<Boolean> getObservableOfForbidAllAudioStatus();

    /**
     * List of users forbidden to chat
     */
    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    /**
     * Forbid chat broadcast
     */
    Observable<IForbidChatModel> getObservableOfForbidChat();

    /**
     * Stream side of getForbidRaiseHandStatus and requestForbidRaiseHand.
     */
    Observable<Boolean> getObservableOfForbidRaiseHand();

    Observable<Map<String, String>> getObservableOfAuthPaintColor();

    Observable<LPResRoomDebugModel> getObservableOfDebug();

    /**
     * Rebroadcast Play Media
     */
    Observable<Boolean> getObservableOfPlayMedia();

    /**
     * Re-blackboard video toggle state change broadcast
     */
    Observable<Boolean> getObservableOfPPTVideoSwitch();

    /**
     * Question publish broadcast
     */
    Observable<LPQuestionPubModel> getObservableOfQuestionPublish();

    /**
     * Re-live record history question questionnaire data
     */
    Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue();

    /**
     * Boolean stream for the question forbid state; no snapshot getter sits beside it.
     */
    Observable<Boolean> getObservableOfQuestionForbidStatus();

    /**
     * Re-playback stream support events
     */
    Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate();


    /**
     * Re-Division group
     */
    Observable<LPDivideGroupModel> getObservableOfDivideGroup();

    /**
     * Red packet broadcast
     */
    Observable<LPRedPacketModel> getObservableOfRedPacket();

    /**
     * Screen sharing status
     */
    Observable<Boolean> getObservableOfShareDesktop();

    /**
     * Deprecated, yet sendPresenterUplinkLossRate still takes the same LPPresenterLossRateModel.
     */
    @Deprecated
    Observable<LPPresenterLossRateModel> getObservableOfLPPresenterLossRate();

    /**
     * Stream side of quickMuteAllStudentMic.
     */
    Observable<Boolean> getObservableOfQuickMuteAllStudentMic();

    /**
     * The send methods for speak invites are deprecated, but these two streams are not.
     */
    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes();

    /**
     * Emits ILoginConflictModel items; no request method is paired with it.
     */
    Observable<ILoginConflictModel> getObservableOfLoginConflict();

    /**
     * Change stream for the announcement fetched by the requestAnnouncement overloads and set by
     * changeRoomAnnouncement.
     */
    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    // normal actions ==========================================

    /**
     * Request class start
     */
    void requestClassStart();

    /**
     * Request class end
     */
    void requestClassEnd();

    /**
     * Request teaching blackboard state switch
     */
    void requestPPTVideoSwitch(boolean isOpen);

    /**
     * Whether the whiteboard is the default whiteboard
     */
    boolean getIsDefaultWhiteBoard();

    /**
     * Request Start Group Discussion
     */
    void requestDivideGroup(LPDivideGroupModel model);

    /**
     * Requesting an uploadScreenshot
     *
     * @param timeout Timeout
     * @return Result Observable
     */
    Observable<LPUploadScreenshotResult> uploadScreenshot(String id, String sessionId, String vtoken, String reason,
                                                 String uploadOrigin, String imgPad, int width, int height,
                                                 int timeout, String extra);

    /**
     * Requesting a video support event Subscription
     *
     * @param streamModel Video support event parameters
     */
    void requestPlayerViewUpdate(LPPlayerViewUpdateModel streamModel);

    /**
     * @return Current player view update model
     */
    LPPlayerViewUpdateModel getPlayerViewUpdate();

    /**
     * Re-Send Mirror Source Settings
     */
    void requestMirrorMode(int mode);

    /**
     * Set the default video stream type for remote streams
     */
    void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type);

    /**
     * Get cloud recording status true Open false Close
     */
    boolean getCloudRecordStatus();

    /**
     * Get cloud recording status
     *
     * @return Record value model
     */
    LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus2();

    /**
     * Request cloud record (old) open cloud recording status
     */
    @Deprecated
    LPError requestCloudRecord(boolean isOpen);

    /**
     * Request cloud record status change
     */
    LPError requestCloudRecord(LPConstants.CloudRecordStatus status);

    /**
     * Request cloud record conversion process status
     */
    Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing();

    /**
     * Forbid all audio
     */
    void requestForbidAllAudio(boolean isOpen);

    /**
     * Forbid all chat request
     */
    LPError requestForbidAllChat(boolean isOpen);

    /**
     * Request forbidden list
     */
    void requestForbidList();

    /**
     * Maximum number of backup users
     */
    int getMaxBackUpUsers();

    /**
     * Maximum number of active users
     */
    int getMaxActiveUsers();

    /**
     * Forbid a user from chatting
     */
    LPError forbidChat(IUserModel toUser, long second);

    /**
     * Forbid raise hand request
     */
    void requestForbidRaiseHand(boolean isOpen);

    /**
     * Mute all student mics
     */
    void quickMuteAllStudentMic(boolean isOpen);

    /**
     * Takes the target user as a String id.
     */
    void requestKickOutUser(String userId);

    /**
     * Dual-teacher form of the kick-out, with the same String user id.
     */
    void requestDualTeacherKickOutUser(String userId);

    /**
     * The effect is read back through getDualTeacherInteractionEffect.
     */
    void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect interactionEffect, String fromUserId, String toUserId);

    /**
     * Three overloads: no argument, a change-notice flag, or an int announcement id.
     */
    void requestAnnouncement();

    void requestAnnouncement(boolean changeNeedNotice);

    void requestAnnouncement(int id);

    @Nullable
    LPError requestBroadcastCache(String key);

    @Nullable
    LPError sendBroadcast(String key, Object msg, boolean isCache);

    void requestAuthPaintColor(Map<String, String> color);

    /**
     * Users are keyed by String in a concrete HashMap.
     */
    void requestAward(String key, HashMap<String, LPAwardUserInfo> users);

    /**
     * Change room announcement
     *
     * @param title   Announcement Title
     * @param content Announcement Content
     */
    LPError changeRoomAnnouncement(int type, String title, String content);

    /**
     * Overload without the int type argument.
     */
    LPError changeRoomAnnouncement(String title, String content);

    /**
     * Report the presenter's uplink loss rate
     */
    void sendPresenterUplinkLossRate(LPPresenterLossRateModel model);

    /**
     * Deprecated; the matching response stream getObservableOfSpeakInviteRes is not.
     */
    @Deprecated
    void sendSpeakInviteReq(String userId, boolean agree);

    @Deprecated
    void sendSpeakInvite(int timeOut);

    /**
     * Result arrives on the returned stream, not through a return value.
     */
    Observable<IFreeCallResultModel> requestFreeCall();

    /**
     * count is a float, not an int.
     */
    void sendGift(float count, int giftId);

    /**
     * Takes a launch listener, like reconnect below.
     */
    void switchRoom(LPLaunchListener launchListener);

    /**
     * Pairs with isHasMoreQuestions, which a caller can check first.
     */
    LPError loadMoreQuestions();

    boolean isHasMoreQuestions();

    void reconnect(LPLaunchListener launchListener);

    /**
     * Gets the small class template type.
     *
     * @return the small class template type.
     */
    LPConstants.SmallClassTemplateType getSmallClassTemplateType();

    /**
     * Gets the small class user position.
     *
     * @return the small class user position.
     */
    String getSmallClassUserPosition();

    CustomColor getCustomColor();



    /**
     * Sets the listener for room status changes.
     */
    void setRoomStatusListener(LPRoomStatusListener listener);

    String getCustomizeTeacherLabel();

    String getCustomizeAssistantLabel();

    /**
     * Layout mode is requested here, streamed by getObservableOfRoomLayoutSwitch and read by
     * getRoomLayoutSwitchSubscribe.
     */
    void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode roomLayoutMode);

    Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch();

    LPConstants.RoomLayoutMode getRoomLayoutSwitchSubscribe();

    /**
     * Stream side of getAdminAuth.
     */
    Observable<LPAdminAuthModel> getObservableOfAdminAuth();

    Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus();

    /**
     * isQuit below reports the state after this call.
     */
    void quitRoom();

    boolean isQuit();

    boolean isShowEvaluation();

    /**
     * @return the AV log file path
     */
    String getAVLogFilePath();

    /**
     * Stream for document view updates. Player view updates are handled by requestPlayerViewUpdate
     * and getObservableOfPlayerViewUpdate.
     */
    Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate();

    /**
     * The request is passed as one raw String.
     */
    void sendJSCommonRoomRequest(String param);

    LPConstants.TemplateType getTemplateType();

    /**
     * The answer comes back on the returned stream.
     */
    Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed();

    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus();

    Observable<Boolean> getObservableOfIsSelfChatForbid();

    Observable<LPShortResult> requestRedPacketStudent();

    /**
     * The parameter name user_id is kept as written; its type is int.
     */
    Observable<LPShortResult> requestCloudRedPacketRankList(int user_id);

    Observable<LPShortResult> requestCloudRobRedPacket(int id);

    Observable<IGiftModel> getObservableOfGift();

    String getCustomerSupportDefaultExceptionMessage();

    Observable<LPExpReportTaskModel> requestExpReportTask();

    Observable<LPExpReportProgressModel> requestExpReportProgress();

    LPError sendQuestion(String content);

    /**
     * Published questions come back through getObservableOfQuestionPublish.
     */
    void requestQuestionPub(LPQuestionPubTriggerModel triggerModel);

    // for dual teacher
    List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType();

    /**
     * The star change is read back through getDualTeacherUserStarChange.
     */
    void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType interfaceType, String fromUserId);

    Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange();

    Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect();

    /**
     * Mutes are delivered as String items.
     */
    Observable<String> getObservableOfMuteAllMicInDualTeacher();

    /**
     * Both this stream and the webrtc-change stream below carry LPResRoomReloadModel.
     */
    Observable<LPResRoomReloadModel> getObservableOfRoomReload();

    Observable<LPResRoomReloadModel> getObservableOfWebrtcChange();

    /**
     * 获取扩展配置
     */
    LPFeatureConfig getFeatureConfig();

}
