/*
 * Runs injection, layout inflation, presenter attachment and the subclass hooks, in that order.
 * The presenter is detached together with the view, and the loading indicator belongs to the host
 * activity.
 */
package com.nj.baijiayun.module_common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_common.mvp.BaseView;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * Fragment with an injected presenter: the presenter is injected when the fragment attaches and
 * gets this view before initView runs (initView may already ask it for data).
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseView {
    @Inject
    protected P presenter;

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection comes before super.onAttach, as Dagger's support injection expects.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        View view = inflater.inflate(getLayoutId(), container, false);
        if (presenter != null) {
            presenter.attachView(this);
        }
        // initView gets the inflated view, and then setListeners runs.
        initView(view);
        setListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching disposes the presenter's tracked requests. The presenter stays set and is
        // attached again if a new view is created.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public P getPresenter() {
        return presenter;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View contentView);

    public void setListeners() {
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void showLoadV() {
        // Only a host that is a BaseView shows the indicator; otherwise the call does nothing.
        if (getActivity() instanceof BaseView) ((BaseView) getActivity()).showLoadV();
    }

    @Override
    public void closeLoadV() {
        if (getActivity() instanceof BaseView) ((BaseView) getActivity()).closeLoadV();
    }
}
