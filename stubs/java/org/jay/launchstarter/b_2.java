// Stand-in for the launchstarter start-up dispatcher's DelayInitDispatcher (org.jay.launchstarter,
// not served): queued tasks run one by one when the main thread is idle.
package org.jay.launchstarter;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;
import java.util.Queue;

public class b_2 {
    private final Queue<f_2> queue = new LinkedList<>();

    /** Queues a task. */
    public b_2 a(f_2 task) {
        queue.add(task);
        return this;
    }

    /** Starts running the queue on main-thread idle. */
    public void a() {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                f_2 task = queue.poll();
                if (task != null) {
                    if (task.b == null) task.b = i_2.context;
                    task.run();
                }
                return !queue.isEmpty();
            }
        });
    }
}
