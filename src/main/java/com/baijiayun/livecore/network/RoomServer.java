/*
 * Room signalling contract used by the live core. A client logs in first; after that, incoming
 * signals arrive as typed RxJava streams, one per message kind, and outgoing messages are void
 * calls. Requests return nothing, so any answer arrives only on a stream. Many names pair a
 * request with its answer stream, such as requestForbidList with getObservableOfForbidList,
 * requestUserActive with getObservableOfUserActive and requestQuestionPullReq with
 * getObservableOfQuestionPullRes. Signals without their own model come as LPJsonModel, or as raw
 * JSON keyed by message type through getObservableOfSignal and sendSignal, which is how PPTView
 * sends page_change.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPresenterChangeModel;
import com.baijiayun.livecore.models.LPQuestionForbidResModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassSwitchModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidChatAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomRollCallModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Client of the live room's signalling server: each getObservableOf… is a stream of one kind of
 * signal, each request… / send… a message to the server.
 */
public interface RoomServer {

    /** logs the user in to the room; the login answer comes on the stream */
    Observable<LPResRoomLoginModel> login(LPRoomInfo roomInfo, LPUserModel user);

    /** the server dropped the connection; the client may log in again */
    Observable<Integer> getObservableOfDisconnect();

    /** every signal of one message type, as JSON */
    Observable<JsonObject> getObservableOfSignal(String messageType);

    /** sends a signal of the given message type with the sender's id to the room */
    void sendSignal(String messageType, JsonObject body);

    /**
     * User presence: enter events carry the whole user, while leave events carry only the common
     * user_id.
     */
    Observable<LPResRoomUserInModel> getObservableOfUserIn();
    Observable<LPResRoomUserOutModel> getObservableOfUserOut();
    Observable<LPResRoomUserCountModel> getObservableOfUserCountChange();
    /**
     * Both announcement streams carry LPResRoomNoticeModel; by name, requestAnnouncement and
     * changeRoomAnnouncement are the matching requests.
     */
    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();
    Observable<LPResRoomNoticeModel> getObservableOfNotice();
    /**
     * Quiz results come as untyped LPJsonModel; by name, sendQuizReq is the request.
     */
    Observable<LPJsonModel> getObservableOfQuizRes();
    /**
     * Per-user chat forbids; LPRoomForbidChatModel documents that a duration of 0 lifts one.
     */
    Observable<LPRoomForbidChatModel> getObservableOfForbidChat();
    /**
     * User state, by name the answer to requestUserState; its forbid duration sits two levels
     * down, and either level may be null.
     */
    Observable<LPResRoomUserStateModel> getObservableOfUserState();
    Observable<LPRoomRollCallModel> getObservableOfRollCall();
    Observable<LPResRoomClassStartModel> getObservableOfClassStart();
    Observable<LPResRoomClassEndModel> getObservableOfClassEnd();
    /**
     * Debug commands arrive with raw JSON data and string sender and receiver ids.
     */
    Observable<LPResRoomDebugModel> getObservableOfCommandReceive();
    /**
     * Fires when another login clashed with this one; getConflictEndType gives the end type.
     */
    Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict();
    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();
    Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch();
    /**
     * By name, the answer to requestForbidList, listing the forbidden users.
     */
    Observable<LPResRoomForbidListModel> getObservableOfForbidList();
    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();
    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();
    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();
    Observable<LPQuestionPubModel> getObservableOfQuestionPub();
    Observable<LPQuestionForbidResModel> getObservableOfQuestionForbidRes();
    /**
     * Answer to requestCloudRecordStartProcessing, holding only a status.
     */
    Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing();
    /**
     * Answer-sheet life cycle: start and update share LPAnswerModel, end has its own model, and
     * the pull answer is raw LPJsonModel.
     */
    Observable<LPAnswerModel> getObservableOfAnswerStart();
    Observable<LPAnswerModel> getObservableOfAnswerUpdate();
    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();
    Observable<LPJsonModel> getObservableOfAnswerPullRes();
    /**
     * Two forbid-all streams: a chat-wide one with two durations, and a per-group one carrying a
     * group and a duration.
     */
    Observable<LPResRoomForbidChatAllModel> getObservableOfForbidChatAll();
    Observable<LPResRoomForbidAllModel> getObservableOfForbidAll();
    /**
     * Broadcast and custom-cast each have a live stream and a cache stream; by name, the cache
     * streams answer requestBroadcastCache and requestCustomCastCache for a key.
     */
    Observable<LPJsonModel> getObservableOfBroadcastReceive();
    Observable<LPJsonModel> getObservableOfBroadcastCache();
    Observable<LPJsonModel> getObservableOfCustomCastReceive();
    Observable<LPJsonModel> getObservableOfCustomCastCache();
    /**
     * A media publish and its two denials, all as LPMediaModel, the same type requestMediaPublish
     * sends.
     */
    Observable<LPMediaModel> getObservableOfMediaPublish();
    Observable<LPMediaModel> getObservableOfMediaPublishDeny();
    Observable<LPMediaModel> getObservableOfMediaRepublishDeny();
    /**
     * Answer to requestUserActive: the presenter id and the active users, each with extra streams
     * in ext_media.
     */
    Observable<LPResRoomActiveUserListModel> getObservableOfUserActive();
    /**
     * Speak applications and their denials both carry the applying user in from.
     */
    Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply();
    Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny();
    /**
     * Speak-apply results and remote media control share LPResRoomMediaControlModel, where
     * speak_state 0 counts as agreed.
     */
    Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes();
    Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyResResult();
    Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl();
    Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControlDeny();
    /**
     * Drawing-auth updates carry the student list from students_paint_auth, the same model that
     * requestStudentDrawingAuth sends.
     */
    Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth();
    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();

