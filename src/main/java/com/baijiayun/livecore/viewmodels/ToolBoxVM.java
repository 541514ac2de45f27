/*
 * Contract for classroom tools: the embedded web page, the timer, answer cards, answer races and
 * the small blackboard. Teacher actions are void request methods taking a model or plain values,
 * and room events are delivered on an Observable of the matching model type. The web page info can
 * also be read synchronously through getWebPageInfo, alongside its stream.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import io.reactivex.Observable;

public interface ToolBoxVM {
    Observable<LPWebPageInfoModel> getObservableOfWebPageInfo();
    LPWebPageInfoModel getWebPageInfo();
    Observable<LPTimerModel> getObservableOfTimerStart();
    /**
     * A timer revoke carries only a user data model, not a timer model.
     */
    Observable<LPDataUserModel> getObservableOfTimerRevoke();
    Observable<LPAnswerModel> getObservableOfAnswerStart();
    Observable<LPComponentDestroyModel> getObservableOfComponentDestroy();
    void requestSnippetViewUpdate(LPDocViewUpdateModel model);
    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate();
    /**
     * The cached snippet view update has its own request and stream, separate from the live pair
     * above.
     */
    void requestSnippetViewUpdateCache();
    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache();
    void requestAnswerRacerParticipate(IUserModel user);

    /** the teacher publishes an answer card to the room */
    void requestAnswerStart(LPAnswerModel model);

    /** the teacher ends the answer card */
    void requestAnswerEnd();

    /** the teacher opens a race; students may answer after the prepare time (seconds) */
    void requestAnswerRacerStart(int prepareTime);

    /** the teacher ends a race: revoked, or won by the winner (null: nobody) */
    void requestAnswerRacerEnd(boolean isRevoke, IUserModel winner);

    /** the teacher publishes the small blackboard to the students (operate 1) or collects it (0) */
    void requestSnippetPublish(int operate, long duration);

    /** the users who pressed the race button, as they arrive */
    Observable<com.baijiayun.livecore.models.LPUserModel> getObservableOfAnswerRacerParticipate();
    Observable<com.baijiayun.livecore.models.LPAnswerRacerStartModel> getObservableOfAnswerRacerStart();
    Observable<com.baijiayun.livecore.models.LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();
    Observable<com.baijiayun.livecore.models.LPSnippetPublishModel> getObservableOfSnippetPublish();
    /**
     * The pull request and its answer use different models: LPSnippetPullReqModel goes out,
     * LPSnippetPullResModel comes back.
     */
    void requestSnippetPullReq(com.baijiayun.livecore.models.LPSnippetPullReqModel model);
    Observable<com.baijiayun.livecore.models.LPSnippetPullResModel> getObservableOfSnippetPullRes();
    void requestSnippetParticipate(com.baijiayun.livecore.models.LPSnippetSubmitModel model);
}
