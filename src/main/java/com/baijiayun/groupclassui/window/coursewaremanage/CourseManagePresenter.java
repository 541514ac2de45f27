/*
 * Drives courseware uploads for the course-management window through the live room's document list
 * view model, reached via IRouter. Each PPT or document is offered to a queue, taken off at once,
 * shown in the view and uploaded with progress. After that, the server's conversion progress is
 * polled every two seconds until it fails or reaches 100, and then the document is added to the
 * room. Images are uploaded and added as picture documents. setRouter must run before any send or
 * destroy, because it creates the queues and disposable maps; destroy disposes all timers and
 * polls and drops the view and router.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import androidx.annotation.NonNull;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.UploadingDocumentModel;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class CourseManagePresenter implements CourseManageContract.CourseManagePresenter {

    /**
     * Pending uploads. Each send offers an item and polls immediately, and a parsed document
     * response polls the document queue again.
     */
    private LinkedBlockingQueue<UploadingDocumentModel> uploadingDocumentQueue;
    private LinkedBlockingQueue<UploadingImageModel> uploadingImageQueue;
    private CourseManageContract.CourseManageView view;

    private IRouter iRouter;


    /**
     * Two-second polling timers keyed by file id. Removing an entry is what marks a conversion as
     * finished.
     */
    private Map<String,Disposable> disposablesOfUploading;
    /**
     * Latest progress request per file id; each timer tick puts a new entry under the same key.
     */
    private Map<String,Disposable> disposablesOfRequestProgress;

    private List<LPDocViewElementModel> allH5DocList; // 动画H5白板
    private List<LPDocViewElementModel> allDocList; // 所有白板

    /**
     * Horizontal slot counter for newly opened doc views. It resets when no doc view is open.
     */
    int nowDocPosIndex = 0;

    CourseManagePresenter(CourseManageContract.CourseManageView view) {
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    /**
     * Upload callbacks that arrive after this see a null view and return early.
     */
    @Override
    public void destroy() {
        for (Disposable disposable : disposablesOfUploading.values()) {
            LPRxUtils.dispose(disposable);
        }
        disposablesOfUploading.clear();

        for (Disposable disposable : disposablesOfRequestProgress.values()) {
            LPRxUtils.dispose(disposable);
        }
        disposablesOfRequestProgress.clear();
        view = null;
        iRouter = null;
    }

    /**
     * Takes the head document, if any, shows its row and starts its upload. It runs on every send
     * and again after each parsed response, so a send does not wait for an earlier upload to
     * finish.
     */
    private void continueUploadQueue() {
        UploadingDocumentModel documentModel = uploadingDocumentQueue.poll();
        if (documentModel == null) {
            return;
        }

        view.addUploadDocument(documentModel.getFilePath(), documentModel.isAnimPPT());
        iRouter.getLiveRoom().getDocListVM().uploadPPTWithProgress(documentModel.getFilePath(), documentModel.isAnimPPT(), CourseManagePresenter.this, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
                if (view == null) {
                    return;
                }
                // Percent of bytes sent; for example, 512 of 2048 gives 25.
                view.uploadProgress(documentModel.getFilePath(), (int) ((Double.parseDouble(String.valueOf(progress)) / Double.parseDouble(String.valueOf(total))) * 100));
            }

            @Override
            public void onFailure(HttpException e) {
                documentModel.setStatus(1);
                if (view == null) {
                    return;
                }
                view.uploadFailure(e, documentModel.getFilePath());
                // Called on the upload's thread; the row is removed on the UI thread.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (view != null) view.removeUploadDocument(documentModel.getFilePath());
                });
            }

            @Override
            public void onResponse(BJResponse response) {
                if (view == null) {
                    return;
                }
                // The upload has finished, so the row switches to converting before the server's
                // file id is parsed.
                view.startTranslate(documentModel.getFilePath());
                try {
                    String responseStr = response.getResponse().body().string();
                    LPShortResult shortResult = LPJsonUtils.parseString(responseStr, LPShortResult.class);
                    final LPUploadDocModel docModel = LPJsonUtils.parseJsonObject(LPJsonUtils.toJsonObject(shortResult.data), LPUploadDocModel.class);

                    final String fid = String.valueOf(docModel.fileId);
                    // interval runs on RxJava's computation scheduler. Each tick starts a new
                    // progress request, and its result is observed on the main thread.
                    Disposable upload = Observable.interval(2, TimeUnit.SECONDS).subscribe(aLong -> {
                                Disposable requestProgress = iRouter.getLiveRoom().getDocListVM()
                                        .requestTransferProgress(fid)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(lpDocTranslateProgressModel -> {
                                            // A negative progress means the conversion failed. The
                                            // polling timer is stopped, but the row is not removed
                                            // here.
                                            if (lpDocTranslateProgressModel.progress < 0) {
                                                // fail
                                                view.translateFailure(documentModel.getFilePath(), lpDocTranslateProgressModel);
                                                LPRxUtils.dispose(disposablesOfUploading.remove(lpDocTranslateProgressModel.fid));
                                            } else {
                                                view.translateProgress(documentModel.getFilePath(), lpDocTranslateProgressModel.progress);
                                                if (lpDocTranslateProgressModel.progress >= 100) {
                                                    // Several requests can be in flight, so more than
                                                    // one may report 100. Only the first finds the timer
                                                    // in the map; later ones return here, so the
                                                    // document is added only once.
                                                    Disposable timer = disposablesOfUploading.remove(lpDocTranslateProgressModel.fid);
                                                    if (timer == null) {
                                                        return;
                                                    }
                                                    view.removeUploadDocument(documentModel.getFilePath());
                                                    LPRxUtils.dispose(timer);
                                                    LPRxUtils.dispose(disposablesOfRequestProgress.remove(lpDocTranslateProgressModel.fid));
                                                    // Adds the converted file to the room's document
                                                    // list, using the name and extension from the upload
                                                    // response.
                                                    iRouter.getLiveRoom().getDocListVM().addDocument(lpDocTranslateProgressModel.fid, docModel.name, docModel.fext);
                                                }
                                            }
                                        }, Throwable::printStackTrace);
                                disposablesOfRequestProgress.put(fid, requestProgress);
                            }, Throwable::printStackTrace
                    );
                    disposablesOfUploading.put(fid, upload);
                    continueUploadQueue();
                } catch (Exception e) {
                    documentModel.setStatus(1);
                    e.printStackTrace();
                    // Called on the upload's thread; the row is removed on the UI thread.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        if (view != null) view.removeUploadDocument(documentModel.getFilePath());
                    });
                }
            }
        });
    }

    /**
     * Starts the head image's upload, then removes it and recurses. Every queued image therefore
     * starts uploading without waiting for earlier responses. A failure only marks the model's
     * status; nothing is reported to the view.
     */
    private void continueUploadImageQueue() {
        UploadingImageModel imageModel = uploadingImageQueue.peek();
        if (imageModel == null) {
            return;
        }
        iRouter.getLiveRoom().getDocListVM().uploadImageWithProgress(imageModel.getUrl(), CourseManagePresenter.this, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFailure(HttpException e) {
                imageModel.setStatus(1);
            }

            @Override
            public void onResponse(BJResponse response) {
                try {
                    ResponseBody responseBody = response.getResponse().body();
                    if (responseBody == null) {
                        return;
                    }
                    String body = responseBody.string();
                    LPShortResult result = LPJsonUtils.parseString(body, LPShortResult.class);
                    LPUploadDocModel docModel = LPJsonUtils.parseJsonObject(LPJsonUtils.toJsonObject(result.data), LPUploadDocModel.class);
                    // Adds the image as a picture document, using the size and url the server
                    // returned.
                    iRouter.getLiveRoom().getDocListVM().addPictureDocument(String.valueOf(docModel.fileId), docModel.fext, docModel.name, docModel.width, docModel.height, docModel.url);
                } catch (Exception e) {
                    imageModel.setStatus(1);
                    e.printStackTrace();
                }
            }
        });
        uploadingImageQueue.poll();
        continueUploadImageQueue();
    }


    /**
     * Asks the room to open a doc as a view element at 0.33 width, with height taken from the
     * doc's height-to-width ratio times 0.66. Each new view is shifted right by 0.0125 per slot,
     * so slots 0, 1 and 2 give x values of 0.0, 0.0125 and 0.025. A doc whose docId is already in
     * the list is not added, and no request is sent.
     */
    @Override
    public void requestDocViewUpdate(LPDocListViewModel.DocModel docModel) {
        LPDocViewUpdateModel model = new LPDocViewUpdateModel();
        model.docId = docModel.docId;
        model.action = "add";

        LPDocViewElementModel item = new LPDocViewElementModel();
        item.docId = docModel.docId;
        item.max = 0;
        item.full = 0;
        item.width = "0.33";
        item.height = String.valueOf(docModel.height / docModel.width * 0.66f);
        // The slot index resets only when the router holds no list or an empty one.
        if (!((iRouter.getObjectByKey(EventKey.AllDocViewList)) instanceof List) || ((List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllDocViewList)).size() == 0) {
            nowDocPosIndex = 0;
        }
        item.x = String.valueOf(0.0125 * nowDocPosIndex++);
        item.y = String.valueOf(0);

        // Falls back to a new list when the router holds none. Otherwise the object returned by
        // the router is extended with the new item.
        if (null != iRouter.getObjectByKey(EventKey.AllDocViewList)) {
            allDocList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllDocViewList);
        } else {
            allDocList = new ArrayList<>();
        }
        boolean isSamePage = false;
        for (LPDocViewElementModel elementModel : allDocList) {
            if (docModel.docId.equals(elementModel.docId)) {
                isSamePage = true;
                break;
            }
        }
        if (isSamePage) {
            return;
        }
        allDocList.add(item);
        model.all = allDocList;
        iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(model);
    }

    @Override
    public void sendPPTDocument(@NonNull String filePath, boolean isAnimPPT) {
        UploadingDocumentModel documentModel = new UploadingDocumentModel(filePath);
        documentModel.setAnimPPT(isAnimPPT);
        uploadingDocumentQueue.offer(documentModel);
        continueUploadQueue();
    }

    @Override
    public void sendImageShape(String filePath) {
        UploadingImageModel imageModel = new UploadingImageModel(filePath,null,null);
        uploadingImageQueue.offer(imageModel);
        continueUploadImageQueue();
    }

    /**
     * Creates the queues and disposable maps along with storing the router. Sends, destroy and the
     * upload callbacks all use these, so this call must come first.
     */
    @Override
    public void setRouter(IRouter router) {
        this.iRouter = router;
        this.uploadingDocumentQueue = new LinkedBlockingQueue<>();
        this.uploadingImageQueue = new LinkedBlockingQueue<>();
        this.disposablesOfUploading = new HashMap<>();
        this.disposablesOfRequestProgress = new HashMap<>();
    }
}
