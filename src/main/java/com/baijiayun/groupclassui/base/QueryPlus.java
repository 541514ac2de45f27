/*
 * Wraps a root view and a current selection, so view calls can be chained without casts or null
 * checks. Each setter returns the same instance. Calls that need a particular view type apply only
 * when the selected view has that type and are skipped otherwise. Until id is called, the
 * selection is the root itself.
 */
package com.baijiayun.groupclassui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

/**
 * Chained view helper: {@code with(root).id(viewId)} selects a view under the root, and the
 * other calls act on the selected view (doing nothing when there is none).
 */
public class QueryPlus {
    private final View root;
    private View view;

    private QueryPlus(View root) {
        this.root = root;
        this.view = root;
    }

    public static QueryPlus with(View root) {
        return new QueryPlus(root);
    }

    public QueryPlus id(int viewId) {
        // An unknown id or a null root leaves the selection null, so the later calls in the chain
        // do nothing.
        view = root == null ? null : root.findViewById(viewId);
        return this;
    }

    public View view() {
        return view;
    }

    public QueryPlus clicked(View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    /** clicks of the selected view, as a stream */
    public Observable<Object> clicks() {
        // An empty stream completes at once, so a subscriber to a missing view gets no clicks and
        // no error.
        return view == null ? Observable.empty() : RxView.clicks(view);
    }

    public QueryPlus visibility(int visibility) {
        if (view != null) view.setVisibility(visibility);
        return this;
    }

    public QueryPlus visible() {
        return visibility(View.VISIBLE);
    }

    public QueryPlus invisible() {
        return visibility(View.INVISIBLE);
    }

    public QueryPlus gone() {
        return visibility(View.GONE);
    }

    public QueryPlus text(CharSequence text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
        return this;
    }

    public QueryPlus text(int stringRes) {
        if (view instanceof TextView) ((TextView) view).setText(stringRes);
        return this;
    }

    public QueryPlus textColor(int colorRes) {
        // colorRes is a resource id resolved against the view's context, not a color value.
        if (view instanceof TextView) ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        return this;
    }

    public QueryPlus image(int drawableRes) {
        if (view instanceof ImageView) ((ImageView) view).setImageResource(drawableRes);
        return this;
    }
}
