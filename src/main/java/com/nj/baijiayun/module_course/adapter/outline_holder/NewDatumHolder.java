/*
 * Binds one attachment row under a section: the file name and an icon chosen from the name's file
 * type.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder;

import android.view.ViewGroup;

import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.bean.wx.DatumBean;
import com.nj.baijiayun.module_public.helper.FileUtils;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerHolder;

public class NewDatumHolder extends BaseRecyclerHolder<DatumBean> {

    public NewDatumHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.course_item_outline_datum;
    }

    @Override
    public void bindData(DatumBean data, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.tv_datum_name, data.getFileName());
        // Checks run in the order Excel, PDF, PPT, Word, and the first match wins. A name that
        // matches none keeps the unknown-file icon.
        int datumRes = R.drawable.public_ic_file_unkonw;
        if (FileUtils.isExcelFile(data.getFileName())) {
            datumRes = R.drawable.public_ic_file_excel;
        } else if (FileUtils.isPdfFile(data.getFileName())) {
            datumRes = R.drawable.public_ic_file_pdf;
        } else if (FileUtils.isPptFile(data.getFileName())) {
            datumRes = R.drawable.public_ic_file_ppt;
        } else if (FileUtils.isWordFile(data.getFileName())) {
            datumRes = R.drawable.public_ic_file_word;
        }
        setImageResource(R.id.iv_datum_type, datumRes);
    }
}
