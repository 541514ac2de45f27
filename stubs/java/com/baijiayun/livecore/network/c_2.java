// Stand-in for the live room's signalling server and its client (room server) (not served).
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
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Stand-in for the live room's signalling server and its web-socket client (the server is not
 * served). No network: the room lives in memory. Each request is handed back to everyone in the
 * room (here: this client) as a signal, with the sender's id filled in, the way the server relays
 * it; the server's own state is kept plainly (class started, users in the room, users on stage,
 * cached broadcasts, the announcement, whole-room and group chat forbids, questions, the pages' whiteboard shapes). A signal from another
 * participant or the server itself comes in through {@link #receive(String)}, the driver's
 * {@code room <json>} command: a JSON object whose "message_type" names the signal.
 */
public class c_2 implements RoomServer {

    private static volatile c_2 current;

    private final Gson gson = new Gson();
    private final Subject<JsonObject> signals = PublishSubject.<JsonObject>create().toSerialized();
    private final Subject<Integer> drops = PublishSubject.<Integer>create().toSerialized();
    private LPUserModel user;
    private LPRoomInfo roomInfo;
    private boolean connected;
    private boolean started;
    /** the room's current announcement (the last notice_change), the answer to its request */
    private JsonObject notice;
    private final Map<String, LPUserModel> users = new LinkedHashMap<>();
    private final Map<String, LPMediaModel> activeMedia = new LinkedHashMap<>();
    private final Map<String, JsonElement> broadcastCache = new HashMap<>();
    private final Map<String, JsonElement> customCastCache = new HashMap<>();
    private final Map<Integer, Long> groupForbid = new HashMap<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private String presenterId;
    // each page's shapes ("doc_id/page" -> shape id -> shape)
    private final Map<String, Map<String, JsonObject>> shapes = new HashMap<>();

    /**
     * Hands a signal into the room as another participant or the server would send it, e.g.
     * {"message_type":"class_start"}, {"message_type":"user_in","user":{"id":"9","name":"T","type":"Teacher"}}.
     *
     * @return false when no client is connected to a room
     */
    public static boolean receive(String json) {
        c_2 server = current;
        if (server == null || !server.connected) return false;
        server.handleIncoming(JsonParser.parseString(json).getAsJsonObject());
        return true;
    }

    /** the server drops the current client's connection (the driver's {@code drop}); the client hears it */
    public static boolean drop() {
        c_2 server = current;
        if (server == null || !server.connected) return false;
        server.disconnect();
        server.drops.onNext(0);
        return true;
    }

    @Override
    public Observable<Integer> getObservableOfDisconnect() {
        return drops;
    }

    /** the room server the current room is connected to, or null */
    public static c_2 getCurrent() {
        return current;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isClassStarted() {
        return started;
    }

    private synchronized void handleIncoming(JsonObject json) {
        String type = json.has("message_type") ? json.get("message_type").getAsString() : "";
        switch (type) {
            case "class_start":
                started = true;
                break;
            case "class_end":
                started = false;
                break;
            case "user_in": {
                LPUserModel in = gson.fromJson(json.getAsJsonObject("user"), LPUserModel.class);
                if (in != null && in.userId != null) {
                    users.put(in.userId, in);
                    emit(json);
                    emitUserCount();
                    return;
                }
                break;
            }
            case "user_out": {
                String userId = json.has("user_id") ? json.get("user_id").getAsString() : null;
                if (userId != null && users.remove(userId) != null) {
                    activeMedia.remove(userId);
                    emit(json);
                    emitUserCount();
                    return;
                }
                break;
            }
            case "media_publish": {
                LPMediaModel media = gson.fromJson(json, LPMediaModel.class);
                if (media.user != null) {
                    updateActive(media);
                }
                break;
            }
            case "notice_change":
                notice = json;
                break;
            case "broadcast_receive":
                if (json.has("key") && json.has("cache") && json.get("cache").getAsBoolean()) {
                    broadcastCache.put(json.get("key").getAsString(), json.get("value"));
                }
                break;
            default:
                keepShape(type, json);
                break;
        }
        emit(json);
    }

    private static String page(JsonObject json) {
        return (json.has("doc_id") ? json.get("doc_id").getAsString() : "") + "/"
                + (json.has("page") ? json.get("page").getAsInt() : 0);
    }

    /** the server keeps the pages' shapes: added, changed and erased (the tag: the erased ids, comma-joined) */
    private synchronized void keepShape(String type, JsonObject json) {
        if (json == null) return;
        Map<String, JsonObject> page = shapes.get(page(json));
        if (page == null) {
            page = new LinkedHashMap<>();
            shapes.put(page(json), page);
        }
        if (("shape_add".equals(type) || "shape_update".equals(type)) && json.has("shape")) {
            JsonObject shape = json.getAsJsonObject("shape");
            if (shape.has("id")) page.put(shape.get("id").getAsString(), shape);
        } else if ("shape_del".equals(type) && json.has("tag")) {
            for (String id : json.get("tag").getAsString().split(",")) page.remove(id);
        }
    }

    /** a page's shapes, as the answer to a page's request */
    private synchronized JsonObject shapesOf(JsonObject request) {
        JsonObject body = new JsonObject();
        body.add("doc_id", request.get("doc_id"));
        body.add("page", request.get("page"));
        JsonArray list = new JsonArray();
        Map<String, JsonObject> page = shapes.get(page(request));
        if (page != null) {
            for (JsonObject shape : page.values()) list.add(shape);
        }
        body.add("shapes", list);
        return body;
    }

    private void emit(JsonObject json) {
        signals.onNext(json);
    }

    private JsonObject signal(String type) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", type);
        if (user != null) {
            json.addProperty("user_id", user.userId);
            json.addProperty("from", user.userId);
        }
        if (roomInfo != null) {
            json.addProperty("class_id", String.valueOf(roomInfo.roomId));
        }
        return json;
    }

    private void send(String type, JsonObject body) {
        JsonObject json = signal(type);
        if (body != null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                json.add(e.getKey(), e.getValue());
            }
        }
        emit(json);
    }

    private void emitUserCount() {
        JsonObject body = new JsonObject();
        body.addProperty("user_count", users.size());
        send("user_count_change", body);
    }

    private void updateActive(LPMediaModel media) {
        String id = media.user.userId;
        if (media.audioOn || media.videoOn) {
            activeMedia.put(id, media);
        } else {
            activeMedia.remove(id);
        }
    }

    private <T> Observable<T> typed(String type, Class<T> clazz) {
        return getObservableOfSignal(type).map(json -> gson.fromJson(json, clazz));
    }

    private Observable<LPJsonModel> json(String type) {
        return getObservableOfSignal(type).map(LPJsonModel::new);
    }

    /**
     * This stub logs in with no network and no check of the room or the user: code is always 0,
     * and the user joins the in-memory room it shares with getCurrent, receive and drop.
     */
    @Override
    public synchronized Observable<LPResRoomLoginModel> login(LPRoomInfo roomInfo, LPUserModel user) {
        this.roomInfo = roomInfo;
        this.user = user;
        connected = true;
        current = this;
        users.put(user.userId, user);
        LPResRoomLoginModel login = new LPResRoomLoginModel();
        login.classId = String.valueOf(roomInfo.roomId);
        login.userId = user.userId;
        login.started = started;
        login.userCount = users.size();
        login.code = 0;
        return Observable.just(login);
    }

    /** closes the connection; the room's state stays for a following login */
    public synchronized void disconnect() {
        connected = false;
    }

    @Override
    public Observable<JsonObject> getObservableOfSignal(String messageType) {
        return signals.filter(json -> json.has("message_type") && messageType.equals(json.get("message_type").getAsString()));
    }

    @Override
    public void sendSignal(String messageType, JsonObject body) {
        if ("shape_all_req".equals(messageType)) {
            send("shape_all_res", shapesOf(body));
            return;
        }
        keepShape(messageType, body);
        send(messageType, body);
    }

    @Override public Observable<LPResRoomUserInModel> getObservableOfUserIn() { return typed("user_in", LPResRoomUserInModel.class); }
    @Override public Observable<LPResRoomUserOutModel> getObservableOfUserOut() { return typed("user_out", LPResRoomUserOutModel.class); }
    @Override public Observable<LPResRoomUserCountModel> getObservableOfUserCountChange() { return typed("user_count_change", LPResRoomUserCountModel.class); }
    @Override public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() { return typed("notice_change", LPResRoomNoticeModel.class); }
    @Override public Observable<LPResRoomNoticeModel> getObservableOfNotice() { return typed("notice", LPResRoomNoticeModel.class); }
    @Override public Observable<LPJsonModel> getObservableOfQuizRes() { return json("quiz_res"); }
    @Override public Observable<LPRoomForbidChatModel> getObservableOfForbidChat() { return typed("message_forbid", LPRoomForbidChatModel.class); }
    @Override public Observable<LPResRoomUserStateModel> getObservableOfUserState() { return typed("user_state_res", LPResRoomUserStateModel.class); }
    @Override public Observable<LPRoomRollCallModel> getObservableOfRollCall() { return typed("roll_call", LPRoomRollCallModel.class); }
    @Override public Observable<LPResRoomClassStartModel> getObservableOfClassStart() { return typed("class_start", LPResRoomClassStartModel.class); }
    @Override public Observable<LPResRoomClassEndModel> getObservableOfClassEnd() { return typed("class_end", LPResRoomClassEndModel.class); }
    @Override public Observable<LPResRoomDebugModel> getObservableOfCommandReceive() { return typed("command_receive", LPResRoomDebugModel.class); }
    @Override public Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict() { return typed("login_conflict", LPResRoomLoginConflictModel.class); }
    @Override public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() { return typed("speak_invite_req", LPSpeakInviteModel.class); }
    @Override public Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch() { return typed("class_switch", LPResRoomClassSwitchModel.class); }
    @Override public Observable<LPResRoomForbidListModel> getObservableOfForbidList() { return typed("message_forbid_list_res", LPResRoomForbidListModel.class); }
    @Override public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() { return typed("blocked_user", LPResRoomBlockedUserModel.class); }
    @Override public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() { return typed("question_pull_res", LPQuestionPullResModel.class); }
    @Override public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() { return typed("question_send_res", LPQuestionSendModel.class); }
    @Override public Observable<LPQuestionPubModel> getObservableOfQuestionPub() { return typed("question_pub", LPQuestionPubModel.class); }
    @Override public Observable<LPQuestionForbidResModel> getObservableOfQuestionForbidRes() { return typed("question_forbid_res", LPQuestionForbidResModel.class); }
    @Override public Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing() { return typed("cloud_record_start_processing", LPResRoomCloudRecordStartProcessingModel.class); }
    @Override public Observable<LPAnswerModel> getObservableOfAnswerStart() { return typed("answer_start", LPAnswerModel.class); }
    @Override public Observable<LPAnswerModel> getObservableOfAnswerUpdate() { return typed("answer_update", LPAnswerModel.class); }
    @Override public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() { return typed("answer_end", LPAnswerEndModel.class); }
    @Override public Observable<LPJsonModel> getObservableOfAnswerPullRes() { return json("answer_pull_res"); }
    @Override public Observable<LPResRoomForbidChatAllModel> getObservableOfForbidChatAll() { return typed("message_forbid_all_res", LPResRoomForbidChatAllModel.class); }
    @Override public Observable<LPResRoomForbidAllModel> getObservableOfForbidAll() { return typed("message_forbid_all", LPResRoomForbidAllModel.class); }
    @Override public Observable<LPJsonModel> getObservableOfBroadcastReceive() { return json("broadcast_receive"); }
    @Override public Observable<LPJsonModel> getObservableOfBroadcastCache() { return json("broadcast_cache_res"); }
    @Override public Observable<LPJsonModel> getObservableOfCustomCastReceive() { return json("custom_cast_receive"); }
    @Override public Observable<LPJsonModel> getObservableOfCustomCastCache() { return json("custom_cast_cache_res"); }
    @Override public Observable<LPMediaModel> getObservableOfMediaPublish() { return typed("media_publish", LPMediaModel.class); }
    @Override public Observable<LPMediaModel> getObservableOfMediaPublishDeny() { return typed("media_publish_deny", LPMediaModel.class); }
    @Override public Observable<LPMediaModel> getObservableOfMediaRepublishDeny() { return typed("media_republish_deny", LPMediaModel.class); }
    @Override public Observable<LPResRoomActiveUserListModel> getObservableOfUserActive() { return typed("user_active_res", LPResRoomActiveUserListModel.class); }
    @Override public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply() { return typed("speak_apply", LPResRoomStuSpeakApplyModel.class); }
    @Override public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny() { return typed("speak_apply_deny", LPResRoomStuSpeakApplyModel.class); }
    @Override public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes() { return typed("speak_apply_res", LPResRoomMediaControlModel.class); }
    @Override public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyResResult() { return typed("speak_apply_res_result", LPResRoomMediaControlModel.class); }
    @Override public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl() { return typed("media_remote_control", LPResRoomMediaControlModel.class); }
    @Override public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControlDeny() { return typed("media_remote_control_deny", LPResRoomMediaControlModel.class); }
    @Override public Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth() { return typed("student_drawing_auth", LPReRoomStudentAuthModel.class); }
    @Override public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() { return typed("presenter_change", LPPresenterChangeModel.class); }

    /**
     * The number argument is ignored in this stub: the answer is always a user_state_res carrying
     * an empty user_state object, not the state of the user asked about.
     */
    @Override
    public void requestUserState(String number) {
        JsonObject body = new JsonObject();
        body.add("user_state", new JsonObject());
        send("user_state_res", body);
    }

    @Override
    public synchronized void requestForbidChatAll(int groupId) {
        JsonObject body = new JsonObject();
        Long whole = groupForbid.get(0);
        Long group = groupForbid.get(groupId);
        body.addProperty("super_duration", whole == null ? 0 : whole);
        body.addProperty("duration", group == null ? 0 : group);
        send("message_forbid_all_res", body);
    }

    /**
     * An empty body in this stub: no quiz request goes out and no quiz_res signal ever follows,
     * whereas the SDK's client sends the request to the room server.
     */
    @Override
    public void sendQuizReq(String number) {
    }

    @Override
    public synchronized void requestBroadcastCache(String key) {
        if (!broadcastCache.containsKey(key)) return;
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        body.add("value", broadcastCache.get(key));
        send("broadcast_cache_res", body);
    }

    @Override
    public synchronized void requestCustomCastCache(String key) {
        if (!customCastCache.containsKey(key)) return;
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        body.add("value", customCastCache.get(key));
        send("custom_cast_cache_res", body);
    }

    /**
     * The isGlobal flag is ignored in this stub: the broadcast only reaches this client's own
     * signal stream, and a cached value is kept only as long as this server object lives.
     */
    @Override
    public synchronized void requestBroadcastSend(String key, JsonElement value, boolean cache, boolean isGlobal) {
        if (cache) broadcastCache.put(key, value == null ? JsonNull.INSTANCE : value);
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        body.add("value", value);
        send("broadcast_receive", body);
    }

    @Override
    public synchronized void requestCustomCastSend(String key, JsonObject value, boolean cache, boolean isGlobal) {
        if (cache) customCastCache.put(key, value == null ? JsonNull.INSTANCE : value);
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        body.add("value", value);
        send("custom_cast_receive", body);
    }

    /**
     * An empty body in this stub: the class's start and end times are dropped rather than sent to
     * the room server.
     */
    @Override
    public void sendClassTime(long startTime, long endTime) {
    }

    @Override
    public void requestStudentPPTAuth(boolean auth, LPResRoomStudentPPTAuthModel model) {
        send("student_ppt_auth", gson.toJsonTree(model).getAsJsonObject());
    }

    /**
     * The auth flag is ignored in this stub, as it is in requestStudentPPTAuth: only the model is
     * relayed, and no drawing permission is kept.
     */
    @Override
    public void requestStudentDrawingAuth(boolean auth, LPReRoomStudentAuthModel model) {
        send("student_drawing_auth", gson.toJsonTree(model).getAsJsonObject());
    }

    @Override
    public void responseRollCall() {
        send("roll_call_res", null);
    }

    @Override
    public void requestForbidChat(LPUserModel from, LPUserModel to, long duration) {
        JsonObject body = new JsonObject();
        body.add("from", gson.toJsonTree(from));
        body.add("to", gson.toJsonTree(to));
        body.addProperty("duration", duration);
        send("message_forbid", body);
    }

    @Override
    public synchronized void requestForbidAll(LPUserModel from, int groupId, int duration) {
        groupForbid.put(groupId, (long) duration);
        JsonObject body = new JsonObject();
        body.addProperty("group", groupId);
        body.addProperty("duration", duration);
        send("message_forbid_all", body);
    }

    /**
     * This stub always answers with an empty userList, because the single-user forbids sent
     * through requestForbidChat are relayed but never kept.
     */
    @Override
    public void requestForbidList() {
        JsonObject body = new JsonObject();
        body.add("userList", new JsonArray());
        send("message_forbid_list_res", body);
    }

    /**
     * This stub answers at once with a fixed status of 1 rather than waiting on any server-side
     * processing.
     */
    @Override
    public void requestCloudRecordStartProcessing() {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        send("cloud_record_start_processing", body);
    }

    @Override
    public synchronized void requestUserActive() {
        JsonObject body = new JsonObject();
        JsonArray list = new JsonArray();
        for (LPMediaModel media : activeMedia.values()) {
            JsonObject u = gson.toJsonTree(media.user).getAsJsonObject();
            u.addProperty("audio_on", media.audioOn);
            u.addProperty("video_on", media.videoOn);
            list.add(u);
        }
        body.add("user_list", list);
        if (presenterId != null) body.addProperty("presenter_id", presenterId);
        send("user_active_res", body);
    }

    /**
     * The userType and params arguments are ignored in this stub, and in the overload below:
     * recording becomes a cached cloud_record broadcast whose status is 1 for Recording, 0 for
     * Stopped and 2 for any other status.
     */
    @Override
    public void requestRecordCourse(boolean start, LPConstants.LPUserType userType, Map<String, Object> params) {
        requestRecordCourse(start ? LPConstants.CloudRecordStatus.Recording : LPConstants.CloudRecordStatus.Stopped, userType, params);
    }

    @Override
    public void requestRecordCourse(LPConstants.CloudRecordStatus status, LPConstants.LPUserType userType, Map<String, Object> params) {
        JsonObject value = new JsonObject();
        value.addProperty("status", status == LPConstants.CloudRecordStatus.Recording ? 1
                : status == LPConstants.CloudRecordStatus.Stopped ? 0 : 2);
        requestBroadcastSend("cloud_record", value, true, true);
    }

    /**
     * The addToBlackList flag is ignored in this stub, so no block list is kept. Kicking another
     * user becomes a local user_out for that user; only a kick of this client's own user, or a
     * call made before login, comes back as a logout command_receive.
     */
    @Override
    public void requestKickOutUser(String userId, boolean addToBlackList) {
        JsonObject data = new JsonObject();
        data.addProperty("command_type", "logout");
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("to", userId);
        if (user != null && userId != null && !userId.equals(user.userId)) {
            // the kicked user leaves; the others see the user go
            JsonObject out = new JsonObject();
            out.addProperty("message_type", "user_out");
            out.addProperty("user_id", userId);
            handleIncoming(out);
            return;
        }
        send("command_receive", body);
    }

    private JsonObject category() {
        JsonObject category = new JsonObject();
        category.addProperty("total", questions.size());
        return category;
    }

    /**
     * In this stub forbidStatus is always false, whatever question forbids were sent. The page is
     * cut from the questions kept in memory: page 1 at 10 per page gives indexes 10 to 19.
     */
    @Override
    public synchronized void requestQuestionPullReq(LPQuestionPullReqModel model) {
        JsonObject body = new JsonObject();
        JsonArray list = new JsonArray();
        int from = Math.max(0, model.page * model.countPerPage);
        for (int i = from; i < questions.size() && i < from + model.countPerPage; i++) {
            list.add(questions.get(i));
        }
        body.add("list", list);
        body.addProperty("forbidStatus", false);
        body.add("lpQuestionCategoryModel", category());
        send("question_pull_res", body);
    }

    @Override
    public synchronized void requestQuestionSend(LPUserModel from, String content) {
        String id = String.valueOf(questions.size() + 1);
        JsonObject item = new JsonObject();
        JsonObject listItem = new JsonObject();
        listItem.addProperty("content", content);
        listItem.add("from", gson.toJsonTree(from));
        listItem.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray itemList = new JsonArray();
        itemList.add(listItem);
        item.addProperty("id", id);
        item.addProperty("status", 0);
        item.add("itemList", itemList);
        questions.add(item);
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("status", 0);
        body.addProperty("content", content);
        body.add("from", gson.toJsonTree(from));
        body.addProperty("time", System.currentTimeMillis() / 1000);
        body.add("lpQuestionCategoryModel", category());
        send("question_send_res", body);
    }

    @Override
    public synchronized void requestQuestionPub(String questionId, int status, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("id", questionId);
        body.addProperty("status", status);
        JsonArray list = new JsonArray();
        if (content != null) {
            JsonObject listItem = new JsonObject();
            listItem.addProperty("content", content);
            listItem.add("from", gson.toJsonTree(user));
            list.add(listItem);
        }
        body.add("content", list);
        body.add("categoryModel", category());
        send("question_pub", body);
    }

    @Override
    public void sendSpeakInviteRes(int response) {
        JsonObject body = new JsonObject();
        body.addProperty("accept", response);
        body.addProperty("to", user == null ? null : user.userId);
        send("speak_invite_res", body);
    }

    @Override
    public void sendSpeakInviteReq(LPSpeakInviteModel model) {
        send("speak_invite_req", gson.toJsonTree(model).getAsJsonObject());
    }

    /**
     * fromUserId is ignored in this stub: the sender comes only from the logged-in user that send
     * adds.
     */
    @Override
    public void sendAnswerResponse(LPReRoomAnswerSendModel model, String fromUserId, String toUserId) {
        JsonObject body = gson.toJsonTree(model).getAsJsonObject();
        body.addProperty("to", toUserId);
        send("answer_send", body);
    }

    @Override
    public void requestStuSpeakApply(LPUserModel user) {
        JsonObject body = new JsonObject();
        body.add("from", gson.toJsonTree(user));
        send("speak_apply", body);
    }

    @Override
    public void responseStuSpeakApply(LPUserModel applicant, boolean agree) {
        JsonObject body = new JsonObject();
        body.add("user", gson.toJsonTree(applicant));
        body.addProperty("speak_state", agree ? 0 : 1);
        body.addProperty("audio_on", agree);
        body.addProperty("video_on", false);
        send("speak_apply_res", body);
    }

    @Override
    public void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel model) {
        send("media_remote_control", gson.toJsonTree(model).getAsJsonObject());
    }

    @Override
    public synchronized void requestSwitchPresenter(String userId) {
        presenterId = userId;
        JsonObject body = new JsonObject();
        body.addProperty("presenter_id", userId);
        send("presenter_change", body);
    }

    @Override
    public void sendRemoteControl(String userId, boolean audioOn, boolean videoOn) {
        JsonObject body = new JsonObject();
        body.addProperty("to", userId);
        body.addProperty("audio_on", audioOn);
        body.addProperty("video_on", videoOn);
        send("media_remote_control_res", body);
    }

    /**
     * An empty body in this stub: the requested recording resolution is neither sent nor kept.
     */
    @Override
    public void requestCloudRecordChangeResolution(String userId, int width, int height) {
    }

    @Override
    public synchronized void requestMediaPublish(LPMediaModel model) {
        if (model.user != null) updateActive(model);
        send("media_publish", gson.toJsonTree(model).getAsJsonObject());
    }

    @Override
    public synchronized void requestClassStart() {
        started = true;
        send("class_start", null);
    }

    @Override
    public synchronized void requestClassEnd() {
        started = false;
        send("class_end", null);
    }

    @Override
    public synchronized void requestAnnouncement() {
        JsonObject body = notice == null ? new JsonObject() : notice.deepCopy();
        body.remove("message_type");
        send("notice", body);
    }

    @Override
    public synchronized void changeRoomAnnouncement(String content, String link) {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        body.addProperty("link", link);
        notice = body;
        send("notice_change", body);
    }
}
