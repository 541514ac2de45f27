// Stand-in for the launchstarter start-up dispatcher's Task (org.jay.launchstarter, not served);
// the short member names are the ones the app's tasks override.
package org.jay.launchstarter;

import android.app.Application;
import android.content.Context;

import java.util.List;

public abstract class f_2 implements Runnable {
    /** The application, set by the dispatcher before the task runs. */
    protected Context b;

    /** The application the task works on. */
    public Application b() {
        return (Application) b;
    }

    /** Tasks that must have finished before this one starts. */
    public List<Class<? extends f_2>> a() {
        return null;
    }

    /** Whether the dispatcher's await waits for this task. */
    public boolean f() {
        return false;
    }

    /** Whether the task runs on the main thread. */
    public boolean g() {
        return false;
    }

    /** Whether the task runs only in the main process. */
    public boolean h() {
        return true;
    }

    /** Priority (a thread priority for background tasks). */
    public int i() {
        return android.os.Process.THREAD_PRIORITY_BACKGROUND;
    }

    /** Whether the task asks to run ahead of the others. */
    public boolean k() {
        return false;
    }
}
