package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import java.util.List;
import io.reactivex.Observable;

public interface DocListVM {
    List<LPDocListViewModel.DocModel> getDocList();
    Observable<LPResRoomDocAllModel> getObservableOfDocAll();
    Observable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();
    Observable<LPDocumentModel> getObservableOfDocAdd();
    Observable<String> getObservableOfDocDelete();
    void addDocument(LPUploadDocModel doc);
    void deleteDocument(String docId);
    void requestDocViewUpdate(LPDocViewUpdateModel model);
    Observable<List<String>> getPublishSubjectOfStudentPPTAuth();
    boolean hasPPTAuth();
}
