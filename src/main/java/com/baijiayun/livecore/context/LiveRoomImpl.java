/*
 * Implements LiveRoom as a thin facade over one context. Reads come from the context's room info,
 * from the room-wide view model reached through global(), from the speak queue and online user
 * view models, or from the AV manager. Writes go the same way, or straight to the room server as
 * signals and broadcasts, or to the web server as requests keyed by the room id. Writes limited to
 * teachers and assistants check the role first and answer anyone else with the -13 error, either
 * through the room error listener or as a return value. quitRoom ends the room once; no other
 * method consults that flag.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.R;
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
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.google.gson.JsonObject;

/**
 * The entered room: every call forwards to the room's context, the room-wide view model, the speak
 * queue, the AV manager or the servers (what the room has no provider for is answered here on the
 * room server and the web server directly).
 */
public class LiveRoomImpl implements LiveRoom {

    /**
     * The one piece of room state the facade reads; every getter below goes through it, so results
     * follow the context as it changes.
     */
    private final b_2 sdkContext;
    /**
     * Set once by quitRoom and never cleared, so a room object can't be quit twice.
     */
    private boolean quit;
    private LPRoomStatusListener roomStatusListener;
    /**
     * Set by requestExpReportTask when its result arrives and read by requestExpReportProgress;
     * null until then.
     */
    private String expReportTaskId;

    LiveRoomImpl(b_2 sdkContext) {
        this.sdkContext = sdkContext;
        // The room is handed to the context at once, before any launch is started on it.
        sdkContext.setLiveRoom(this);
    }

    /** the room's context (the SDK side) */
    public LPSDKContext getLPSDKContext() {
        return sdkContext;
    }

    private LPGlobalViewModel global() {
        return sdkContext.getGlobalVM();
    }

