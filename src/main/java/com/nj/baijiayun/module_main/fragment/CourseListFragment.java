/*
 * Builds the course list page and fetches its rows in a single request. onCreateView reads the
 * arguments, hides or shows the top bar, sets up a vertical list with the public course adapter,
 * and fires HomeModel.getCourseList on an IO thread. The result arrives on the main thread and
 * fills the adapter only when the answer succeeds with non-null data. The request is held in the
 * disposable set and cancelled in onDestroyView, so a late answer never reaches a destroyed view.
 */
package com.nj.baijiayun.module_main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.model.HomeModel;
import com.nj.baijiayun.processor.Module_publicDefaultAdapter;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The course list page (arguments "courseType", "recommendId", "needAppBar"): the courses of that
 * type or recommend list, from the back-end, in the public course rows.
 */
public class CourseListFragment extends BaseAppFragment {
    /**
     * Holds the running request so onDestroyView can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_course_list, container, false);
        // Without arguments, an empty Bundle stands in. The app bar then defaults to shown, and
        // courseType and recommendId both read as 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        view.findViewById(R.id.main_course_list_bar).setVisibility(args.getBoolean("needAppBar", true) ? View.VISIBLE : View.GONE);
        RecyclerView list = view.findViewById(R.id.main_course_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        Module_publicDefaultAdapter adapter = new Module_publicDefaultAdapter(getContext());
        list.setAdapter(adapter);
        // With args courseType=3 and no recommendId, the request is getCourseList(3, 0).
        disposables.add(new HomeModel().getCourseList(args.getInt("courseType"), args.getInt("recommendId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.isSuccess() && res.getData() != null) {
                        // Copied into an ArrayList<Object> because the adapter takes a list of
                        // Object and a List<PublicCourseBean> is not one in Java generics.
                        adapter.addAll(new ArrayList<Object>(res.getData()), true);
                    }
                }, e -> {
                }));
        return view;
    }

    @Override
    public void onDestroyView() {
        // clear() cancels the request but leaves the set usable, so a recreated view can add a new
        // request to it.
        disposables.clear();
        super.onDestroyView();
    }
}
