/*
 * A single static setter that fills a fragment's injected presenter field.
 */
package com.nj.baijiayun.module_common.base;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

/**
 * Sets the injected presenter of a BaseMvpFragment (the form Dagger's members injectors take).
 */
public final class BaseMvpFragment_MembersInjector {
    private BaseMvpFragment_MembersInjector() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <P extends BasePresenter> void injectPresenter(BaseMvpFragment instance, P presenter) {
        // The raw parameter accepts a fragment of any presenter type.
        instance.presenter = presenter;
    }
}
