/*
 * Gson TypeToken capturing List<PublicTeacherBean>, which getTypeToken selects to parse the items
 * of teacher channels.
 */
package com.nj.baijiayun.module_main.presenter;

import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;

import java.util.List;

class PublicTeacherTypeToken extends TypeToken<List<PublicTeacherBean>>{
    final HomePresenterImpl presenter;
    PublicTeacherTypeToken(HomePresenterImpl homePresenter){
        presenter=homePresenter;
    }
}
