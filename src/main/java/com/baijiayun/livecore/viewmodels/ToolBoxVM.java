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
    Observable<LPDataUserModel> getObservableOfTimerRevoke();
    Observable<LPAnswerModel> getObservableOfAnswerStart();
    Observable<LPComponentDestroyModel> getObservableOfComponentDestroy();
    void requestSnippetViewUpdate(LPDocViewUpdateModel model);
    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate();
    void requestSnippetViewUpdateCache();
    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache();
    void requestAnswerRacerParticipate(IUserModel user);
    Observable<com.baijiayun.livecore.models.LPAnswerRacerStartModel> getObservableOfAnswerRacerStart();
    Observable<com.baijiayun.livecore.models.LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();
    Observable<com.baijiayun.livecore.models.LPSnippetPublishModel> getObservableOfSnippetPublish();
    void requestSnippetPullReq(com.baijiayun.livecore.models.LPSnippetPullReqModel model);
    Observable<com.baijiayun.livecore.models.LPSnippetPullResModel> getObservableOfSnippetPullRes();
    void requestSnippetParticipate(com.baijiayun.livecore.models.LPSnippetSubmitModel model);
}
