package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Documents of the room: the list ("0" is the whiteboard), added and deleted documents, and the
 * students' PPT rights. Requests go to the room server, which hands them back to the room.
 */
public class LPDocListViewModel extends LPBaseViewModel implements DocListVM {

    public static class DocModel {
        public String docId;
        public String name;
        public String url;
        public int pageCount;

        DocModel(LPDocumentModel doc) {
            docId = doc.id;
            name = doc.name;
            url = doc.url;
            pageCount = doc.pageCount;
        }
    }

    private final Gson gson = new Gson();
    private final List<LPDocumentModel> documents = new CopyOnWriteArrayList<>();
    private final BehaviorSubject<LPResRoomDocAllModel> docAll = BehaviorSubject.create();
    private final BehaviorSubject<List<String>> studentPPTAuth = BehaviorSubject.createDefault(Collections.emptyList());
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LPDocListViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        LPDocumentModel whiteboard = new LPDocumentModel();
        whiteboard.id = "0";
        whiteboard.name = "whiteboard";
        whiteboard.pageCount = 1;
        whiteboard.extraModel = new LPDocumentModel.DocExtraModel();
        documents.add(whiteboard);
        disposables.add(getObservableOfDocAdd().subscribe(doc -> {
            documents.add(doc);
            publishAll();
        }));
        disposables.add(getObservableOfDocDelete().subscribe(docId -> {
            for (LPDocumentModel doc : documents) {
                if (doc.id.equals(docId)) documents.remove(doc);
            }
            publishAll();
        }));
        disposables.add(sdkContext.getRoomServer().getObservableOfSignal("student_ppt_auth").subscribe(json -> {
            LPResRoomStudentPPTAuthModel model = gson.fromJson(json, LPResRoomStudentPPTAuthModel.class);
            studentPPTAuth.onNext(model.studentsPPTAuth == null ? Collections.emptyList() : model.studentsPPTAuth);
        }));
        publishAll();
    }

    private void publishAll() {
        LPResRoomDocAllModel all = new LPResRoomDocAllModel();
        all.docList = new ArrayList<>(documents);
        docAll.onNext(all);
    }

    @Override
    public List<DocModel> getDocList() {
        List<DocModel> list = new ArrayList<>();
        for (LPDocumentModel doc : documents) {
            list.add(new DocModel(doc));
        }
        return list;
    }

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        return docAll;
    }

    @Override
    public Observable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        return getLPSDKContext().getRoomServer().getObservableOfSignal("doc_update")
                .map(json -> gson.fromJson(json, LPResRoomDocUpdateModel.class));
    }

    @Override
    public Observable<LPDocumentModel> getObservableOfDocAdd() {
        return getLPSDKContext().getRoomServer().getObservableOfSignal("doc_add")
                .map(json -> gson.fromJson(json.getAsJsonObject("doc"), LPDocumentModel.class));
    }

    @Override
    public Observable<String> getObservableOfDocDelete() {
        return getLPSDKContext().getRoomServer().getObservableOfSignal("doc_del")
                .map(json -> json.get("doc_id").getAsString());
    }

    @Override
    public void addDocument(LPUploadDocModel upload) {
        LPDocumentModel doc = new LPDocumentModel();
        doc.id = String.valueOf(System.currentTimeMillis());
        doc.name = upload.name;
        doc.url = upload.url;
        doc.width = upload.width;
        doc.height = upload.height;
        doc.pageCount = 1;
        JsonObject body = new JsonObject();
        body.add("doc", LPJsonUtils.toJsonObject(doc));
        getLPSDKContext().getRoomServer().sendSignal("doc_add", body);
    }

    @Override
    public void deleteDocument(String docId) {
        JsonObject body = new JsonObject();
        body.addProperty("doc_id", docId);
        getLPSDKContext().getRoomServer().sendSignal("doc_del", body);
    }

    @Override
    public void requestDocViewUpdate(LPDocViewUpdateModel model) {
        model.userId = getLPSDKContext().getCurrentUser().getUserId();
        getLPSDKContext().getRoomServer().requestBroadcastSend("doc_view_update", LPJsonUtils.toJsonObject(model), true, true);
    }

    @Override
    public Observable<List<String>> getPublishSubjectOfStudentPPTAuth() {
        return studentPPTAuth;
    }

    @Override
    public boolean hasPPTAuth() {
        if (getLPSDKContext().isTeacherOrAssistant()) return true;
        List<String> auth = studentPPTAuth.getValue();
        return auth != null && auth.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    public void onDestroy() {
        disposables.dispose();
        docAll.onComplete();
        studentPPTAuth.onComplete();
    }
}