    /**
     * Builds a fresh -13 error with the role message from the app's string resources; the
     * permission-checked methods either return it or send it to the room error listener.
     */
    private LPError noPermission() {
        return new LPError(-13L, sdkContext.getContext().getString(R.string.lp_override_role_teacher_or_assistant_has_permission));
    }

    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener onLiveRoomListener) {
        // The listener goes to the context's setErrorListener; the errors raised here, such as the
        // -13 from requestClassStart, are sent through the context's getRoomErrorListener.
        sdkContext.setErrorListener(onLiveRoomListener);
    }

    @Override
    public boolean isTeacher() {
        // True only for the Teacher type; an assistant gives false here but true from
        // isTeacherOrAssistant.
        return getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        return sdkContext.isGroupTeacherOrAssistant();
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return sdkContext.isTeacherOrAssistant();
    }

    @Override
    public boolean isUseWebRTC() {
        // Whether WebRTC is in use is answered by the AV manager, not by room info.
        return sdkContext.getAVManager().isUseWebRTC();
    }

    @Override
    public long getRoomId() {
        return sdkContext.getRoomInfo().roomId;
    }

    @Override
    public LPConstants.LPRoomType getRoomType() {
        // Room type, title, start time and the other room facts are read from the context's room
        // info on every call.
        return sdkContext.getRoomInfo().roomType;
    }

    @Override
    public String getRoomTitle() {
        return sdkContext.getRoomInfo().title;
    }

    @Override
    public boolean isWWWEnvironment() {
        return sdkContext.getDeployType() == LPConstants.LPDeployType.Product;
    }

    @Override
    public boolean isProEnvironment() {
        return sdkContext.getDeployType() == LPConstants.LPDeployType.Product;
    }

    @Override
    public long getRoomStartTime() {
        return sdkContext.getRoomInfo().startTimets;
    }

    @Override
    public ChatVM getChatVM() {
        return null;
    }

    @Override
    public LPMediaViewModel getMediaViewModel() {
        return sdkContext.getMediaVM();
    }

    @Override
    public ToolBoxVM getToolBoxVM() {
        return sdkContext.getToolBoxVM();
    }

    @Override
    public QuizVM getQuizVM() {
        return sdkContext.getQuizVM();
    }

    @Override
    public SurveyVM getSurveyVM() {
        return null;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        return sdkContext.getOnlineUserVM();
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        return sdkContext.getSpeakQueueVM();
    }

    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener) {
        return new ShapeVM(sdkContext, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends LPRecorder> T getRecorder() {
        return (T) sdkContext.getAVManager().getRecorder();
    }

    @Override
    public LPPlayer getPlayer() {
        return sdkContext.getAVManager().getPlayer();
    }

    @Override
    public DocListVM getDocListVM() {
        return sdkContext.getDocListVM();
    }

    @Override
    public boolean enablePullAudioOnly() {
        return sdkContext.getRoomInfo().enablePullAudioOnly;
    }

    @Override
    public LPConstants.LPMediaType getRoomMediaType() {
        return sdkContext.getRoomInfo().mediaType;
    }

    @Override
    public IUserModel getTeacherUser() {
        return sdkContext.getTeacherUser();
    }

    @Override
    public IUserModel getPresenterUser() {
        return sdkContext.getPresenterUser();
    }

    @Override
    public IUserModel getCurrentUser() {
        return sdkContext.getCurrentUser();
    }

    @Override
    public int getCurrentUserCount() {
        // User counts, forbid flags, paint colors and admin rights come from the room-wide view
        // model's current values.
        return global().getCurrentUserCount();
    }

    @Override
    public Map<String, String> getAuthPaintColor() {
        return global().getAuthPaintColor();
    }

    @Override
    public LPAdminAuthModel getAdminAuth() {
        return global().getAdminAuth();
    }

    @Override
    public boolean getForbidAllChatStatus() {
        return global().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_ALL);
    }

    @Override
    public boolean getForbidAllAudioStatus() {
        return global().getForbidAllAudioStatus();
    }

    @Override
    public boolean getForbidStatus(LPConstants.LPForbidChatType forbidChatType) {
        return global().getForbidAllStatus(forbidChatType);
    }

    @Override
    public boolean getForbidRaiseHandStatus() {
        return global().getForbidRaiseHandStatus();
    }

    @Override
    public String getRoomBackgroundUrl() {
        return sdkContext.getRoomInfo().roomBackgroundUrl;
    }

    @Override
    public String getWhiteboardBackgroundUrl() {
        return sdkContext.getRoomInfo().whiteboardBackgroundUrl;
    }

    @Override
    public boolean getAutoOpenCameraStatus() {
        return true;
    }

    @Override
    public int getAutoStartCloudRecordStatus() {
        return sdkContext.getRoomInfo().autoStartCloudRecord;
    }

    /** true while students may turn PPT pages (the view model keeps whether it is forbidden) */
    @Override
    public boolean getStudentSwitchPPTState() {
        // Inverted: a stored forbid flag of true returns false.
        return !global().getForbidStudentSwitchPPTState();
    }

    @Override
    public boolean isClassStarted() {
        return global().isClassStarted();
    }

    @Override
    public boolean isSyncPPTVideo() {
        return false;
    }

    @Override
    public boolean isParentRoom() {
        return sdkContext.isParentRoom();
    }

    @Override
    public boolean isAudition() {
        return sdkContext.isAudition();
    }

    @Override
    public String[] getAuditionTip() {
        return sdkContext.getAuditionEndInfo();
    }

    @Override
    public boolean isGenerateCourseReport() {
        return sdkContext.isGenerateCourseReport();
    }

    @Override
    public int getGroupId() {
        return sdkContext.getGroupId();
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        return sdkContext.getExpressions();
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return sdkContext.getPartnerConfig();
    }

    @Override
    public boolean isMixModeOn() {
        // Mix mode is read from the speak queue view model, not from room info.
        return sdkContext.getSpeakQueueVM().isMixModeOn();
    }

    @Override
    public String getWebRTCToken() {
        // The WebRTC token is the context's room token.
        return sdkContext.getRoomToken();
    }

    @Override
    public void setOnRollCallListener(OnPhoneRollCallListener onPhoneRollCallListener) {
        global().setOnRollCallListener(onPhoneRollCallListener);
    }

    @Override
    public void setOnWebrtcStreamStats(int interval, OnWebrtcStreamStatsListener listener) {
        // Stream stats go straight to the AV manager with the caller's interval and listener.
        sdkContext.getAVManager().setOnWebrtcStreamStats(interval, listener);
    }

    @Override
    public Observable<Integer> getObservableOfUserNumberChange() {
        return global().getPublishSubjectUserCount();
    }

    @Override
    public Observable<IUserInModel> getObservableOfUserIn() {
        // Each user-in event is only cast to IUserInModel, so subscribers get the same objects the
        // view model publishes.
        return global().getPublishSubjectUserIn().map(model -> (IUserInModel) model);
    }

    @Override
    public Observable<LPUserModel> getObservableOfUserUpdate() {
        // Each call builds a new mapped stream over the user_update signal; only the signal's user
        // object is parsed, with the shared Gson in LPJsonUtils.
        return sdkContext.getRoomServer().getObservableOfSignal("user_update")
                .map(json -> LPJsonUtils.gson.fromJson(json.getAsJsonObject("user"), LPUserModel.class));
    }

    @Override
    public Observable<Integer> getObservableOfReconnected() {
        // Relogins are announced by the context's own subject, not by the room-wide view model.
        return sdkContext.getReLoginPublishSubject();
    }

    @Override
    public Observable<Integer> getObservableOfClassStart() {
        return global().getPublishSubjectClassStart();
    }

    @Override
    public Observable<Integer> getObservableOfMirrorMode() {
        return global().getObservableOfMirrorMode();
    }

    @Override
    public Observable<Integer> getObservableOfClassEnd() {
        return global().getPublishSubjectClassEnd();
    }

    @Override
    public Observable<Long> getObservableOfRealStartTime() {
        return global().getPublishSubjectOfRealStartTime();
    }

    @Override
    public Observable<IUserModel> getObservableOfUserOutWithUserModel() {
        // The lookup runs when the user-out event arrives, in the online user view model, by
        // sender id.
        return global().getPublishSubjectUserOut().map(model -> {
            IUserModel user = sdkContext.getOnlineUserVM().getUserById(model.getSenderUserId());
            // A user the list doesn't know, for example one already removed, still yields a model
            // built from just the id, so the stream emits an item for every event.
            return user != null ? user : new LPUserModel(model.getSenderUserId());
        });
    }

    @Override
    public Observable<LPUserModel> getObservableOfVideoCloseBackgroundUrl() {
        // Same parsing as user updates: the user object of the video_close_background signal.
        return sdkContext.getRoomServer().getObservableOfSignal("video_close_background")
                .map(json -> LPJsonUtils.gson.fromJson(json.getAsJsonObject("user"), LPUserModel.class));
    }

    @Override
    public Observable<String> getObservableOfUserOut() {
        // Only the leaving user's id is emitted here; getObservableOfUserOutWithUserModel resolves
        // it to a model.
        return global().getPublishSubjectUserOut().map(LPResRoomUserOutModel::getSenderUserId);
    }

    @Override
    public Observable<String> getObservableOfKickOut() {
        // String.valueOf keeps a null message from becoming a null item: it is emitted as the text
        // null.
        return global().getObservableOfKickOut().map(error -> String.valueOf(error.getMessage()));
    }

    @Override
    public Observable<LPError> getObservableOfKickOutWithError() {
        // The full error, code included; getObservableOfKickOut above keeps only its message.
        return global().getObservableOfKickOut();
    }

    @Override
    public Observable<Integer> getObservableOfClassSwitch() {
        return global().getPublishSubjectClassSwitch();
    }

    @Override
    public Observable<LPInteractionAwardModel> getObservableOfAward() {
        return global().getPublishSubjectOfAward();
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcastCache() {
        return global().getPublishSubjectForBroadcastCacheRev();
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcast() {
        return global().getPublishSubjectForBroadcastRev();
    }

    @Override
    public Observable<Boolean> getObservableOfCloudRecordStatus() {
        return global().getObservableOfCloudRecordStatus();
    }

    @Override
    public Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus2() {
        return global().getObservableOfCloudRecordStatus2();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllAudioStatus() {
        return global().getObservableOfForbidAllAudioSubscribe();
    }

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        return global().getPublishSubjectForbidList();
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        // As with user-in events, each forbid event is only cast to the interface type.
        return global().getPublishSubjectForbidChatUser().map(model -> (IForbidChatModel) model);
    }

    @Override
    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return global().getObservableOfForbidRaiseHand();
    }

    @Override
    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return global().getObservableOfAuthPaintColor();
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfDebug() {
        return global().getPublishSubjectDebug();
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return global().getObservableOfPlayMedia();
    }

    @Override
    public Observable<Boolean> getObservableOfPPTVideoSwitch() {
        return global().getObservableOfPPTSwitch();
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPublish() {
        return global().getObservableOfQuestionPublish();
    }

    @Override
    public Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
        return global().getObservableOfQuestionQueue();
    }

    @Override
    public Observable<Boolean> getObservableOfQuestionForbidStatus() {
        return global().getQuestionForbidStatus();
    }

    @Override
    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return global().getObservableOfPlayerViewUpdate();
    }

    @Override
    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        return global().getObservableOfDivideGroup();
    }

    @Override
    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        return global().getObservableOfRedPacket();
    }

    @Override
    public Observable<Boolean> getObservableOfShareDesktop() {
        return global().getObservableOfShareDesktop();
    }

    @Override
    public Observable<LPPresenterLossRateModel> getObservableOfLPPresenterLossRate() {
        return global().getObservableOfPresenterLossRate();
    }

    @Override
    public Observable<Boolean> getObservableOfQuickMuteAllStudentMic() {
        return global().getObservableOfQuickMute();
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return global().getPublishSubjectOfSpeakInvite();
    }

    @Override
    public Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes() {
        // Unlike the user signals, the whole speak_invite_res payload is parsed into the confirm
        // model.
        return sdkContext.getRoomServer().getObservableOfSignal("speak_invite_res")
                .map(json -> LPJsonUtils.gson.fromJson(json, LPSpeakInviteConfirmModel.class));
    }

    @Override
    public Observable<ILoginConflictModel> getObservableOfLoginConflict() {
        return global().getPublishSubjectOfLoginConflict().map(model -> (ILoginConflictModel) model);
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        return global().getPublishSubjectAnnouncement();
    }

    @Override
    public void requestClassStart() {
        // Only teachers and assistants may start the class; anyone else gets the -13 error on the
        // room error listener and nothing is sent. The request methods that return LPError report
        // the same error by return value instead.
        if (!isTeacherOrAssistant()) {
            sdkContext.getRoomErrorListener().onError(noPermission());
            return;
        }
        sdkContext.getRoomServer().requestClassStart();
    }

    @Override
    public void requestClassEnd() {
        // Same role rule as starting the class.
        if (!isTeacherOrAssistant()) {
            sdkContext.getRoomErrorListener().onError(noPermission());
            return;
        }
        sdkContext.getRoomServer().requestClassEnd();
    }

    @Override
    public void requestPPTVideoSwitch(boolean isOpen) {
        // No role check happens in this method, unlike requestClassStart.
        global().requestPPTVideoSwitch(isOpen);
    }

    @Override
    public boolean getIsDefaultWhiteBoard() {
        return sdkContext.getRoomInfo().isDefaultWhiteBoard;
    }

    @Override
    public void requestDivideGroup(LPDivideGroupModel model) {
        global().requestDivideGroup(model);
    }

    @Override
    public Observable<LPUploadScreenshotResult> uploadScreenshot(String id, String sessionId, String vtoken, String reason,
                                                        String uploadOrigin, String imgPad, int width, int height,
                                                        int timeout, String extra) {
        return sdkContext.getWebServer().uploadScreenshot(String.valueOf(getRoomId()), imgPad);
    }

    @Override
    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel streamModel) {
        // The update sent here and the value getPlayerViewUpdate returns both live in the
        // room-wide view model.
        global().requestPlayerViewUpdate(streamModel);
    }

    @Override
    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return global().getPlayerViewUpdate();
    }

    @Override
    public void requestMirrorMode(int mode) {
        global().requestMirrorMode(mode);
    }

    @Override
    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type) {
        sdkContext.getAVManager().setRemoteDefaultVideoStreamType(type);
    }

    @Override
    public boolean getCloudRecordStatus() {
        Boolean status = global().getCloudRecordStatus();
        // The view model's status is a Boolean that may be null before any record status is known;
        // reading null as false avoids unboxing it.
        return status != null && status;
    }

    @Override
    public LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus2() {
        return global().getCloudRecordStatus2();
    }

    @Override
    public LPError requestCloudRecord(boolean isOpen) {
        // A null return means the request was passed to the view model after the role check, not
        // that the server accepted it.
        if (!isTeacherOrAssistant()) return noPermission();
        global().requestCloudRecord(isOpen);
        return null;
    }

    @Override
    public LPError requestCloudRecord(LPConstants.CloudRecordStatus status) {
        // The status overload follows the same role rule and the same null-means-passed return.
        if (!isTeacherOrAssistant()) return noPermission();
        global().requestCloudRecord(status);
        return null;
    }

    @Override
    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        return global().requestCloudRecordStartProcessing();
    }

    @Override
    public void requestForbidAllAudio(boolean isOpen) {
        global().requestForbidAllAudio(isOpen);
    }

    @Override
    public LPError requestForbidAllChat(boolean isOpen) {
        // The chat-wide forbid is limited to teachers and assistants too; anyone else gets -13
        // back.
        if (!isTeacherOrAssistant()) return noPermission();
        global().requestForbidAllChat(isOpen);
        return null;
    }

    @Override
    public void requestForbidList() {
        global().requestForbidList();
    }

    @Override
    public int getMaxBackUpUsers() {
        return sdkContext.getRoomInfo().maxBackUpUsers;
    }

    @Override
    public int getMaxActiveUsers() {
        return sdkContext.getRoomInfo().maxActiveUsers;
    }

    @Override
    public LPError forbidChat(IUserModel toUser, long second) {
        // Forbidding one user's chat has the same role check; the user and the seconds go to the
        // view model unchanged.
        if (!isTeacherOrAssistant()) return noPermission();
        global().forbidSingleChat(toUser, second);
        return null;
    }

    @Override
    public void requestForbidRaiseHand(boolean isOpen) {
        global().requestForbidRaiseHand(isOpen);
    }

    @Override
    public void quickMuteAllStudentMic(boolean isOpen) {
        global().requestQuickMuteAllStudentMic(isOpen);
    }

    @Override
    public void requestKickOutUser(String userId) {
        global().requestKickOutUser(userId, false);
    }

    @Override
    public void requestDualTeacherKickOutUser(String userId) {
        global().requestKickOutUser(userId, false);
    }

    @Override
    public void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect interactionEffect, String fromUserId, String toUserId) {
        // Sends an interaction_effect broadcast whose type is the enum name; for STAR from a to b
        // the value is {type: STAR, from: a, to: b}.
        JsonObject value = new JsonObject();
        value.addProperty("type", interactionEffect.name());
        value.addProperty("from", fromUserId);
        value.addProperty("to", toUserId);
        sdkContext.getRoomServer().requestBroadcastSend("interaction_effect", value, false, true);
    }

    @Override
    public void requestAnnouncement() {
        sdkContext.getRoomServer().requestAnnouncement();
    }

    @Override
    public void requestAnnouncement(boolean changeNeedNotice) {
        sdkContext.getRoomServer().requestAnnouncement();
    }

    @Override
    public void requestAnnouncement(int id) {
        sdkContext.getRoomServer().requestAnnouncement();
    }

    @Override
    public LPError requestBroadcastCache(String key) {
        // The view model decides and returns the error; this method adds no check of its own.
        return global().requestBroadcastCache(key);
    }

    @Override
    public LPError sendBroadcast(String key, Object msg, boolean isCache) {
        // sendBroadcast also returns the view model's error as it stands.
        return global().sendBroadCast(key, msg, isCache);
    }

    @Override
    public void requestAuthPaintColor(Map<String, String> color) {
        global().requestAuthPaintColor(color);
    }

    /** gives the award and sends the room the users' award record */
    @Override
    public void requestAward(String key, HashMap<String, LPAwardUserInfo> users) {
        // Builds the interaction broadcast: type award, to the key, to_name only when the map
        // holds a user info for that key, and record holding the whole map.
        JsonObject value = new JsonObject();
        value.addProperty("type", "award");
        value.addProperty("to", key);
        // A null map or a key it lacks simply leaves out to_name; e.g. key u1 with users {u1: name
        // A} gives to: u1, to_name: A.
        LPAwardUserInfo info = users == null ? null : users.get(key);
        if (info != null) value.addProperty("to_name", info.name);
        // The record is the whole users map turned into JSON by Gson, not only the awarded user.
        value.add("record", LPJsonUtils.gson.toJsonTree(users));
        // The award broadcast goes under the interaction key with both flags true, while
        // interaction_effect passes false first.
        sdkContext.getRoomServer().requestBroadcastSend("interaction", value, true, true);
    }

    @Override
    public LPError changeRoomAnnouncement(int type, String title, String content) {
        return changeRoomAnnouncement(title, content);
    }

    @Override
    public LPError changeRoomAnnouncement(String title, String content) {
        // Role check first; the overload taking a type also comes through here.
        if (!isTeacherOrAssistant()) return noPermission();
        sdkContext.getRoomServer().changeRoomAnnouncement(content, null);
        return null;
    }

    @Override
    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel model) {
        global().sendPresenterUplinkLossRate(model);
    }

    /** invites (agree) the user on stage or withdraws the invitation */
    @Override
    public void sendSpeakInviteReq(String userId, boolean agree) {
        sdkContext.getSpeakQueueVM().sendSpeakInviteReq(userId, agree);
    }

    /** answers an invitation: 1 accept, 0 refuse */
    @Override
    public void sendSpeakInvite(int timeOut) {
        sdkContext.getSpeakQueueVM().sendSpeakInvite(timeOut);
    }

    @Override
    public Observable<IFreeCallResultModel> requestFreeCall() {
        return Observable.empty();
    }

    @Override
    public void sendGift(float count, int giftId) {
        // Sends a gift signal with count and gift_id; getObservableOfGift reads gift_id back from
        // the same signal name.
        JsonObject body = new JsonObject();
        body.addProperty("count", count);
        body.addProperty("gift_id", giftId);
        // count is a float, so a count of 3 goes out as 3.0.
        sdkContext.getRoomServer().sendSignal("gift", body);
    }

    /** after a class switch signal: logs in to the other room of the pair */
    @Override
    public void switchRoom(LPLaunchListener launchListener) {
        // Switching and reconnecting both run the context's relogin with the caller's listener.
        sdkContext.relogin(launchListener);
    }

    @Override
    public LPError loadMoreQuestions() {
        return global().requestPullQuestions();
    }

    @Override
    public boolean isHasMoreQuestions() {
        return global().isHasMoreQuestions();
    }

    @Override
    public void reconnect(LPLaunchListener launchListener) {
        sdkContext.relogin(launchListener);
    }

    @Override
    public LPConstants.SmallClassTemplateType getSmallClassTemplateType() {
        return sdkContext.getRoomInfo().smallClassTemplateType;
    }

    @Override
    public String getSmallClassUserPosition() {
        return null;
    }

    @Override
    public CustomColor getCustomColor() {
        // Custom colors come from the context's enter-room config rather than from room info.
        return sdkContext.getEnterRoomConfig().customColor;
    }

    @Override
    public void setRoomStatusListener(LPRoomStatusListener listener) {
        roomStatusListener = listener;
    }

    @Override
    public String getCustomizeTeacherLabel() {
        return sdkContext.getRoomInfo().customizeTeacherLabel;
    }

    @Override
    public String getCustomizeAssistantLabel() {
        return sdkContext.getRoomInfo().customizeAssistantLabel;
    }

    @Override
    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode roomLayoutMode) {
        // Layout requests, the layout stream and the last layout all go through the room-wide view
        // model.
        global().requestRoomLayoutSwitch(roomLayoutMode);
    }

    @Override
    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return global().getObservableOfRoomLayoutSwitch();
    }

    @Override
    public LPConstants.RoomLayoutMode getRoomLayoutSwitchSubscribe() {
        return global().getRoomLayoutSwitchSubscribe();
    }

    @Override
    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        return global().getObservableOfAdminAuth();
    }

    @Override
    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return global().getObservableOfForbidAllChatStatus();
    }

    /** leaves the room: speak queue, room-wide state, AV and servers are closed */
    @Override
    public void quitRoom() {
        // The flag is set before onDestroy, so a second call, even one made while onDestroy is
        // running, returns at once; isQuit is true from the first call on.
        if (quit) return;
        quit = true;
        sdkContext.onDestroy();
    }

    @Override
    public boolean isQuit() {
        return quit;
    }

    @Override
    public boolean isShowEvaluation() {
        return sdkContext.getRoomInfo().isShowEvaluation;
    }

    @Override
    public String getAVLogFilePath() {
        // Only a path in the app's cache directory is built; the File object does not create
        // av.log.
        return new java.io.File(sdkContext.getContext().getCacheDir(), "av.log").getAbsolutePath();
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate() {
        return global().getPublishSubjectOfDocViewUpdate();
    }

    @Override
    public void sendJSCommonRoomRequest(String param) {
        // The param string is sent as it stands inside a js_common_request signal body.
        JsonObject body = new JsonObject();
        body.addProperty("param", param);
        sdkContext.getRoomServer().sendSignal("js_common_request", body);
    }

    @Override
    public LPConstants.TemplateType getTemplateType() {
        // Maps by constant name: DEFAULT to DEFAULT and ONEONONE to ONEONONE. A
        // SmallClassTemplateType added without a TemplateType of the same name makes valueOf throw
        // IllegalArgumentException, and a null room template type throws at name().
        return LPConstants.TemplateType.valueOf(getSmallClassTemplateType().name());
    }

    @Override
    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed() {
        // The web server requests here take the room id as its decimal string, e.g. 12345 becomes
        // 12345.
        return sdkContext.getWebServer().requestIsCloudRecordAllowed(String.valueOf(getRoomId()));
    }

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return global().getObservableOfBlockedUser();
    }

    @Override
    public Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus() {
        return sdkContext.getWebServer().requestPlaybackProcessStatus(String.valueOf(getRoomId()));
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        return global().getPublishSubjectForbidChatSelf();
    }

    @Override
    public Observable<LPShortResult> requestRedPacketStudent() {
        return sdkContext.getWebServer().requestRedPacketStudent();
    }

    /** the rank list of a red packet: its int is the red packet's id, as for requestCloudRobRedPacket */
    @Override
    public Observable<LPShortResult> requestCloudRedPacketRankList(int user_id) {
        return sdkContext.getWebServer().requestCloudRedPacketRankList(user_id);
    }

    @Override
    public Observable<LPShortResult> requestCloudRobRedPacket(int id) {
        // Sends the red packet id together with the current user's number.
        return sdkContext.getWebServer().requestCloudRobRedPacket(id, getCurrentUser().getNumber());
    }

    /** the gifts sent in the room (sendGift's signal); the room names a gift by its id */
    @Override
    public Observable<IGiftModel> getObservableOfGift() {
        // Each gift signal becomes a lambda IGiftModel that reads gift_id as a string only when
        // asked, so a numeric 7 comes out as 7, and a signal without gift_id fails only at that
        // call.
        return sdkContext.getRoomServer().getObservableOfSignal("gift").map(json -> () -> json.get("gift_id").getAsString());
    }

    @Override
    public String getCustomerSupportDefaultExceptionMessage() {
        return "";
    }

    @Override
    public Observable<LPExpReportTaskModel> requestExpReportTask() {
        // The task id is stored as a side effect when the result is emitted, so it is set only
        // after a subscriber has run this request.
        return sdkContext.getWebServer().requestExpReportTask(String.valueOf(getRoomId()), getCurrentUser().getNumber())
                .map(result -> {
                    // result.data must be non-null here; its taskId becomes the id that
                    // requestExpReportProgress sends.
                    expReportTaskId = result.data.taskId;
                    return result.data;
                });
    }

    @Override
    public Observable<LPExpReportProgressModel> requestExpReportProgress() {
        // Before any task id is stored, this completes at once with no items instead of asking the
        // server.
        if (expReportTaskId == null) return Observable.empty();
        // Each progress call asks again with the stored id and emits only the result's data.
        return sdkContext.getWebServer().requestExpReportProgress(expReportTaskId).map(result -> result.data);
    }

    @Override
    public LPError sendQuestion(String content) {
        return global().sendQuestion(content);
    }

    @Override
    public void requestQuestionPub(LPQuestionPubTriggerModel triggerModel) {
        // Only the trigger's id and status are sent; the third argument is left null.
        sdkContext.getRoomServer().requestQuestionPub(triggerModel.id, triggerModel.status, null);
    }

    @Override
    public List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType() {
        return java.util.Collections.emptyList();
    }

    @Override
    public void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType interfaceType, String fromUserId) {
        // Broadcasts user_star_change with the sender id and the interface type by enum name.
        JsonObject value = new JsonObject();
        value.addProperty("from", fromUserId);
        value.addProperty("interfaceType", interfaceType.name());
        sdkContext.getRoomServer().requestBroadcastSend("user_star_change", value, true, true);
    }

    @Override
    public Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange() {
        // requestDualTeacherUserStarChange sends on the room server, but the star change stream is
        // read from the room-wide view model.
        return global().getDualTeacherInteraction();
    }

    @Override
    public Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect() {
        return global().getObservableOfDualTeacherInteractionEffect();
    }

    @Override
    public Observable<String> getObservableOfMuteAllMicInDualTeacher() {
        return global().getPublishSubjectMuteAllMic();
    }

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfRoomReload() {
        // Room reload and WebRTC change signals are both parsed whole into LPResRoomReloadModel.
        return sdkContext.getRoomServer().getObservableOfSignal("room_reload")
                .map(json -> LPJsonUtils.gson.fromJson(json, LPResRoomReloadModel.class));
    }

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfWebrtcChange() {
        return sdkContext.getRoomServer().getObservableOfSignal("webrtc_change")
                .map(json -> LPJsonUtils.gson.fromJson(json, LPResRoomReloadModel.class));
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        return sdkContext.getFeatureConfig();
    }
}
