/*
 * Builds the home screen's startup sequence as a composite of React Native, config load,
 * permission and service retry tasks, and finishes this task by setting up the window when the
 * composite calls its listener. Running this task prepares and then runs the composite. The
 * listener, initWindow, scales density against a 375 width, paints a white window background and
 * marks this task complete.
 */
package com.nj.baijiayun.module_main.home;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;

import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.startup.CompositeTask;
import com.nj.baijiayun.module_main.startup.ConfigLoadTask;
import com.nj.baijiayun.module_main.startup.PermissionTask;
import com.nj.baijiayun.module_main.startup.ReactNativeTask;
import com.nj.baijiayun.module_main.startup.ServiceRetryTask;
import com.nj.baijiayun.module_main.startup.Task;

import me.jessyan.autosize.AutoSizeCompat;

public class HomeDelegate extends Task {
    private Task delegate;
    public HomeDelegate(Activity activity) {
        super(activity);
        CompositeTask task = new CompositeTask();
        task.addTask(new ReactNativeTask(activity));
        task.addTask(new ConfigLoadTask(activity));
        task.addTask(new PermissionTask(activity));

        // Window setup runs once the React Native, config, permission and service retry tasks
        // have all completed.
        task.addTask(new ServiceRetryTask());
        task.setListener(this::initWindow);
        delegate = task;
    }

    private void initWindow() {
        // The completion check stops the density and background setup from running twice if the
        // listener fires again.
        if (!isCompleted()) {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(activity.getResources(), 375.0f);
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity,R.color.white)));
            complete();
        }
    }

    @Override
    public void prepare() {
        delegate.prepare();
    }

    @Override
    public void run() {
        prepare();
        delegate.run();
    }
}
