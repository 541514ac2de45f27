/*
 * Contract of the document view model. It exposes the room's document list and Rx streams of
 * document events, and it uploads and adds documents. It also grants or revokes students'
 * document, camera and screen-share rights. Uploads report through a progress callback along with
 * the caller's tag, requestTransferProgress follows the transcoding, and addDocument adds the
 * transferred document to the room.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * Documents of the room and the students' document, camera and screen-share rights.
 */
public interface DocListVM {
    List<LPDocListViewModel.DocModel> getDocList();
    Observable<List<LPDocListViewModel.DocModel>> getObservableOfDocListChanged();
    Observable<LPResRoomDocAllModel> getObservableOfDocAll();
    Observable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();
    Observable<LPDocumentModel> getObservableOfDocAdd();
    Observable<String> getObservableOfDocDelete();
    Observable<LPDocListViewModel.DocPageModel> getObservableOfPCDocPageChange();
    /** uploads a document to the document server; the answer holds its file id, name and extension */
    void uploadPPTWithProgress(String path, boolean isAnimPPT, Object tag, BJProgressCallback callback);
    /** uploads a picture; the answer holds its file id, name, extension, url and size */
    void uploadImageWithProgress(String path, Object tag, BJProgressCallback callback);
    /** the transcoding progress of an uploaded document */
    Observable<LPDocTranslateProgressModel> requestTransferProgress(String fileId);
    /** adds a transferred document (file id, name, extension) to the room */
    void addDocument(String fileId, String name, String ext);
    /**
     * Unlike addDocument, the extension comes before the name, and the picture's width, height and
     * url are passed as well.
     */
    void addPictureDocument(String fileId, String ext, String name, int width, int height, String url);
    void deleteDocument(String docId);
    boolean isContainH5PPTDoc(String docId);
    void requestDocViewUpdate(LPDocViewUpdateModel model);
    Observable<List<String>> getPublishSubjectOfStudentPPTAuth();
    Observable<List<String>> getPublishSubjectOfStudentAssistCamera();
    Observable<List<String>> getPublishSubjectOfStudentScreenShare();
    /**
     * Each rights change names the student by number and grants the right when auth is true or
     * revokes it when false; the result is an LPError.
     */
    LPError requestStudentPPTAuthChange(boolean auth, String studentNumber);
    LPError requestStudentAssistCameraChange(boolean auth, String studentNumber);
    LPError requestStudentScreenShareChange(boolean auth, String studentNumber);
    boolean hasPPTAuth();
    /** counts a page picture that failed to load */
    void addPPTLoadFailedRecord(String url);
    /** the picture host the pages load from now */
    void setCurrentCNDUrl(String url);
}
