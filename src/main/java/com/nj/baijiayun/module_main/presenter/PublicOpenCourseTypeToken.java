/*
 * Gson TypeToken capturing List<PublicOpenCourseBean>, used by buildHomeList to parse open-course
 * items before it wraps them.
 */
package com.nj.baijiayun.module_main.presenter;

import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.module_main.bean.PublicOpenCourseBean;

import java.util.List;

class PublicOpenCourseTypeToken extends TypeToken<List<PublicOpenCourseBean>>{
    final HomePresenterImpl presenter;
    PublicOpenCourseTypeToken(HomePresenterImpl homePresenter){
        presenter=homePresenter;
    }
}
