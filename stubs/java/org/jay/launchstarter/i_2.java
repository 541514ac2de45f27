// Stand-in for the launchstarter start-up dispatcher's TaskDispatcher (org.jay.launchstarter, not
// served): orders the tasks by their dependencies, runs main-thread tasks inline and the others on a
// pool, and awaits the tasks that ask to be waited for.
package org.jay.launchstarter;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class i_2 {
    static Context context;
    private static boolean mainProcess = true;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final long WAIT_MS = 10000;

    private final List<f_2> tasks = new ArrayList<>();
    private final Map<Class<?>, CountDownLatch> done = new HashMap<>();
    private final List<CountDownLatch> awaited = new ArrayList<>();
    private final List<Throwable> failures = new ArrayList<>();

    /** Initialises the dispatcher with the application. */
    public static void a(Context app) {
        context = app;
        String process = Application.getProcessName();
        mainProcess = process == null || process.equals(app.getPackageName());
    }

    /** A new dispatcher. */
    public static i_2 b() {
        return new i_2();
    }

    /** Adds a task. */
    public i_2 a(f_2 task) {
        task.b = context;
        tasks.add(task);
        done.put(task.getClass(), new CountDownLatch(1));
        return this;
    }

    /** Starts the tasks, dependencies first. */
    public void e() {
        for (f_2 task : sort()) {
            if (!mainProcess && task.h()) {
                done.get(task.getClass()).countDown();
                continue;
            }
            CountDownLatch latch = done.get(task.getClass());
            if (task.f()) awaited.add(latch);
            // Off the main thread, this stub runs every task inline on the calling thread. The
            // library's dispatcher instead throws when it is started from any thread but the UI
            // thread.
            if (task.g() || Looper.myLooper() != Looper.getMainLooper()) {
                execute(task, latch);
            } else {
                POOL.execute(() -> execute(task, latch));
            }
        }
    }

    /** Waits for the tasks whose f() is true. */
    public void a() {
        try {
            for (CountDownLatch latch : awaited) latch.await(WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Failures of the tasks run so far. */
    public List<Throwable> c() {
        return failures;
    }

    private void execute(f_2 task, CountDownLatch latch) {
        List<Class<? extends f_2>> deps = task.a();
        try {
            if (deps != null) {
                for (Class<? extends f_2> dep : deps) {
                    CountDownLatch d = done.get(dep);
                    if (d != null) d.await(WAIT_MS, TimeUnit.MILLISECONDS);
                }
            }
            task.run();
        } catch (Throwable t) {
            Log.e("TaskDispatcher", task.getClass().getSimpleName() + " failed", t);
            synchronized (failures) {
                failures.add(t);
            }
        } finally {
            latch.countDown();
        }
    }

    private List<f_2> sort() {
        List<f_2> sorted = new ArrayList<>();
        List<f_2> left = new ArrayList<>(tasks);
        while (!left.isEmpty()) {
            f_2 next = null;
            for (f_2 t : left) {
                if (ready(t, sorted)) {
                    next = t;
                    break;
                }
            }
            // When no remaining task has its dependencies placed, as in a dependency cycle, this
            // stub takes the first remaining task. The library's topological sort throws on a
            // cycle.
            if (next == null) next = left.get(0);
            left.remove(next);
            sorted.add(next);
        }
        return sorted;
    }

    private boolean ready(f_2 task, List<f_2> sorted) {
        List<Class<? extends f_2>> deps = task.a();
        if (deps == null) return true;
        for (Class<? extends f_2> dep : deps) {
            if (!done.containsKey(dep)) continue;
            boolean in = false;
            for (f_2 s : sorted) in |= s.getClass() == dep;
            if (!in) return false;
        }
        return true;
    }
}
