package com.baijiayun.groupclassui.window.coursewaremanage.preview;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import i.a.b.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoursewarePreviewPresenter implements CoursewarePreviewContract.CoursePreviewPresenter {
    private IRouter iRouter;
    private b_2 compositeDisposable = new b_2();
    private CoursewarePreviewContract.CoursePreviewView coursePreviewView;
    private Map<String, List<LPDocListViewModel.DocModel>> documentDetailMap = new ConcurrentHashMap<>();
    private List<LPDocListViewModel.DocModel> docModelList = new ArrayList<>();
    private List<LPDocumentModel> h5DocumentModels = new ArrayList<>();

    CoursewarePreviewPresenter(CoursewarePreviewContract.CoursePreviewView coursePreviewView) {
        this.coursePreviewView = coursePreviewView;
    }

    private void convert(List<LPDocListViewModel.DocModel> docModels) {
        documentDetailMap.clear();
        docModelList.clear();
        for (int i = 0; i < docModels.size(); i++) {
            if (!"0".equals(docModels.get(i).docId)) {
                LPDocListViewModel.DocModel docModel = docModels.get(i);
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
        compositeDisposable.a();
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
        return docModels == null ? new ArrayList<>() : new ArrayList<>(docModels);
    }

    @Override
    public List<LPDocumentModel> getH5DocumentModelList() {
        return h5DocumentModels;
    }

    @Override
    public void openCoursewareManagerWindow() {
        iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
    }

    @Override
    public void setRouter(IRouter router) {
        this.iRouter = router;
    }

    @Override
    public void subscribe() {
        convert(iRouter.getLiveRoom()
                .getDocListVM()
                .getDocList());
        compositeDisposable.b(iRouter.getLiveRoom().getDocListVM().getObservableOfDocListChanged()
                .a(i.a.a.b.b_2.a()).b(
                        (list) -> {
                            convert(list);
                            coursePreviewView.notifyDocListChange();
                        }
                ));

        compositeDisposable.b(iRouter.getLiveRoom().getDocListVM().getObservableOfDocDelete().a(i.a.a.b.b_2.a()).b(docId -> {
            coursePreviewView.notifyDocDelete(docId);
        }));
        compositeDisposable.b(iRouter.getLiveRoom().getDocListVM().getObservableOfPCDocPageChange()
                .a(i.a.a.b.b_2.a()).b(
                        docPageModel -> coursePreviewView.notifyPageChange(docPageModel.docId, docPageModel.page)
                ));

    }
}
