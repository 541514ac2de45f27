/*
 * Fallback Gson TypeToken for List<Object>, used for channels that match no recognised type.
 */
package com.nj.baijiayun.module_main.presenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ObjectListTypeToken extends TypeToken<List<Object>> {
    final HomePresenterImpl presenter;
    ObjectListTypeToken(HomePresenterImpl homePresenter){
        presenter=homePresenter;
    }
}
