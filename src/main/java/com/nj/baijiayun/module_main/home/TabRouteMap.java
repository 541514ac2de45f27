/*
 * Fixed lookup from tab router names to their fragment classes, filled by an instance initializer
 * when it is constructed. MainDataLoader exposes it as routeMap, and createTabFragments consults
 * it only for in-app routers other than Index, Person and Course.
 */
package com.nj.baijiayun.module_main.home;

import com.nj.baijiayun.module_common.base.RouteTarget;
import com.nj.baijiayun.module_main.fragment.CourseFragment;
import com.nj.baijiayun.module_main.fragment.GroupFragment;
import com.nj.baijiayun.module_main.fragment.IndexFragment;
import com.nj.baijiayun.module_main.fragment.PersonFragment;
import com.nj.baijiayun.module_main.fragment.StudyCalendarFragment;

import java.util.HashMap;

final class TabRouteMap extends HashMap<String, Class<? extends RouteTarget>> {{
    put("Course", CourseFragment.class);
    put("Index", IndexFragment.class);
    put("Person", PersonFragment.class);
    put("StudyCalendar", StudyCalendarFragment.class);
    put("Group", GroupFragment.class);
}}
