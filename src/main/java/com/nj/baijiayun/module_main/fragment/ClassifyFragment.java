/*
 * Shows the classification page as three text lines. initView binds the three TextViews and then
 * asks the presenter to load. The presenter answers through the three show methods, in any order,
 * and each one joins the names of its list with single spaces and writes them to its own view.
 * Each call replaces that view's whole text, so a repeated answer overwrites the earlier line and
 * does not add to it.
 */
package com.nj.baijiayun.module_main.fragment;

import android.view.View;
import android.widget.TextView;

import com.nj.baijiayun.module_common.base.BaseMvpFragment;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.bean.CourseTypeBean;
import com.nj.baijiayun.module_main.contract.CourseClassifyPresenter;
import com.nj.baijiayun.module_main.contract.CourseClassifyView;
import com.nj.baijiayun.module_public.bean.PublicAttrClassifyBean;
import com.nj.baijiayun.module_public.bean.PublicClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The course classification page: attribute classes, course types and categories, each in one
 * line of names.
 */
public class ClassifyFragment extends BaseMvpFragment<CourseClassifyPresenter> implements CourseClassifyView {
    private TextView attrView;
    private TextView typesView;
    private TextView categoriesView;

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_classify;
    }

    @Override
    protected void initView(View contentView) {
        attrView = contentView.findViewById(R.id.main_classify_attr);
        typesView = contentView.findViewById(R.id.main_classify_types);
        categoriesView = contentView.findViewById(R.id.main_classify_categories);
        // Runs after all three views are bound, because any show callback writes straight into
        // them.
        presenter.loadData();
    }

    /**
     * Despite its name, it fills the categories line, not the attribute line.
     */
    @Override
    public void showClassify(List<PublicClassifyBean> typeBeans) {
        List<String> names = new ArrayList<>();
        for (PublicClassifyBean bean : typeBeans) {
            names.add(bean.getName());
        }
        // For names ["Math", "English"] the line reads "Math English". An empty list gives an
        // empty line, and a null name shows as the text "null".
        categoriesView.setText(String.join(" ", names));
    }

    @Override
    public void showAttrClassify(List<PublicAttrClassifyBean> typeBeans) {
        List<String> names = new ArrayList<>();
        for (PublicAttrClassifyBean bean : typeBeans) {
            names.add(bean.getName());
        }
        attrView.setText(String.join(" ", names));
    }

    @Override
    public void showCourseTypes(List<CourseTypeBean> courseTypeBeans) {
        List<String> names = new ArrayList<>();
        for (CourseTypeBean bean : courseTypeBeans) {
            names.add(bean.getName());
        }
        typesView.setText(String.join(" ", names));
    }
}
