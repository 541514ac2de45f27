/*
 * Drives windows from the room screen built by WindowRoom: it places them, sends them raw touch
 * events, and checks their layout params, their toasts and their permission checks. Each test
 * enters as teacher (role 1) or student (role 0) first, because role decides whether a window can
 * be dragged. The shared WindowRoom owns the activity and the Rx scheduler overrides, so tearDown
 * must close it after every test.
 */
package com.baijiayun.groupclassui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.setting.SettingWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The window framework as the room's windows use it: dragging, placement, room status, toasts. */
@RunWith(RobolectricTestRunner.class)
public class BaseWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    /**
     * Builds a one-pointer event stamped with the current uptime and dispatches it straight to the
     * view; recycle returns the pooled event once dispatch is done.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** a narrow status bar: its class-name label is not clickable, so the window gets the touches */
    private StatusBarWindow narrowWindow() {
        // Giving fixed 100x40 params before show keeps show from swapping in WRAP_CONTENT, which
        // it does only when the params are null.
        StatusBarWindow w = new StatusBarWindow(r.activity);
        w.getView().setLayoutParams(new FrameLayout.LayoutParams(100, 40));
        return r.show(w);
    }

    @Test
    public void teacherDragsAWindowPastTheSlop() {
        r.enter(1);
        View v = narrowWindow().getView();
        touch(v, MotionEvent.ACTION_DOWN, 2, 2);
        // The first move, 90 px from the down point, must leave leftMargin at 0; the repeated move
        // at the same x then places the window at 92 - 2 = 90.
        touch(v, MotionEvent.ACTION_MOVE, 92, 2);
        assertEquals(0, ((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin);
        touch(v, MotionEvent.ACTION_MOVE, 92, 2);
        assertEquals(90, ((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin);
    }

    @Test
    public void studentWindowsStayPut() {
        r.enter(0);
        View v = narrowWindow().getView();
        touch(v, MotionEvent.ACTION_DOWN, 2, 2);
        // The same down and two moves that drag a teacher's window leave a student's window at
        // margin 0.
        touch(v, MotionEvent.ACTION_MOVE, 92, 2);
        touch(v, MotionEvent.ACTION_MOVE, 92, 2);
        assertEquals(0, ((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin);
    }

    @Test
    public void layersPlaceAndSizeTheWindow() {
        r.enter(1);
        SettingWindow w = r.show(new SettingWindow(r.activity, false));
        w.scaleTo(300, 200);
        assertEquals(300, w.getView().getLayoutParams().width);
        w.moveTo(120, 40);
        // The move settles only after both clocks run: the Rx test clock through advance, and the
        // main looper through its own 500 ms idle.
        r.advance(500);
        r.idle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(120, ((FrameLayout.LayoutParams) w.getView().getLayoutParams()).leftMargin);
        w.maximize();
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, w.getView().getLayoutParams().width);
    }

    @Test
    public void leavingTheRoomStopsTheWindowsAndClosingTheScreenRemovesThem() {
        r.enter(1);
        ToolbarWindow toolbar = r.show(new ToolbarWindow(r.activity, false));
        // Publishing false for room entry makes the window stop, so the colour event below must no
        // longer turn the brush swatch into a GradientDrawable, as it does in a live room.
        r.router.getSubjectByKey(EventKey.EnterRoomSuccess).onNext(false);
        r.idle();
        r.router.getSubjectByKey(EventKey.DrawColorChange)
                .onNext(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Brush, 0xFFFF0000));
        r.idle();
        assertFalse(toolbar.getView().findViewById(R.id.activity_toolbar_brush_color).getBackground() instanceof GradientDrawable);
        // Taken before teardown, since the activity's views can't be looked up once it is
        // destroyed.
        View fullScreen = ((android.view.ViewGroup) r.activity.findViewById(R.id.activity_group_class_full_screen_container)).getChildAt(0);
        r.controller.pause().stop().destroy();
        // Nulling the controller makes close in tearDown skip a second pause, stop and destroy.
        r.controller = null;
        assertNull(toolbar.getView());
        // a layout pass after the teardown leaves the full-screen layer's destroyed toolbar alone
        fullScreen.layout(0, 0, fullScreen.getWidth() + 10, fullScreen.getHeight());
    }

    @Test
    public void windowsToastAndCheckPermissions() {
        r.enter(1);
        SettingWindow w = r.show(new SettingWindow(r.activity, false));
        w.showToastMessage("hello");
        r.idle();
        // The toast shows only after the main looper has been idled.
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertFalse(w.hasPermissions(w.pushStreamPermissions));
        // The permission is granted on the Robolectric application shadow, so the same
        // hasPermissions call flips from false to true.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(w.pushStreamPermissions);
        assertTrue(w.hasPermissions(w.pushStreamPermissions));
    }
}
