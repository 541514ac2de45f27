/*
 * Text listener that calls updateSubmitState on the given CertifyFragment each time the text
 * changes. This keeps the fragment's submit state in step with the input. The before and after
 * callbacks do nothing.
 */
package com.nj.baijiayun.module_public.p_set.ui;

import android.text.Editable;
import android.text.TextWatcher;

class CertifyTextWatcherFirst implements TextWatcher {

    final CertifyFragment fragment;

    CertifyTextWatcherFirst(CertifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
