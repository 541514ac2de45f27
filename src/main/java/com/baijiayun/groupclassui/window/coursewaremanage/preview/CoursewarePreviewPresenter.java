/*
 * Keeps the preview's document lists in step with the live room's document view model and forwards
 * its events to the view. setRouter must run before subscribe, which reads the current list and
 * then listens on the main thread for list changes, deletions and page changes. Each list change
 * rebuilds docModelList and documentDetailMap before the view is told to refresh. destroy clears
 * the subscriptions, drops the router and empties every list.
 */
package com.baijiayun.groupclassui.window.coursewaremanage.preview;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoursewarePreviewPresenter implements CoursewarePreviewContract.CoursePreviewPresenter {
    private IRouter iRouter;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CoursewarePreviewContract.CoursePreviewView coursePreviewView;
    /**
     * Maps a document id to the consecutive run of page models belonging to that document.
     */
    private Map<String, List<LPDocListViewModel.DocModel>> documentDetailMap = new ConcurrentHashMap<>();
    /**
     * One entry per document, its first page, in source order.
     */
    private List<LPDocListViewModel.DocModel> docModelList = new ArrayList<>();
    private List<LPDocumentModel> h5DocumentModels = new ArrayList<>();

    CoursewarePreviewPresenter(CoursewarePreviewContract.CoursePreviewView coursePreviewView) {
        this.coursePreviewView = coursePreviewView;
    }

    /**
     * Expects each document's pages to lie together in the flat list, first page first, carrying
     * totalPage. E.g. [0, A1, A2, B1] with A totalPage 2 and B totalPage 1: "0" is skipped, A maps
     * to [A1, A2], i jumps to A2 and the loop moves on to B1, B maps to [B1], and docModelList
     * becomes [A1, B1].
     */
    private void convert(List<LPDocListViewModel.DocModel> docModels) {
        documentDetailMap.clear();
        docModelList.clear();
        for (int i = 0; i < docModels.size(); i++) {
            if (!"0".equals(docModels.get(i).docId)) {
                LPDocListViewModel.DocModel docModel = docModels.get(i);
                // Copying the sublist view keeps the map independent of the source list.
                documentDetailMap.put(docModel.docId, new ArrayList<>(docModels.subList(i,
                        i +
                                docModel.totalPage)));
                docModelList.add(docModel);
                i = i +
                        docModel.totalPage - 1;
            }
        }
    }

    @Override
    public void destroy() {
        compositeDisposable.clear();
        iRouter = null;
        docModelList.clear();
        h5DocumentModels.clear();
        documentDetailMap.clear();
    }

    @Override
    public List<LPDocListViewModel.DocModel> getDocModelList() {
        return docModelList;
    }

    @Override
    public List<LPDocListViewModel.DocModel> getDocModelListByDocId(String docId) {
        List<LPDocListViewModel.DocModel> docModels = documentDetailMap.get(docId);
        // Returns a fresh list, empty for an unknown id, so callers never get null and cannot
        // change the map.
        return docModels == null ? new ArrayList<>() : new ArrayList<>(docModels);
    }

    @Override
    public List<LPDocumentModel> getH5DocumentModelList() {
        return h5DocumentModels;
    }

    @Override
    public void openCoursewareManagerWindow() {
        // Publishing true on CoursewareManageEnable requests the courseware manager.
        iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
    }

    @Override
    public void setRouter(IRouter router) {
        this.iRouter = router;
    }

    @Override
    public void subscribe() {
        // The current list is loaded first so the adapters have data before any change event
        // arrives.
        convert(iRouter.getLiveRoom()
                .getDocListVM()
                .getDocList());
        compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        (list) -> {
                            convert(list);
                            // convert runs before the notify so the adapters bind against the
                            // rebuilt lists.
                            coursePreviewView.notifyDocListChange();
                        }
                ));

        compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().getObservableOfDocDelete().observeOn(AndroidSchedulers.mainThread()).subscribe(docId -> {
            coursePreviewView.notifyDocDelete(docId);
        }));
        compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().getObservableOfPCDocPageChange()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        docPageModel -> coursePreviewView.notifyPageChange(docPageModel.docId, docPageModel.page)
                ));

    }
}
