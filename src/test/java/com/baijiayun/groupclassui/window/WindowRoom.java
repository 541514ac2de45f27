/*
 * Opens the group-class activity with a fixed set of intent extras, hands tests its router and
 * live room, and gives them helpers to place windows, record router values, replay server messages
 * and run pending work. Construction must come first: it routes Rx computation work to a
 * TestScheduler and io work to trampoline, so timed work runs only when idle or advance drives it.
 * enter must be called before any other helper, since they use the activity and router it sets;
 * close undoes the scheduler overrides.
 */
package com.baijiayun.groupclassui.window;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.network.c_2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Opens the group-class room screen as the app does and hands its windows the router. */
public class WindowRoom {
    /**
     * Virtual clock for Rx computation work; nothing scheduled on it runs until triggerActions or
     * advanceTimeBy is called.
     */
    public final TestScheduler clock = new TestScheduler();
    public ActivityController<GroupClassActivity> controller;
    public GroupClassActivity activity;
    public IRouter router;
    public LiveRoom room;

    public WindowRoom() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs io work at once on the calling thread, so network-side results are
        // present when a call returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    /** role: 0 student, 1 teacher, 2 assistant */
    public WindowRoom enter(int role) {
        // Room 1001 is the default room every single-role test enters.
        return enter(1001L, role);
    }

    /** enters the room of the id (stubs/live-rooms.json tells what it is) */
    public WindowRoom enter(long roomId, int role) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class)
                .putExtra("room_id", roomId).putExtra("room_title", "Math 7").putExtra("user_id", "7")
                .putExtra("user_number", "n7").putExtra("user_name", "Me").putExtra("user_role", role)
                .putExtra("sign", "sign");
        // setup runs the activity through its start-up lifecycle; idle then runs the work that
        // start-up posted before the router is read.
        controller = Robolectric.buildActivity(GroupClassActivity.class, intent).setup();
        activity = controller.get();
        idle();
        router = activity.getRouter();
        room = router.getLiveRoom();
        return this;
    }

    /** places the window's view on the room screen, as its layer would */
    public <T extends BaseWindow> T show(T window) {
        FrameLayout container = activity.findViewById(R.id.activity_group_class_sync_container);
        // Params a test set beforehand, such as the fixed 100x40 status bar, are kept; only a view
        // with none gets WRAP_CONTENT.
        if (window.getView().getLayoutParams() == null) {
            window.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        container.addView(window.getView());
        // Measuring and laying out the container at exactly 1600x900 gives the new view a size and
        // position without a real window pass.
        container.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1600, 900);
        idle();
        return window;
    }

    /** every value the router's subject of this key carries from now on */
    public List<Object> watch(com.baijiayun.groupclassui.global.EventKey key) {
        List<Object> seen = new ArrayList<>();
        // When the subject already holds a value, which it would replay to a new subscriber, that
        // first value is skipped so the list holds only values sent later.
        router.getSubjectByKey(key).skip(router.getSubjectByKey(key).hasValue() ? 1 : 0).subscribe(seen::add);
        return seen;
    }

    /**
     * Another participant adds a document of the given pages (pictures from the back-end
     * stand-in) to the room and opens it on the board; returns the room's window for it.
     */
    public com.baijiayun.groupclassui.window.ppt.PPTWindow openDocument(String doc, int pages) {
        String base = com.nj.baijiayun.backend.BackendServer.start().baseUrl();
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            // Builds one page entry per page, with a comma before all but the first; for pages 2
            // it yields two urls ending page=0 and page=1.
            list.append(i == 0 ? "" : ",").append("{\"url\":\"").append(base).append("api/doc/page?doc_id=").append(doc)
                    .append("&page=").append(i).append("\"}");
        }
        signal("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"" + doc + "\",\"name\":\"lesson.pptx\",\"ext\":\".pptx\",\"page_list\":[" + list + "]}}");
        // A broadcast from user 9 opens the document on the board at 0,0 with half the width and
        // height.
        signal("{\"message_type\":\"broadcast_receive\",\"key\":\"doc_view_update\",\"user_id\":\"9\",\"value\":{\"doc_id\":\"" + doc
                + "\",\"action\":\"add\",\"all\":[{\"doc_id\":\"" + doc + "\",\"x\":\"0\",\"y\":\"0\",\"width\":\"0.5\",\"height\":\"0.5\"}]}}");
        com.baijiayun.groupclassui.container.SyncContainer sync = activity.findViewById(R.id.activity_group_class_sync_container);
        for (com.baijiayun.groupclassui.window.ppt.PPTWindow w : sync.getPPTWindows()) {
            if (doc.equals(w.getDocId())) return w;
        }
        // Reached when no PPT window in the sync container carries the document id.
        throw new AssertionError("no window for " + doc);
    }

    /**
     * Passes the raw JSON to c_2.receive, then idles so everything the message sets off has run
     * before the caller asserts.
     */
    public void signal(String json) {
        c_2.receive(json);
        idle();
    }

    public void idle() {
        // Five rounds alternate the main looper and the Rx clock, since work on one can post more
        // work to the other; a chain deeper than five hops stays pending.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            clock.triggerActions();
        }
    }

    /**
     * Moves the Rx clock forward so delayed work falls due, then runs it.
     */
    public void advance(long ms) {
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        idle();
    }

    public void close() {
        // controller is null if enter was never called, or if a test already tore the activity
        // down.
        if (controller != null) controller.pause().stop().destroy();
        idle();
        // Resetting removes the scheduler handlers so they can't leak into the next test class.
        RxJavaPlugins.reset();
    }
}
