package com.nj.baijiayun.module_main.fragment;

import com.nj.baijiayun.module_common.base.RouteTarget;

/**
 * Bottom-tab page of its router name (see TabRouteMap); its content comes with the main module's
 * screens.
 */
public class CourseFragment extends RouteTarget {
}
