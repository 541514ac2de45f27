/*
 * Abstract list presenter for CourseListRes pages; subclasses implement paging, loading more,
 * search, a single filter value, category and sort choice by index, and removal by id.
 */
package com.nj.baijiayun.module_public.contract;

import com.nj.baijiayun.module_common.temple.BaseListPresenter;
import com.nj.baijiayun.module_public.bean.response.CourseListRes;

public abstract class CourseListPresenter extends BaseListPresenter<CourseListRes> {

    public abstract void loadPage(int p);

    public abstract void searchCourses(String s);

    public abstract void setFilter(int f);

    public abstract void loadMore();

    public abstract void removeCourse(int id);

    public abstract void selectCategory(int i);

    public abstract void selectSort(int i);
}
