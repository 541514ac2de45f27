package com.nj.baijiayun.startup;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.jay.launchstarter.i_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** X5 browser core start-up (F-J16), run by the launch dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class X5InitTaskTest {
    @Test
    public void x5CoreReportsItsStartToTheTask() throws Exception {
        i_2.a(RuntimeEnvironment.getApplication());
        i_2 dispatcher = i_2.b();
        X5InitTask task = new X5InitTask();
        dispatcher.a(task);
        dispatcher.e();
        dispatcher.a();
        // the X5 SDK answers the start on its own thread; the callback counts the attempt
        waitFor(task, 1, 5000);
        assertEquals(1, task.retryCount);
    }

    private static void waitFor(X5InitTask task, int count, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && task.retryCount < count; ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
