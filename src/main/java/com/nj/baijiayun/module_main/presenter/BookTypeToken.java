/*
 * Gson TypeToken capturing List<BookBean>; HomePresenterImpl picks it for book channels when
 * re-parsing section items.
 */
package com.nj.baijiayun.module_main.presenter;

import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.module_main.bean.BookBean;

import java.util.List;

class BookTypeToken extends TypeToken<List<BookBean>>{
    final HomePresenterImpl presenter;
    BookTypeToken(HomePresenterImpl homePresenter){
        presenter=homePresenter;
    }
}
