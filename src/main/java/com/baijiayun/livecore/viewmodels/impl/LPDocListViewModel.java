/*
 * Keeps the room's document list locally, seeded with the whiteboard and changed only by the room
 * server's doc_add and doc_del signals; every change republishes both the raw list and a flattened
 * one-entry-per-page list. Local add and delete only send those signals, so the list moves when
 * the signal arrives, not when the call returns. Files are uploaded over HTTP to the document
 * server, and polling the transfer progress caches the converted file's size and url for the later
 * add. Student rights (PPT, assist camera, screen share) live in behavior subjects fed by signals;
 * a change is sent as a whole new number list.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Documents of the room: the list ("0" is the whiteboard), added and deleted documents, and the
 * students' PPT rights. Requests go to the room server, which hands them back to the room.
 */
public class LPDocListViewModel extends LPBaseViewModel implements DocListVM {

    /** one page of a document in the room's page list */
    public static class DocModel {
        public String docId;
        public String name;
        public String ext;
        public String url;
        /**
         * Always the document's own url, while url may instead be one page's picture.
         */
        public String pptUrl;
        public String finderPath;
        public int size;
        /** 0 = uploaded from this device */
        public int bindSource;
        public float width;
        public float height;
        /** the page's index over all documents */
        public int page;
        /**
         * Page count of the owning document, not of the whole list.
         */
        public int totalPage;
        public boolean isH5Doc;
        /** page index inside the document, and the page's id */
        public int index;
        /**
         * getDocList sets pageId equal to index.
         */
        public int pageId;

        public DocModel() {
        }
    }

    /** a page turn of a document */
    public static class DocPageModel {
        /**
         * Filled by a default Gson from a page_change signal, so the JSON keys must match these
         * field names exactly.
         */
        public String docId;
        public int page;
    }

    private final Gson gson = new Gson();
    /**
     * Copy-on-write so the doc_del handler may remove while iterating and getDocList can read
     * while signals change the list; iteration sees a snapshot.
     */
    private final List<LPDocumentModel> documents = new CopyOnWriteArrayList<>();
    /**
     * A behavior subject, so a late subscriber gets the latest list at once; the constructor
     * publishes the first value.
     */
    private final BehaviorSubject<LPResRoomDocAllModel> docAll = BehaviorSubject.create();
    /**
     * Starts as an empty list so getValue is never null before the first signal; the change
     * request and hasPPTAuth rely on that.
     */
    private final BehaviorSubject<List<String>> studentPPTAuth = BehaviorSubject.createDefault(Collections.emptyList());
    private final BehaviorSubject<List<String>> studentAssistCamera = BehaviorSubject.createDefault(Collections.emptyList());
    private final BehaviorSubject<List<String>> studentScreenShare = BehaviorSubject.createDefault(Collections.emptyList());
    /**
     * Only changes after subscribing are seen here; call getDocList for the current pages.
     */
    private final PublishSubject<List<DocModel>> docListChanged = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final BJNetworkClient networkClient = new BJNetworkClient();
    /** the last transfer report of each uploaded document: its page size comes with the document */
    private final Map<String, LPDocTranslateProgressModel> transferReports = new java.util.concurrent.ConcurrentHashMap<>();

