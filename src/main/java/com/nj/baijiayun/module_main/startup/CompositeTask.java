/*
 * Task that groups child tasks. prepare and run are forwarded to each child in insertion order.
 * Its own listener fires when the count of child completions reaches the number of children.
 */
package com.nj.baijiayun.module_main.startup;

import com.nj.baijiayun.logger.core.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class CompositeTask extends Task {
    List<Task> tasks = new ArrayList<>();
    private int taskRunCompleteCount = 0;

    /**
     * Overwrites any listener the child had. Completions are counted per call, so with 3 children
     * the third completion fires this task's listener.
     */
    public CompositeTask addTask(Task task){
        // 所有子任务都完成后才通知自身的监听器
        task.setListener(()->{
            taskRunCompleteCount++;
            AppLogger.log("taskRunCompleteCount++"+CompositeTask.class.getName());
            if (taskRunCompleteCount == tasks.size()&&getListener()!=null) {
                getListener().onComplete();
            }
        });
        tasks.add(task);
        return this;
    }
    @Override
    public void prepare() {
        for (int i=0;i<tasks.size();i++){
            tasks.get(i).prepare();
        }
    }

    @Override
    public void run() {
        for (int i=0;i<tasks.size();i++){
            tasks.get(i).run();
        }
    }
}
