/*
 * Holds a single course-management window stretched to fill the layer. The window is created when
 * BaseLayer's constructor calls init and is destroyed before the base teardown.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.window.coursewaremanage.CourseManageWindow;

public class CoursewareLayer extends BaseLayer {

    /**
     * Assigned during the super constructor; because it has no initializer, it keeps that value
     * afterwards.
     */
    private CourseManageWindow courseManageWindow;

    public CoursewareLayer(@NonNull Context context) {
        super(context);
    }

    public CoursewareLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoursewareLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoursewareLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void addCoursewareWindow() {
        if (courseManageWindow == null) {
            courseManageWindow = new CourseManageWindow(getContext());
        }

        addWindow(courseManageWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void init() {
        super.init();

        addCoursewareWindow();
    }

    @Override
    public void onDestroy() {
        // Destroys the window before BaseLayer's teardown clears the router and the lifecycle.
        courseManageWindow.onDestroy();
        courseManageWindow = null;

        super.onDestroy();
    }
}
