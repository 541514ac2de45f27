package com.baijiayun.groupclassui.window.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.WindowRoom;
import com.baijiayun.livecore.context.LPConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A document window of the group-class room, as the sync area creates it. */
@RunWith(RobolectricTestRunner.class)
public class PPTWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    private PPTWindow window() {
        r.enter(1);
        r.room.getDocListVM().addPictureDocument("77", ".pdf", "plan.pdf", 800, 600, "http://127.0.0.1:1/plan.png");
        r.idle();
        PPTWindow w = new PPTWindow(r.activity, "77", new ShapePaint(0xFF1795FF, 2f), LPConstants.LPUserType.Teacher);
        return r.show(w);
    }

    @Test
    public void titledDocumentWindowClosesThroughTheRoom() { // E-J24, E-J6
        PPTWindow w = window();
        assertEquals("plan.pdf", ((TextView) w.getView().findViewById(R.id.window_titled_title)).getText().toString());
        List<Object> close = r.watch(EventKey.ClosePPTWindow);
        w.getView().findViewById(R.id.window_titled_close).performClick();
        assertEquals("77", ((PPTWindow.Tuple) close.get(0)).docId);
        w.showClose(false);
        assertEquals(View.GONE, w.getView().findViewById(R.id.window_titled_close).getVisibility());
    }

    @Test
    public void maximiseButtonsTellTheLayers() { // E-J3, E-J4, E-J27
        PPTWindow w = window();
        List<Object> syncOn = r.watch(EventKey.SetMaximumWindowOn);
        List<Object> syncOff = r.watch(EventKey.SetMaximumWindowOff);
        List<Object> fullOn = r.watch(EventKey.SetFullScreenWindowOn);
        w.getView().findViewById(R.id.window_titled_max_in_sync_layer).performClick();
        assertSame(w, syncOn.get(0));
        assertEquals(true, w.isMaxInSync());
        w.getView().findViewById(R.id.window_titled_max_in_sync_layer).performClick();
        assertSame(w, syncOff.get(0));
        w.getView().findViewById(R.id.window_titled_max_in_full_layer).performClick();
        assertSame(w, fullOn.get(0));
        assertEquals(true, w.isMaxInFull());
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void cornerHandleResizesWithinTheArea() { // E-J2
        r.enter(1);
        r.room.getDocListVM().addPictureDocument("77", ".pdf", "plan.pdf", 800, 600, "http://127.0.0.1:1/plan.png");
        r.idle();
        PPTWindow w = new PPTWindow(r.activity, "77", new ShapePaint(0xFF1795FF, 2f), LPConstants.LPUserType.Teacher);
        w.getView().setLayoutParams(new FrameLayout.LayoutParams(400, 300));
        View v = r.show(w).getView();
        touch(v, MotionEvent.ACTION_DOWN, 395, 295);
        touch(v, MotionEvent.ACTION_MOVE, 495, 345);
        assertEquals(500, v.getLayoutParams().width);
        assertEquals(350, v.getLayoutParams().height);
        View area = (View) v.getParent();
        touch(v, MotionEvent.ACTION_MOVE, 3000, 3000);
        assertEquals(area.getMeasuredWidth(), v.getLayoutParams().width);
        assertEquals(area.getMeasuredHeight(), v.getLayoutParams().height);
    }
}
