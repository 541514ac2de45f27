/*
 * Gson TypeToken capturing List<NewsBean>, chosen by HomePresenterImpl.getTypeToken to re-parse
 * the items of news channels.
 */
package com.nj.baijiayun.module_main.presenter;

import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.module_main.bean.NewsBean;

import java.util.List;

class NewsTypeToken extends TypeToken<List<NewsBean>>{
    final HomePresenterImpl presenter;
    NewsTypeToken(HomePresenterImpl homePresenter){
        presenter=homePresenter;
    }
}
