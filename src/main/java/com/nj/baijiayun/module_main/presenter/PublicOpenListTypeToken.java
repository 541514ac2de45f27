/*
 * Gson TypeToken capturing List<PublicOpenListWrapperBean>, which getTypeToken returns for
 * channels flagged as open-course.
 */
package com.nj.baijiayun.module_main.presenter;

import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.module_main.bean.PublicOpenListWrapperBean;

import java.util.List;

class PublicOpenListTypeToken extends TypeToken<List<PublicOpenListWrapperBean>>{
    final HomePresenterImpl presenter;
    PublicOpenListTypeToken(HomePresenterImpl homePresenter){
        presenter=homePresenter;
    }
}