    void requestUserState(String number);
    void requestForbidChatAll(int groupId);
    void sendQuizReq(String number);
    void requestBroadcastCache(String key);
    void requestCustomCastCache(String key);
    /**
     * The key is the same one the cache request and cache stream use; broadcast takes any
     * JsonElement, while custom-cast takes only a JsonObject.
     */
    void requestBroadcastSend(String key, JsonElement value, boolean cache, boolean isGlobal);
    void requestCustomCastSend(String key, JsonObject value, boolean cache, boolean isGlobal);
    void sendClassTime(long startTime, long endTime);
    /**
     * Each of these two sends an auth flag together with a model holding the student list.
     */
    void requestStudentPPTAuth(boolean auth, LPResRoomStudentPPTAuthModel model);
    void requestStudentDrawingAuth(boolean auth, LPReRoomStudentAuthModel model);
    void responseRollCall();
    /**
     * Room-level forms of ChatServer's forbid calls, without a room id.
     */
    void requestForbidChat(LPUserModel from, LPUserModel to, long duration);
    void requestForbidAll(LPUserModel from, int groupId, int duration);
    void requestForbidList();
    void requestCloudRecordStartProcessing();
    void requestUserActive();
    /**
     * Two overloads, one taking a start-or-stop flag and one a CloudRecordStatus; params is a free
     * map of extra fields.
     */
    void requestRecordCourse(boolean start, LPConstants.LPUserType userType, Map<String, Object> params);
    void requestRecordCourse(LPConstants.CloudRecordStatus status, LPConstants.LPUserType userType, Map<String, Object> params);
    void requestKickOutUser(String userId, boolean addToBlackList);
    /**
     * Question flow: a pull request asks for a list, send posts a question from a user, and pub
     * changes one question by id with a status and content.
     */
    void requestQuestionPullReq(LPQuestionPullReqModel model);
    void requestQuestionSend(LPUserModel from, String content);
    void requestQuestionPub(String questionId, int status, String content);
    /**
     * Speak invitation: the request carries an LPSpeakInviteModel, and the reply is an int code.
     */
    void sendSpeakInviteRes(int response);
    void sendSpeakInviteReq(LPSpeakInviteModel model);
    /**
     * The model also has a toUserId field, and explicit sender and receiver ids are passed
     * alongside it.
     */
    void sendAnswerResponse(LPReRoomAnswerSendModel model, String fromUserId, String toUserId);
    /**
     * Speak application: the request carries the applying user, and the response carries that user
     * with an agree flag.
     */
    void requestStuSpeakApply(LPUserModel user);
    void responseStuSpeakApply(LPUserModel user, boolean agree);
    /**
     * Remote control can be sent as a full media-control model or as a user id with audio and
     * video flags.
     */
    void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel model);
    void requestSwitchPresenter(String userId);
    void sendRemoteControl(String userId, boolean audioOn, boolean videoOn);
    /**
     * Asks for a cloud-record resolution for one user, as a width and a height.
     */
    void requestCloudRecordChangeResolution(String userId, int width, int height);
    /** the current user's audio/video state for the room */
    void requestMediaPublish(LPMediaModel model);
    void requestClassStart();
    void requestClassEnd();
    void requestAnnouncement();
    void changeRoomAnnouncement(String content, String link);
}
