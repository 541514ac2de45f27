/*
 * Gson TypeToken capturing List<PublicCourseBean>; HomePresenterImpl uses it to re-parse the items
 * of course channels.
 */
package com.nj.baijiayun.module_main.presenter;

import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;

import java.util.List;

class PublicCourseTypeToken extends TypeToken<List<PublicCourseBean>>{
    final HomePresenterImpl presenter;
    PublicCourseTypeToken(HomePresenterImpl homePresenter){
        presenter=homePresenter;
    }
}