    public LPDocListViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        // The whiteboard, id "0" with one page, makes the first published list hold a single page
        // 0.
        LPDocumentModel whiteboard = new LPDocumentModel();
        whiteboard.id = "0";
        whiteboard.name = "whiteboard";
        whiteboard.pageCount = 1;
        whiteboard.extraModel = new LPDocumentModel.DocExtraModel();
        documents.add(whiteboard);
        disposables.add(getObservableOfDocAdd().subscribe(doc -> {
            // Appended at the end, so its pages follow all existing ones; a doc_add for an id
            // already listed adds a second entry.
            documents.add(doc);
            publishAll();
        }));
        disposables.add(getObservableOfDocDelete().subscribe(docId -> {
            // Removes every entry with that id; the list is republished even when nothing matched.
            for (LPDocumentModel doc : documents) {
                if (doc.id.equals(docId)) documents.remove(doc);
            }
            publishAll();
        }));
        disposables.add(sdkContext.getRoomServer().getObservableOfSignal("student_ppt_auth").subscribe(json -> {
            LPResRoomStudentPPTAuthModel model = gson.fromJson(json, LPResRoomStudentPPTAuthModel.class);
            // A missing list in the signal becomes empty, so subscribers never receive null.
            studentPPTAuth.onNext(model.studentsPPTAuth == null ? Collections.emptyList() : model.studentsPPTAuth);
        }));
        disposables.add(rights(sdkContext, "student_assist_camera", studentAssistCamera));
        disposables.add(rights(sdkContext, "student_screen_share", studentScreenShare));
        // Published last, after the subscriptions, so docAll holds the whiteboard from the start.
        publishAll();
    }

    /**
     * Each signal replaces the whole list: a signal without "numbers" yields an empty list, which
     * clears the right for every student.
     */
    private io.reactivex.disposables.Disposable rights(LPSDKContext sdkContext, String type, BehaviorSubject<List<String>> subject) {
        return sdkContext.getRoomServer().getObservableOfSignal(type).subscribe(json -> {
            List<String> numbers = new ArrayList<>();
            if (json.has("numbers")) {
                for (com.google.gson.JsonElement e : json.getAsJsonArray("numbers")) numbers.add(e.getAsString());
            }
            subject.onNext(numbers);
        });
    }

    /**
     * Gives receivers a copy of the documents, then the flattened pages, in that order.
     */
    private void publishAll() {
        LPResRoomDocAllModel all = new LPResRoomDocAllModel();
        all.docList = new ArrayList<>(documents);
        docAll.onNext(all);
        docListChanged.onNext(getDocList());
    }

    @Override
    public List<DocModel> getDocList() {
        List<DocModel> list = new ArrayList<>();
        int page = 0;
        for (LPDocumentModel doc : documents) {
            int pages = Math.max(1, Math.max(doc.pageCount, doc.pageList == null ? 0 : doc.pageList.size()));
            for (int i = 0; i < pages; i++) {
                DocModel model = new DocModel();
                model.docId = doc.id;
                model.name = doc.name;
                model.ext = doc.ext;
                // each page its own picture when the document lists them
                model.url = doc.pageList != null && i < doc.pageList.size() ? doc.pageList.get(i).url : doc.url;
                model.pptUrl = doc.url;
                model.width = doc.width;
                model.height = doc.height;
                model.bindSource = doc.bindSource;
                model.index = i;
                model.pageId = i;
                model.page = page++;
                model.totalPage = pages;
                // Exactly "h5" matches; a null ext gives false.
                model.isH5Doc = "h5".equals(doc.ext);
                list.add(model);
            }
        }
        return list;
    }

    @Override
    public Observable<List<DocModel>> getObservableOfDocListChanged() {
        return docListChanged;
    }

    @Override
    public Observable<DocPageModel> getObservableOfPCDocPageChange() {
        return getLPSDKContext().getRoomServer().getObservableOfSignal("page_change")
                .map(json -> gson.fromJson(json, DocPageModel.class));
    }

    @Override
    public boolean isContainH5PPTDoc(String docId) {
        for (LPDocumentModel doc : documents) {
            if (doc.id.equals(docId)) return "h5".equals(doc.ext);
        }
        return false;
    }

    @Override
    public void addDocument(String fileId, String name, String ext) {
        LPUploadDocModel upload = new LPUploadDocModel();
        upload.name = name;
        upload.fext = ext;
        LPDocTranslateProgressModel report = transferReports.remove(fileId);
        if (report != null) {
            upload.width = report.width;
            upload.height = report.height;
            upload.url = report.url;
        }
        addDocument(fileId, upload);
    }

    /** The document server's address: the app's back-end ("app.baseUrl"). */
    private static String docServerUrl(String path) {
        return System.getProperty("app.baseUrl", "") + path;
    }

    @Override
    public void uploadPPTWithProgress(String path, boolean isAnimPPT, Object tag, BJProgressCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("type", "doc");
        fields.put("ppt_animation", isAnimPPT ? "1" : "0");
        networkClient.uploadFile(docServerUrl("api/doc/upload"), fields, "attachment", new File(path), tag, callback);
    }

    @Override
    public void uploadImageWithProgress(String path, Object tag, BJProgressCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("type", "image");
        networkClient.uploadFile(docServerUrl("api/doc/upload"), fields, "attachment", new File(path), tag, callback);
    }

    @Override
    public Observable<LPDocTranslateProgressModel> requestTransferProgress(String fileId) {
        return Observable.fromCallable(() -> {
            String body = networkClient.getString(docServerUrl("api/doc/transfer_progress?fid=" + fileId));
            JsonObject data = LPJsonUtils.jsonParser.parse(body).getAsJsonObject().getAsJsonObject("data");
            LPDocTranslateProgressModel report = gson.fromJson(data, LPDocTranslateProgressModel.class);
            transferReports.put(fileId, report);
            return report;
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void addPictureDocument(String fileId, String ext, String name, int width, int height, String url) {
        LPUploadDocModel upload = new LPUploadDocModel();
        upload.name = name;
        upload.fext = ext;
        upload.width = width;
        upload.height = height;
        upload.url = url;
        addDocument(fileId, upload);
    }

    /**
     * Only a teacher or assistant may change rights; anyone else gets LPError(-13) and nothing is
     * sent. The number is removed and re-added when granting, so it appears once, at the end:
     * ["a","b"] granting "a" sends ["b","a"]; revoking an absent number sends the list unchanged.
     * The local subject changes only when the signal comes back; null means sent.
     */
    private LPError studentRight(String type, BehaviorSubject<List<String>> subject, boolean auth, String number) {
        if (!getLPSDKContext().isTeacherOrAssistant()) return new LPError(-13L);
        List<String> numbers = new ArrayList<>(subject.getValue());
        numbers.remove(number);
        if (auth) numbers.add(number);
        JsonObject body = new JsonObject();
        body.add("numbers", LPJsonUtils.gson.toJsonTree(numbers));
        getLPSDKContext().getRoomServer().sendSignal(type, body);
        return null;
    }

    @Override
    public LPError requestStudentPPTAuthChange(boolean auth, String studentNumber) {
        if (!getLPSDKContext().isTeacherOrAssistant()) return new LPError(-13L);
        List<String> numbers = new ArrayList<>(studentPPTAuth.getValue());
        numbers.remove(studentNumber);
        if (auth) numbers.add(studentNumber);
        LPResRoomStudentPPTAuthModel model = new LPResRoomStudentPPTAuthModel();
        model.studentsPPTAuth = numbers;
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(auth, model);
        return null;
    }

    @Override
    public LPError requestStudentAssistCameraChange(boolean auth, String studentNumber) {
        return studentRight("student_assist_camera", studentAssistCamera, auth, studentNumber);
    }

    @Override
    public LPError requestStudentScreenShareChange(boolean auth, String studentNumber) {
        return studentRight("student_screen_share", studentScreenShare, auth, studentNumber);
    }

    @Override
    public Observable<List<String>> getPublishSubjectOfStudentAssistCamera() {
        return studentAssistCamera;
    }

    @Override
    public Observable<List<String>> getPublishSubjectOfStudentScreenShare() {
        return studentScreenShare;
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

    /**
     * Every document sent from here has one page; it is not added locally but sent as {"doc":
     * ...}, the shape the doc_add stream reads.
     */
    private void addDocument(String fileId, LPUploadDocModel upload) {
        LPDocumentModel doc = new LPDocumentModel();
        doc.id = fileId;
        doc.ext = upload.fext;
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
        // Uses the same doc_id key the doc_del stream reads.
        getLPSDKContext().getRoomServer().sendSignal("doc_del", body);
    }

    @Override
    public void requestDocViewUpdate(LPDocViewUpdateModel model) {
        // Overwrites the caller's model userId with the current user before broadcasting it.
        model.userId = getLPSDKContext().getCurrentUser().getUserId();
        getLPSDKContext().getRoomServer().requestBroadcastSend("doc_view_update", LPJsonUtils.toJsonObject(model), true, true);
    }

    @Override
    public Observable<List<String>> getPublishSubjectOfStudentPPTAuth() {
        return studentPPTAuth;
    }

    @Override
    public boolean hasPPTAuth() {
        // A teacher or assistant always has the right; others need their number in the latest
        // signalled list.
        if (getLPSDKContext().isTeacherOrAssistant()) return true;
        List<String> auth = studentPPTAuth.getValue();
        return auth != null && auth.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public void addPPTLoadFailedRecord(String url) {
        getLPSDKContext().addPPTLoadFailUrl(url);
    }

    @Override
    public void setCurrentCNDUrl(String url) {
        getLPSDKContext().setCurrentPPTUrl(url);
    }

    public void onDestroy() {
        // Disposed first so no signal handler emits into the subjects completed below.
        disposables.dispose();
        docAll.onComplete();
        docListChanged.onComplete();
        studentPPTAuth.onComplete();
    }
}
