/*
 * Shows the room's courseware as a vertical list that switches between one row per document and
 * one row per page of a chosen document, with a separate blackboard button. The presenter supplies
 * the lists and calls notifyDocListChange, notifyDocDelete and notifyPageChange on the main
 * thread. Both adapters read the presenter's lists on every count and bind, so after the presenter
 * rebuilds them a notifyDataSetChanged is all they need. Tapping a page or the blackboard
 * publishes a DocModel on the CoursewarePreviewPageChangeReq subject of iRouter. The fields
 * currentDocId, selectedPage and isDetailMode decide which adapter is attached and which row is
 * highlighted.
 */
package com.baijiayun.groupclassui.window.coursewaremanage.preview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.List;
import java.util.Locale;

/**
 * 课件预览 垂直样式
 */
public class CourseVerticalPreviewWindow extends BaseWindow implements CoursewarePreviewContract.CoursePreviewView {
    private Context context;
    private CoursewarePreviewPresenter presenter;
    private CoursewareAdapter courseAdapter;
    private CoursewareDetailAdapter coursewareDetailAdapter;
    private RecyclerView coursewareRv;

    /**
     * Document whose pages the detail adapter lists and whose row the document adapter marks;
     * while empty, the detail adapter gets an empty list from the presenter.
     */
    private String currentDocId = "";
    /**
     * Key of the highlighted page, built as docId followed by a number, e.g. doc "12" with 3 gives
     * "123"; the blackboard sets "0".
     */
    private String selectedPage = "";
    /**
     * True while the detail adapter is attached, so notifyDocListChange refreshes the adapter
     * actually on screen.
     */
    private boolean isDetailMode = false;

    public CourseVerticalPreviewWindow(Context context) {
        super(context);
        this.context = context;
        // The presenter is created and handed to BaseWindow before initView, because the adapters
        // and click listeners built there read it.
        presenter = new CoursewarePreviewPresenter(this);
        setBasePresenter(presenter);
        initView();
    }

    private void initView() {
        coursewareRv = (RecyclerView) ($.id(R.id.course_vertical_recyclerView).view());
        $.id(R.id.add_courseware_btn).view().setOnClickListener(view -> {
            presenter.openCoursewareManagerWindow();
        });
        $.id(R.id.black_board_iv).view().setOnClickListener(v -> showBlackboard());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both adapters are built once and swapped on the same RecyclerView; the document adapter
        // is attached first.
        courseAdapter = new CoursewareAdapter();
        coursewareDetailAdapter = new CoursewareDetailAdapter();
        coursewareRv.setAdapter(courseAdapter);
        coursewareRv.setLayoutManager(linearLayoutManager);

    }

    /**
     * Highlights the blackboard button, clears the document selection, returns to the document
     * list and requests doc "0" page 0, the id the presenter leaves out of its lists.
     */
    private void showBlackboard() {
        $.id(R.id.black_board_iv).view().setBackground(ContextCompat.getDrawable(context, R.drawable.courseware_preview_item_rect));
        selectedPage = "0";
        currentDocId = "";
        LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
        docModel.docId = "0";
        docModel.page = 0;
        showCoursewarePreview();
        iRouter.getSubjectByKey(EventKey.CoursewarePreviewPageChangeReq).onNext(docModel);
    }

    /**
     * 显示课件预览详情
     *
     * @param docId 课件id
     */
    private void showCoursewareDetailPreview(String docId) {
        // Set before the adapter is attached, so the detail adapter counts and binds this
        // document's pages.
        currentDocId = docId;
        // The document's name is taken from the first entry of its page list.
        String docName = presenter.getDocModelListByDocId(docId).get(0).name;
        $.id(R.id.course_name_tv).visible().text(docName);
        $.id(R.id.course_detail_close_iv).visible().clicked(view -> showCoursewarePreview());
        coursewareRv.setAdapter(coursewareDetailAdapter);
        isDetailMode = true;
    }

    /**
     * Leaves detail mode and hides the detail header; currentDocId is kept, so the open document
     * stays checked in the list.
     */
    private void showCoursewarePreview() {
        isDetailMode = false;
        $.id(R.id.course_name_tv).gone();
        $.id(R.id.course_detail_close_iv).gone();
        coursewareRv.setAdapter(courseAdapter);
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_course_vertical_window, null);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void notifyDocDelete(String docId) {
        // Any deletion returns to the document list, whichever document was open.
        showCoursewarePreview();
    }

