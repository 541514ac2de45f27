package com.nj.baijiayun.module_main.fragment;

import com.nj.baijiayun.module_common.base.BaseAppFragment;

/**
 * The course list page (arguments "courseType", "recommendId", "needAppBar"); its list comes with
 * the main module's screens.
 */
public class CourseListFragment extends BaseAppFragment {
}
