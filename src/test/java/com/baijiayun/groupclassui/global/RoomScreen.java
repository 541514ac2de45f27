/*
 * Drives the group-class activity under Robolectric the way the app starts it, and lets tests feed
 * it room signals and settle the work each step causes. The constructor sends RxJava's computation
 * scheduler to a virtual clock and its io scheduler to trampoline. enter launches the room through
 * the static start call and builds the activity from the intent that start recorded. signal,
 * advance and swipe each end in idle, which drains the main looper and the clock in turn. The
 * RxJava hooks are global, so close must run after every test to tear the activity down and reset
 * them.
 */
package com.baijiayun.groupclassui.global;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.livecore.network.c_2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Starts the group-class room the way the app does (GroupClassActivity.start) and drives it. */
class RoomScreen {
    /**
     * Virtual time for computation-scheduled work: it moves only through advance, so timers and
     * delays wait until a test advances it.
     */
    final TestScheduler clock = new TestScheduler();
    ActivityController<GroupClassActivity> controller;
    GroupClassActivity activity;

    RoomScreen() {
        // The hooks must be installed before enter, so the Rx chains the activity builds already
        // pick up these schedulers; they stay in place until close resets them.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs io-scheduled work on the calling thread, so it finishes inside the call
        // that starts it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    /** role: 0 student, 1 teacher, 2 assistant */
    GroupClassActivity enter(int role) {
        return enter(1001L, role);
    }

    /** enters the room of the id (stubs/live-rooms.json tells what it is) */
    GroupClassActivity enter(long roomId, int role) {
        // The id "7", number "n7", name "Me" and title "Room" passed here are what the tests later
        // match own-user signals and texts against.
        GroupClassActivity.start(RuntimeEnvironment.getApplication(), roomId, "Room", "7", "n7", "Me", role, null, "sign");
        // start only records the intent on the shadow application, so it is taken back and used to
        // build the activity with the same extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(GroupClassActivity.class, started).setup();
        activity = controller.get();
        // Runs work posted during start-up before the caller inspects views.
        idle();
        return activity;
    }

    IRouter router() {
        return activity.getRouter();
    }

    /** the room server sends a signal, as another participant or the server would */
    void signal(String json) {
        // Idling afterwards lets posted or clock-scheduled reactions to the signal take effect
        // before the test asserts.
        c_2.receive(json);
        idle();
    }

    void idle() {
        // Five rounds, because main-looper work can schedule clock actions and clock actions can
        // post to the looper; a chain of more hand-offs than this stays pending.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // triggerActions runs only actions already due at the current virtual time and never
            // moves the clock.
            clock.triggerActions();
        }
    }

    void advance(long ms) {
        // Runs every clock action due up to the new time, e.g. advance(2000) fires a 1000 ms delay
        // but not a 3000 ms one.
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        idle();
    }

    void close() {
        // controller is still null when enter never ran; close then only idles and resets.
        if (controller != null) controller.pause().stop().destroy();
        idle();
        // Clears every RxJava hook, so the next test's RoomScreen starts from default schedulers.
        RxJavaPlugins.reset();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    /** the blackboard's drawing surface in the sync area */
    com.baijiayun.livecore.ppt.whiteboard.WhiteboardView board() {
        // When the sync area holds no BlackboardLayer the inner find returns null, and the outer
        // find on null also returns null.
        return find(find(view(com.baijiayun.groupclassui.R.id.activity_group_class_sync_container),
                com.baijiayun.groupclassui.layer.BlackboardLayer.class), com.baijiayun.livecore.ppt.whiteboard.WhiteboardView.class);
    }

    /** a finger goes down, moves and lifts on the view, in its own coordinates */
    void swipe(View target, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        // One gesture: down at the start, a single move to the end, up at the end, with event
        // times 10 ms apart.
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        float[][] at = {{x0, y0}, {x1, y1}, {x1, y1}};
        for (int i = 0; i < 3; i++) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 10, actions[i], at[i][0], at[i][1], 0);
            target.dispatchTouchEvent(e);
            // Each event goes back to the pool after dispatch, since dispatchTouchEvent has
            // already handled it.
            e.recycle();
        }
        idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: root itself counts, children go in index order, the first
        // match wins, and null comes back when nothing matches or root is null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** the first view under root showing the text */
    static View findText(View root, String text) {
        // Exact match, not a substring; contentEquals also compares styled CharSequence text, and
        // buttons count because they are TextViews.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
