/*
 * Section row of the learned-course list, built on the outline's section row. Its root click
 * listener first asks the host activity whether the tap is blocked. If it isn't, the listener
 * clears the checked flag on every section in the adapter, whether top-level or under a chapter,
 * and checks this one. It then passes the click on through itemInnerViewClickCallBack and redraws
 * the whole list. bindData turns the checked flag into the view's selected state, which the
 * learned-section background can reflect.
 */
package com.nj.baijiayun.module_course.adapter.my_course;

import android.app.Activity;
import android.view.ViewGroup;

import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.adapter.outline_holder.NewSectionHolder;
import com.nj.baijiayun.module_course.bean.wx.ChapterBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity;
import com.nj.baijiayun.processor.Module_courseMyLearnedAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.utils.ActivityUtils;

/**
 * Section row of the learned-course list. The section being played is marked; a tap, when the
 * course may be studied now, moves the mark here and hands the tap on to the screen, which plays it.
 */
public class MyLearnedCourseSectionHolder extends NewSectionHolder {

    public MyLearnedCourseSectionHolder(ViewGroup parent) {
        super(parent);
        getConvertView().setBackgroundResource(R.drawable.course_bg_learned_section);
        getConvertView().setOnClickListener(v -> {
            // Finds the host activity from the view. On any other host the check is skipped and
            // the tap always proceeds.
            Activity activity = ActivityUtils.getActivity(v);
            // A true result stops the tap: nothing is marked and no callback is made.
            if (activity instanceof MyLearnedCourseDetailActivity
                    && ((MyLearnedCourseDetailActivity) activity).tryCheckClickItemReturnHintMsg(true)) {
                return;
            }
            markPlaying(getClickModel());
            itemInnerViewClickCallBack(v);
            // Refreshes the whole list because the previously marked row can be anywhere,
            // including inside a chapter.
            getAdapter().notifyDataSetChanged();
        });
    }

    /** The section's material files are rows of the learned-course list too. */
    @Override
    public BaseRecyclerAdapter getDatumAdapter() {
        return new Module_courseMyLearnedAdapter(getContext());
    }

    @Override
    public void bindData(SectionBean sectionBean, int position, BaseRecyclerAdapter adapter) {
        super.bindData(sectionBean, position, adapter);
        // Set on every bind so a recycled view doesn't keep another section's selected state.
        getConvertView().setSelected(sectionBean.isChecked());
    }

    @Override
    public boolean isNeedClickRootItemViewInHolder() {
        return true;
    }

    /** Only this section is marked, whether the others are listed bare or under a chapter. */
    private void markPlaying(SectionBean section) {
        // The adapter's items are of mixed types; anything other than a section or chapter is
        // ignored, and chapters with a null child list are skipped.
        for (Object item : getAdapter().getItems()) {
            if (item instanceof SectionBean) {
                ((SectionBean) item).setChecked(false);
            } else if (item instanceof ChapterBean && ((ChapterBean) item).getChild() != null) {
                for (SectionBean child : ((ChapterBean) item).getChild()) {
                    child.setChecked(false);
                }
            }
        }
        // Set after clearing, so this section ends up checked even though the loop above cleared
        // it too.
        section.setChecked(true);
    }
}