    @Override
    public void notifyDocListChange() {
        if (isDetailMode) {
            coursewareDetailAdapter.notifyDataSetChanged();
        } else {
            courseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyPageChange(String docId, int page) {
        // E.g. doc "12" with page 3 sets selectedPage to "123"; doc "0" is the blackboard, so the
        // view leaves detail mode before the refresh.
        currentDocId = docId;
        selectedPage = docId + page;
        if ("0".equals(docId)) {
            showCoursewarePreview();
        }
        notifyDocListChange();
    }

    class CouresewareViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        ImageView selectedIv;
        ImageView courewareIv;

        CouresewareViewHolder(View itemView) {
            super(itemView);
            courewareIv = itemView.findViewById(R.id.item_courseware_preview_iv);
            selectedIv = itemView.findViewById(R.id.item_courseware_preview_checked_iv);
            titleTv = itemView.findViewById(R.id.item_courseware_preview_tv);
        }
    }

    class CoursewareDetailViewHolder extends RecyclerView.ViewHolder {
        TextView pageTv;
        ImageView courseDetailIv;
        TextView pageTitleTv;

        public CoursewareDetailViewHolder(View itemView) {
            super(itemView);
            pageTv = itemView.findViewById(R.id.courseware_detail_page_tv);
            courseDetailIv = itemView.findViewById(R.id.courseware_detail_iv);
            pageTitleTv = itemView.findViewById(R.id.item_courseware_detail_tv);
        }
    }

    /**
     * One row per document, taken from the presenter's list of each document's first page.
     */
    class CoursewareAdapter extends RecyclerView.Adapter<CouresewareViewHolder> {

        @Override
        public int getItemCount() {
            return presenter.getDocModelList().size();
        }

        @Override
        public void onBindViewHolder(@NonNull CouresewareViewHolder holder, int position) {
            // Skips a position beyond the list, which the presenter may have rebuilt since the
            // count was taken.
            if (position < presenter.getDocModelList().size()) {
                LPDocListViewModel.DocModel docModel = presenter.getDocModelList().get(position);
                // H5 documents show a fixed cover drawable; others load their url through Glide.
                if (docModel.isH5Doc) {
                    Glide.with(context).load(context.getResources().getDrawable(R.drawable.lp_h5_ppt_cover)).into(holder.courewareIv);
                } else {
                    Glide.with(context).load(docModel.url).into(holder.courewareIv);

                }
                holder.titleTv.setText(docModel.name);
                // Tapping a row drops the blackboard highlight and opens that document's page
                // list.
                holder.itemView.setOnClickListener(v -> {
                    $.id(R.id.black_board_iv).view().setBackground(null);
                    showCoursewareDetailPreview(docModel.docId);

                });
                // Rows are recycled, so both branches set the check mark and border explicitly.
                if (docModel.docId.equals(currentDocId)) {
                    holder.selectedIv.setVisibility(View.VISIBLE);
                    holder.courewareIv.setBackground(ContextCompat.getDrawable(context, R.drawable.courseware_preview_item_rect));
                } else {
                    holder.selectedIv.setVisibility(View.GONE);
                    holder.courewareIv.setBackground(null);
                }
            }
        }

        @NonNull
        @Override
        public CouresewareViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.bjy_group_item_courseware_preview, viewGroup, false);
            return new CouresewareViewHolder(view);
        }

    }

    class CoursewareDetailAdapter extends RecyclerView.Adapter<CoursewareDetailViewHolder> {

        /**
         * Selected pages get the product colour on their number and a border; the rest get white
         * text and no border.
         */
        private void updateView(boolean isSelected, CoursewareDetailViewHolder holder) {
            if (isSelected) {
                holder.pageTv.setTextColor(CommonUtils.getColorByAttributeId(context, R.attr.bjysc_live_product_color));
                holder.courseDetailIv.setBackground(ContextCompat.getDrawable(context, R.drawable.courseware_preview_item_rect));
            } else {
                holder.pageTv.setTextColor(Color.WHITE);
                holder.courseDetailIv.setBackground(null);
            }
        }

        @Override
        public int getItemCount() {
            // Looked up on every call from currentDocId, so changing document needs only an attach
            // or a notifyDataSetChanged.
            List<LPDocListViewModel.DocModel> docModelList = presenter.getDocModelListByDocId(currentDocId);
            return docModelList == null ? 0 : docModelList.size();

        }

        @Override
        public void onBindViewHolder(@NonNull CoursewareDetailViewHolder holder, int position) {
            List<LPDocListViewModel.DocModel> docModelList = presenter.getDocModelListByDocId(currentDocId);
            if (docModelList == null || position >= docModelList.size()) {
                return;
            }
            // Page number relative to the document's first entry, e.g. pages 5, 6, 7 are shown as
            // 1, 2, 3.
            int index = docModelList.get(position).page - docModelList.get(0).page + 1;
            holder.pageTv.setText(String.valueOf(index));
            holder.pageTitleTv.setText(String.format(Locale.getDefault(), "课件第%1$d页", index));
            if (docModelList.get(position).isH5Doc){
                Glide.with(context).load(context.getResources().getDrawable(R.drawable.lp_h5_ppt_cover)).into(holder.courseDetailIv);

            }else {
                // The H5 cover is shown as placeholder while the remote image loads.
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.lp_h5_ppt_cover);
                Glide.with(context).asDrawable().apply(requestOptions).load(docModelList.get(position).url).into(holder.courseDetailIv);
            }

            LPDocListViewModel.DocModel docModelReq = docModelList.get(position);
            // Highlight key is docId plus list position, e.g. doc "12" at position 0 gives "120".
            updateView(selectedPage.equals(docModelReq.docId + position), holder);
            holder.courseDetailIv.setOnClickListener(v -> {
                // Publishes the tapped page, marks it at once, then rebinds all rows so the
                // previous highlight clears, and removes the blackboard highlight.
                iRouter.getSubjectByKey(EventKey.CoursewarePreviewPageChangeReq).onNext(docModelReq);
                selectedPage = docModelReq.docId + position;
                updateView(true, holder);
                notifyDataSetChanged();
                $.id(R.id.black_board_iv).view().setBackground(null);
            });
        }

        @NonNull
        @Override
        public CoursewareDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new CoursewareDetailViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_courseware_detail_preview, viewGroup, false));
        }
    }
}
