/*
 * Shows a course list screen. initView sets the page title and adds a search icon to the toolbar
 * that navigates to the "/course/search" route through ARouter. createFragment builds a
 * CourseListFragment whose arguments copy the courseType and recommendId intent extras and turn
 * off the fragment's own app bar.
 */
package com.nj.baijiayun.module_main.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_common.base.BaseAppFragmentActivity;
import com.nj.baijiayun.module_common.base.DefaultPresenter;
import com.nj.baijiayun.module_common.util.FragmentHelper;
import com.nj.baijiayun.module_common.helper.ToolbarHelper;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.fragment.CourseListFragment;

@Route(path = "/main/select_course")
public class SelectCourseActivity extends BaseAppFragmentActivity<DefaultPresenter> {


    @Override
    protected void initView(Bundle savedInstanceState) {
        // super.initView runs first, before the title and icon are applied to the toolbar.
        super.initView(savedInstanceState);
        setPageTitle(getString(R.string.main_course_list));
        // Tapping the icon labelled "搜索" opens the route directly; nothing is passed along to the
        // search page.
        ToolbarHelper.addRightIcon(getToolBar(), R.drawable.public_ic_search, "搜索", view -> ARouter.getInstance().build("/course/search").navigation());
    }

    @Override
    protected BaseAppFragment createFragment() {
        // Missing extras default to 0 for both courseType and recommendId. With a null intent
        // neither key is put, so the fragment's own defaults apply.
        Bundle bundle = new Bundle();
        if (getIntent() != null) {
            bundle.putInt("courseType", getIntent().getIntExtra("courseType", 0));
            bundle.putInt("recommendId", getIntent().getIntExtra("recommendId", 0));
        }
        // This flag is set whether or not an intent exists.
        bundle.putBoolean("needAppBar", false);
        return FragmentHelper.newInstance(bundle, CourseListFragment.class);
    }

    @Override
    protected void registerListener(Bundle savedInstanceState) {

    }

    @Override
    protected void processLogic() {

    }
}
