/*
 * Gives the class tool windows their streams and sends their requests. Web page, timer, answer
 * sheet, component destroy and snippet view update streams are forwarded from the room-wide view
 * model. Answer racer and snippet streams are read directly from room server signals and parsed by
 * Gson into their model classes. Requests either broadcast through the room server (snippet view
 * update, plus a cache request for the last one) or send a signal. Each signal's JSON body is
 * built here, either field by field or from the whole model.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.google.gson.JsonObject;
import com.baijiayun.livecore.models.LPUserModel;

import io.reactivex.Observable;

/**
 * Class tools (answer sheet, timer, web page, snippet views): the room-wide view model's streams and
 * requests for the tool windows.
 */
public class LPToolBoxViewModel extends LPBaseViewModel implements ToolBoxVM {

    /**
     * One key serves both the broadcast send and the cache request, so the cache request asks for
     * what was broadcast under the same name.
     */
    private static final String SNIPPET_VIEW_UPDATE = "snippet_view_update";

    public LPToolBoxViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    /**
     * Forwarded streams and state are looked up on the room-wide view model at call time, not kept
     * in this class.
     */
    private LPGlobalViewModel global() {
        return getLPSDKContext().getGlobalVM();
    }

    @Override
    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return global().getObservableOfWebPageInfo();
    }

    @Override
    public LPWebPageInfoModel getWebPageInfo() {
        return global().getWebPageInfo();
    }

    @Override
    public Observable<LPTimerModel> getObservableOfTimerStart() {
        return global().getObservableOfTimerStart();
    }

    @Override
    public Observable<LPDataUserModel> getObservableOfTimerRevoke() {
        return global().getObservableOfTimerRevoke();
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return global().getObservableOfAnswerStart();
    }

    @Override
    public Observable<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return global().getObservableOfComponentDestroy();
    }

    @Override
    public void requestSnippetViewUpdate(LPDocViewUpdateModel model) {
        // The current user's id is written into the caller's model before sending, overwriting
        // whatever it held. This way the broadcast always carries the sender's id.
        model.userId = getLPSDKContext().getCurrentUser().getUserId();
        getLPSDKContext().getRoomServer().requestBroadcastSend(SNIPPET_VIEW_UPDATE, LPJsonUtils.toJsonObject(model), true, true);
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate() {
        return global().getPublishSubjectOfSnippetViewUpdate();
    }

    @Override
    public void requestSnippetViewUpdateCache() {
        // Asks the room server for the cached broadcast under the same key used by
        // requestSnippetViewUpdate.
        getLPSDKContext().getRoomServer().requestBroadcastCache(SNIPPET_VIEW_UPDATE);
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache() {
        return global().getPublishSubjectOfSnippetViewUpdateCache();
    }

    /**
     * Generic signal reader: each call maps the named signal's JSON to a new instance of clazz
     * with the shared Gson. A payload Gson cannot map raises an error on the stream, which ends it
     * for that subscriber.
     */
    private <T> Observable<T> signal(String type, Class<T> clazz) {
        return getLPSDKContext().getRoomServer().getObservableOfSignal(type).map(json -> LPJsonUtils.gson.fromJson(json, clazz));
    }

    @Override
    public Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart() {
        return signal("answer_racer_start", LPAnswerRacerStartModel.class);
    }

    @Override
    public Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd() {
        return signal("answer_racer_end", LPAnswerRacerEndModel.class);
    }

    @Override
    public Observable<LPSnippetPublishModel> getObservableOfSnippetPublish() {
        return signal("snippet_publish", LPSnippetPublishModel.class);
    }

    /** asks for the state of the published snippet; "nothing published" comes back inactive */
    @Override
    public void requestSnippetPullReq(LPSnippetPullReqModel model) {
        JsonObject body = new JsonObject();
        // nothing published: no snippet id
        body.addProperty("id", "");
        body.addProperty("isActive", false);
        getLPSDKContext().getRoomServer().sendSignal("snippet_pull_res", body);
    }

    @Override
    public Observable<LPSnippetPullResModel> getObservableOfSnippetPullRes() {
        return signal("snippet_pull_res", LPSnippetPullResModel.class);
    }

    @Override
    public void requestSnippetParticipate(LPSnippetSubmitModel model) {
        getLPSDKContext().getRoomServer().sendSignal("snippet_participate", LPJsonUtils.toJsonObject(model));
    }

    @Override
    public void requestAnswerRacerParticipate(IUserModel user) {
        JsonObject body = new JsonObject();
        // The whole user model is serialized under "user", the same member the participate stream
        // below reads back.
        body.add("user", LPJsonUtils.toJsonObject(user));
        getLPSDKContext().getRoomServer().sendSignal("answer_racer_participate", body);
    }

    @Override
    public void requestAnswerRacerStart(int prepareTime) {
        JsonObject body = new JsonObject();
        body.addProperty("prepareTime", prepareTime);
        getLPSDKContext().getRoomServer().sendSignal("answer_racer_start", body);
    }

    @Override
    public void requestAnswerRacerEnd(boolean isRevoke, IUserModel winner) {
        JsonObject body = new JsonObject();
        body.addProperty("isRevoke", isRevoke);
        // winner is optional; with null the body has no winner key at all, rather than a JSON
        // null.
        if (winner != null) body.add("winner", LPJsonUtils.toJsonObject(winner));
        getLPSDKContext().getRoomServer().sendSignal("answer_racer_end", body);
    }

    @Override
    public Observable<LPUserModel> getObservableOfAnswerRacerParticipate() {
        // Only the "user" member of the signal is parsed, matching the body built by
        // requestAnswerRacerParticipate. A signal without that member maps to null, which RxJava
        // turns into an error on the stream.
        return getLPSDKContext().getRoomServer().getObservableOfSignal("answer_racer_participate")
                .map(json -> LPJsonUtils.gson.fromJson(json.get("user"), LPUserModel.class));
    }

    @Override
    public void requestSnippetPublish(int operate, long duration) {
        JsonObject body = new JsonObject();
        // operate and duration are sent as given; no range is checked here.
        body.addProperty("operate", operate);
        body.addProperty("duration", duration);
        getLPSDKContext().getRoomServer().sendSignal("snippet_publish", body);
    }

    @Override
    public void requestAnswerStart(LPAnswerModel model) {
        getLPSDKContext().getRoomServer().sendSignal("answer_start", LPJsonUtils.toJsonObject(model));
    }

    @Override
    public void requestAnswerEnd() {
        // The end signal carries no fields, so an empty object is sent.
        getLPSDKContext().getRoomServer().sendSignal("answer_end", new JsonObject());
    }
}
