/*
 * Lets the user browse, search, open, delete and upload courseware documents in a live room,
 * across a related-files tab and a local-files tab. updateAllDocList splits the room's document
 * list into local and related lists. updateTabView points showDocumentList at one of them, and
 * initContentWindow rebuilds the row layout from it, adding pending uploads from uploadDocQueue on
 * the local tab. Upload paths arrive on router subjects, are checked and passed to the presenter,
 * whose callbacks (addUploadDocument, startTranslate, translateFailure, removeUploadDocument)
 * drive each queued entry's state. Those subscriptions are made only when onRoomStatusChange
 * reports a heartbeat.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CourseManageWindow extends BaseWindow implements CourseManageContract.CourseManageView {
    /**
     * False selects the related-files tab, so the window opens on that tab.
     */
    private boolean isLocalFileTab = false;
    /**
     * True while the search box holds text; it only changes the empty-state wording and whether
     * the related-files title stays visible.
     */
    private boolean isOnSearching = false;
    /**
     * Either the same list object as localDocumentList or relateDocumentList (set in
     * updateTabView) or a filtered copy built by the search watcher.
     */
    private List<LPDocListViewModel.DocModel> showDocumentList;
    private List<LPDocListViewModel.DocModel> localDocumentList;
    private List<LPDocListViewModel.DocModel> relateDocumentList;
    /**
     * Keyed by local file path, so adding the same path again replaces the earlier entry. States
     * set here are 1 on add, 2 when translation starts and -1 on translation failure.
     */
    private Map<String, UploadDocModel> uploadDocQueue = new HashMap<>();

    private CourseManageContract.CourseManagePresenter presenter;

    private LinearLayout courseWareDocLayout;
    @SuppressLint("ClickableViewAccessibility")
    public CourseManageWindow(@NonNull Context context) {
        super(context);
        presenter = new CourseManagePresenter(this);
        presenter.setRouter(iRouter);
        courseWareDocLayout = (LinearLayout) $.id(R.id.window_course_ware_document_layout).view();
        // Closing publishes false on the enable subject rather than hiding the window itself.
        $.id(R.id.window_course_ware_close).clicked(v -> iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(false));
        // Both tab handlers go through updateTabView, which also empties the search box and
        // redraws the list for the chosen tab.
        $.id(R.id.window_course_ware_related_files_tab).clicked(v -> {
            isLocalFileTab = false;
            updateTabView();
        });
        $.id(R.id.window_course_ware_my_files_tab).clicked(v -> {
            isLocalFileTab = true;
            updateTabView();
        });

        ((EditText) $.id(R.id.window_course_ware_searcher).view()).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A fresh list is built so filtering never removes entries from the tab lists;
                // afterwards showDocumentList is a copy, not the tab list itself.
                showDocumentList = new ArrayList<>();
                List<LPDocListViewModel.DocModel> tabDocumentList = isLocalFileTab ? localDocumentList : relateDocumentList;
                if (tabDocumentList != null) {
                    for (LPDocListViewModel.DocModel docModel : tabDocumentList) {
                        // Case-sensitive substring match. An empty query matches every name, so
                        // clearing the search lists all of the tab's documents again.
                        if (docModel.name.contains(s)) {
                            showDocumentList.add(docModel);
                        }
                    }
                }
                isOnSearching = !TextUtils.isEmpty(s);
                initContentWindow();
                $.id(R.id.window_course_ware_search_clear).visibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        // A tap on the list area drops focus from the search box and hides the keyboard; returning
        // the view's own onTouchEvent result keeps normal scrolling and clicks.
        $.id(R.id.window_course_ware_file_list_container).view().setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clearEditFocus($.id(R.id.window_course_ware_searcher).view());
            }
            return v.onTouchEvent(event);
        });

        ((EditText) $.id(R.id.window_course_ware_searcher).view()).setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action, such as the keyboard's done key, just ends editing; returning
            // true consumes it.
            clearEditFocus($.id(R.id.window_course_ware_searcher).view());
            return true;
        });

        // Focus is dropped first; emptying the text then runs the watcher, which restores the
        // whole tab list and hides this clear button.
        $.id(R.id.window_course_ware_search_clear).clicked(v -> {
            clearEditFocus($.id(R.id.window_course_ware_searcher).view());
            $.id(R.id.window_course_ware_searcher).text("");
        });

        // Both upload buttons publish the same event and differ only in the value 0 or 1.
        $.id(R.id.window_course_ware_add_static_upload).clicked(v -> iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(0));
        $.id(R.id.window_course_ware_add_anim_upload).clicked(v -> iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(1));

        // At this point showDocumentList is null and the queue is empty, so the empty-state panel
        // is shown.
        initContentWindow();
    }

    /**
     * Only the suffix is checked, and case-sensitively: "deck.pptx" passes, "deck.PPTX" fails.
     */
    private boolean checkAnimFilePathValid(String filePath) {
        return !TextUtils.isEmpty(filePath) && filePath.contains(".") &&
                (filePath.endsWith("ppt") || filePath.endsWith("pptx"));
    }

    /**
     * Same suffix rule as for animated files with more formats; "photo.JPG" fails because endsWith
     * is case-sensitive.
     */
    private boolean checkStaticFilePathValid(String filePath) {
        return !TextUtils.isEmpty(filePath) && filePath.contains(".") &&
                (filePath.endsWith("ppt") || filePath.endsWith("doc") || filePath.endsWith("pptx") ||
                        filePath.endsWith("pdf") || filePath.endsWith("docx") || filePath.endsWith("png") ||
                        filePath.endsWith("jpg") || filePath.endsWith("jpeg") || filePath.endsWith("webp") || filePath.endsWith("bmp"));
    }

    /**
     * The keyboard is hidden only when the view is an EditText; other views just lose focus.
     */
    private void clearEditFocus(View view) {
        view.clearFocus();
        if (view instanceof EditText) {
            ((InputMethodManager) getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private <T> void clearList(List<T> list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Every call is a full rebuild: showContent(true) first empties the layout and shows the empty
     * state, and it switches to the list only when there is something to add.
     */
    private void initContentWindow() {
        showContent(true);
        if (showDocumentList != null && showDocumentList.size() > 0) {
            showContent(false);
            for (LPDocListViewModel.DocModel docModel : showDocumentList) {
                courseWareDocLayout.addView(newDocumentItem(docModel));
            }
        }
        if (!uploadDocQueue.isEmpty()) {
            showContent(false);
            if (isLocalFileTab) {
                for (UploadDocModel uploadDocModel : uploadDocQueue.values()) {
                    courseWareDocLayout.addView(newDocumentItem(uploadDocModel));
                }
            } else {
                // Upload rows are not drawn on the related tab, so their itemView links are
                // cleared and updateUploadState stops pushing state into rows that are no longer
                // in the layout.
                Iterator<UploadDocModel> iterator = uploadDocQueue.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().itemView = null;
                }
            }
        }
    }

    /**
     * The suffix check is case-sensitive and leaves out webp, so a webp path accepted by
     * checkStaticFilePathValid is sent as a document, not as an image.
     */
    private boolean isImageFile(String docName) {
        if (TextUtils.isEmpty(docName)) {
            return false;
        }
        return docName.endsWith("png") || docName.endsWith("jpg") || docName.endsWith("jpeg") || docName.endsWith("bmp");
    }

    @SuppressLint("ClickableViewAccessibility")
    private <T> View newDocumentItem(T t) {
        final CourseManageFileItem item = new CourseManageFileItem(getView().getContext());
        if (t instanceof LPDocListViewModel.DocModel) {
            final LPDocListViewModel.DocModel docModel = (LPDocListViewModel.DocModel) t;
            item.initDocModel(docModel);
            item.setOnItemClickListener(new CourseManageFileItem.IOnItemClickListener() {
                @Override
                public void onPlay() {
                    String remindMessage;
                    // The decision uses the document's ext field rather than its name.
                    if (isImageFile(docModel.ext)) {
                        LPUploadDocModel lpUploadDocModel = new LPUploadDocModel();

                        // A width of 0 is treated as unknown size, and a 100dp square converted to
                        // pixels is used instead.
                        if (docModel.width != 0) {
                            // The casts drop any fractional part of the stored size.
                            lpUploadDocModel.width = (int) docModel.width;
                            lpUploadDocModel.height = (int) docModel.height;
                        } else {
                            lpUploadDocModel.width = lpUploadDocModel.height = DisplayUtils.dip2px(getView().getContext(), 100);
                        }
                        lpUploadDocModel.url = docModel.url;
                        iRouter.getSubjectByKey(EventKey.GraphBitmapEnable).onNext(lpUploadDocModel);
                        remindMessage = "图片已打开";
                    } else {
                        // Non-image documents are passed to the presenter to update the document
                        // view instead of being drawn as a shape.
                        presenter.requestDocViewUpdate(docModel);
                        remindMessage = "课件已打开";
                    }
                    iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(remindMessage);
                }

                @Override
                public void onDelete(String s) {
                    // Only a confirmation request carrying the docId is published. The list
                    // changes when the room's document list emits again; the redraw here shows the
                    // current list unchanged.
                    iRouter.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).onNext(docModel.docId);
                    initContentWindow();
                }

                @Override
                public void onReUpload(String s) {

                }

                @Override
                public void onUploadByNormal() {

                }
            });
        } else if (t instanceof UploadDocModel) {
            final UploadDocModel uploadDocModel = ((UploadDocModel) t);

            // Keeping the row on the model lets updateUploadState change its displayed state later
            // without a rebuild.
            uploadDocModel.itemView = item;
            item.initDocModel(uploadDocModel);

            item.setOnItemClickListener(new CourseManageFileItem.IOnItemClickListener() {
                @Override
                public void onPlay() {

                }

                @Override
                public void onDelete(String fileId) {
                    // Only animated uploads ask for a delete confirmation by file id; static ones
                    // are just dropped from the local queue.
                    if (uploadDocModel.isAnim) {
                        iRouter.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).onNext(fileId);
                    }
                    removeUploadDocument(uploadDocModel.path);
                }

                @Override
                public void onReUpload(String fileId) {
                    // A retry first asks to delete the old file id, then sends the same path again
                    // with its original animated flag.
                    iRouter.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).onNext(fileId);
                    presenter.sendPPTDocument(uploadDocModel.path, uploadDocModel.isAnim);
                }

                @Override
                public void onUploadByNormal() {
                    // The fallback sends the same file again as a static document.
                    presenter.sendPPTDocument(uploadDocModel.path, false);
                }
            });
        }
        // Rows clear the search focus the same way as the list container, since they take the
        // touch before it does.
        item.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clearEditFocus($.id(R.id.window_course_ware_searcher).view());
            }
            return v.onTouchEvent(event);
        });
        return item;
    }

    /**
     * With true it empties the layout; with false it only switches visibility, and the caller adds
     * the rows.
     */
    private void showContent(boolean noDocument) {
        if (noDocument) {
            $.id(R.id.window_course_ware_empty_file_container).visibility(View.VISIBLE);
            // The searching message takes priority; otherwise the text depends on the current tab.
            $.id(R.id.window_course_ware_empty_file_des).text(isOnSearching ? "没有找到课件~" : (isLocalFileTab ? "还没有上传本地文件" : "课程没有关联文件"));
            $.id(R.id.window_course_ware_related_files_title_container).visibility(isOnSearching ? View.VISIBLE : View.GONE);
            $.id(R.id.window_course_ware_file_list_container).visibility(View.GONE);
            courseWareDocLayout.removeAllViews();
        } else {
            $.id(R.id.window_course_ware_empty_file_container).visibility(View.GONE);
            $.id(R.id.window_course_ware_file_list_container).visibility(View.VISIBLE);
            // On the local tab the title container is left as the empty branch last set it.
            if (!isLocalFileTab) {
                $.id(R.id.window_course_ware_related_files_title_container).visibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    /**
     * Loads the current document list at once, then follows changes on the main thread. Each call
     * adds another set of subscriptions to compositeDisposable.
     */
    private void subscribe() {
        updateAllDocList(iRouter.getLiveRoom().getDocListVM().getDocList());

        compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().getObservableOfDocListChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<LPDocListViewModel.DocModel>>) docModels -> updateAllDocList(docModels)));

        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.UploadStaticPPTPath)
                .ofType(String.class)
                .subscribe(o -> {
                    // Valid static paths are split: image files become image shapes, everything
                    // else is sent as a non-animated document.
                    if (checkStaticFilePathValid(o)) {
                        if (isImageFile(o)) {
                            presenter.sendImageShape(o);
                        } else {
                            presenter.sendPPTDocument(o, false);
                        }
                    } else {
                        showToast("上传文件格式不支持");
                    }
                }));

        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.UploadAnimPPTPath)
                .ofType(String.class)
                .subscribe(o -> {
                    // The animated path accepts only ppt or pptx and always sends with the
                    // animated flag set.
                    if (checkAnimFilePathValid(o)) {
                        presenter.sendPPTDocument(o, true);
                    } else {
                        showToast("请上传ppt、pptx文件");
                    }
                }));
    }

    /**
     * Clears and refills the existing list objects, so a showDocumentList that shares one of them
     * sees the new contents.
     */
    private void updateAllDocList(List<LPDocListViewModel.DocModel> docModels) {
        List<String> distinctList = new ArrayList<>();
        if (localDocumentList != null) {
            localDocumentList.clear();
        } else {
            localDocumentList = new ArrayList<>();
        }
        if (relateDocumentList != null) {
            relateDocumentList.clear();
        } else {
            relateDocumentList = new ArrayList<>();
        }

        // skip the document with id "0" and duplicate ids; bindSource 0 means a locally uploaded file
        for (LPDocListViewModel.DocModel docModel : docModels) {
            // The first occurrence of an id wins: docs a(bindSource 0), a(bindSource 2),
            // b(bindSource 3) give local [a] and related [b].
            if ("0".equals(docModel.docId) || distinctList.contains(docModel.docId)) {
                continue;
            }
            distinctList.add(docModel.docId);
            switch (docModel.bindSource) {
                case 0:
                    localDocumentList.add(docModel);
                    break;
                default:
                    relateDocumentList.add(docModel);
                    break;
            }
        }

        // Refreshing the tab also empties the search box, so each incoming list update ends any
        // active search.
        updateTabView();
    }

    /**
     * Returns null when the path is not queued; the row is updated only when itemView is set,
     * meaning it is drawn on the local tab.
     */
    private UploadDocModel updateUploadState(String path, int newState) {
        UploadDocModel uploadDocModel = uploadDocQueue.get(path);
        if (uploadDocModel != null) {
            uploadDocModel.nowState = newState;
            if (uploadDocModel.itemView != null) {
                uploadDocModel.itemView.setFileState(uploadDocModel.nowState);
            }
        }
        return uploadDocModel;
    }

    private void updateTabView() {
        if (isLocalFileTab) {
            $.id(R.id.window_course_ware_my_file_upload_des_container).visibility(View.VISIBLE);
            $.id(R.id.window_course_ware_related_warning).text("您可以临时上传本地文件");
        } else {
            $.id(R.id.window_course_ware_my_file_upload_des_container).visibility(View.GONE);
            $.id(R.id.window_course_ware_related_warning).text("文件库内文件需要通过管理后台进行上传并关联课程");
        }
        ((CheckedTextView) $.id(R.id.window_course_ware_my_files_tab).view()).setChecked(isLocalFileTab);
        ((CheckedTextView) $.id(R.id.window_course_ware_related_files_tab).view()).setChecked(!isLocalFileTab);
        $.id(R.id.window_course_ware_searcher).text("");
        clearEditFocus($.id(R.id.window_course_ware_searcher).view());
        // Assigned after the search box is emptied, so the tab list itself, not a filtered copy,
        // is drawn.
        showDocumentList = isLocalFileTab ? localDocumentList : relateDocumentList;
        initContentWindow();
    }

    @Override
    public void showToast(String message) {
        showToastMessage(message);
    }

    @Override
    public void startTranslate(String path) {
        // The update is posted to the view's thread before the state and row are changed.
        getView().post(() -> updateUploadState(path, 2));
    }

    @Override
    public void addUploadDocument(String path, boolean isAnim) {
        // A new entry starts in state 1 with no row; initContentWindow draws it when the local tab
        // is open.
        uploadDocQueue.put(path, new UploadDocModel(path, isAnim, 1));
        initContentWindow();
    }

    @Override
    public void removeUploadDocument(String path) {
        uploadDocQueue.remove(path);
        initContentWindow();
    }

    @Override
    public void uploadFailure(HttpException e, String path) {
        // Only a message is shown; the queue entry is left as it is.
        getView().post(() -> showToast(e.getMessage()));
    }

    @Override
    public void translateFailure(String path, LPDocTranslateProgressModel errorModel) {
        // State -1 marks failure, and the error model is kept on the entry before the full redraw.
        UploadDocModel uploadDocModel = updateUploadState(path, -1);
        if (uploadDocModel != null) {
            uploadDocModel.errorModel = errorModel;
        }
        initContentWindow();
    }

    @Override
    public void uploadProgress(String path, int progress) {

    }

    @Override
    public void translateProgress(String path, int progress) {

    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.window_courseware_manage, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        // When showDocumentList is one of the tab lists, this also empties that list before the
        // next two calls.
        clearList(showDocumentList);
        clearList(relateDocumentList);
        clearList(localDocumentList);
        uploadDocQueue.clear();
    }

    @Override
    protected void onRoomStatusChange(boolean heartbeat) {
        super.onRoomStatusChange(heartbeat);
        // Subscriptions start only on a heartbeat of true.
        if (heartbeat) {
            subscribe();
        }
    }

    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press anywhere except on the search box itself ends editing.
            if (view.getId() != R.id.window_course_ware_searcher) {
                clearEditFocus($.id(R.id.window_course_ware_searcher).view());
            }
        }
        return super.onTouchEvent(view, event);
    }

    /**
     * Local record of one file being uploaded; itemView is its row while drawn on the local tab
     * and null otherwise.
     */
    static class UploadDocModel {
        String path;
        boolean isAnim;
        int nowState;

        LPDocTranslateProgressModel errorModel;
        CourseManageFileItem itemView;

        public UploadDocModel(String path, boolean isAnim, int nowState) {
            this.path = path;
            this.isAnim = isAnim;
            this.nowState = nowState;
        }
    }
}
