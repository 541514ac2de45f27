/*
 * Tests PPTWindow, the document window, inside an entered room. window() builds one for a picture
 * document added to the list. roomWindow lets the room open a three-page document from signals,
 * then polls until its whiteboard has a drawable. Tests drive the window with synthetic touches
 * from touch, press and stroke. They check the title-bar buttons, corner resizing, page
 * navigation, drawing modes and the router events the window publishes instead of acting alone.
 */
package com.baijiayun.groupclassui.window.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.WindowRoom;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.network.c_2;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A document window of the group-class room, as the sync area creates it; its double tap on a text
 * shape, EditTextShape, runs in livecore.ppt.PPTViewTest's text test on the same room window.
 */
@RunWith(RobolectricTestRunner.class)
public class PPTWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    /**
     * Document 77 must be in the list before the window is built, since the window's title shows
     * that document's name. idle lets the addition settle first.
     */
    private PPTWindow window() {
        r.enter(1);
        r.room.getDocListVM().addPictureDocument("77", ".pdf", "plan.pdf", 800, 600, "http://127.0.0.1:1/plan.png");
        r.idle();
        // Built for a teacher, with a fixed ShapePaint colour and a stroke width of 2.
        PPTWindow w = new PPTWindow(r.activity, "77", new ShapePaint(0xFF1795FF, 2f), LPConstants.LPUserType.Teacher);
        return r.show(w);
    }

    @Test
    public void titledDocumentWindowClosesThroughTheRoom() {
        PPTWindow w = window();
        assertEquals("plan.pdf", ((TextView) w.getView().findViewById(R.id.window_titled_title)).getText().toString());
        // A max line count of 1 keeps a long name on a single title line.
        assertEquals(1, ((TextView) w.getView().findViewById(R.id.window_titled_title)).getMaxLines()); // a long name is cut
        List<Object> close = r.watch(EventKey.ClosePPTWindow);
        w.getView().findViewById(R.id.window_titled_close).performClick();
        // The close click does not remove the window itself. It publishes a PPTWindow.Tuple
        // carrying doc id "77" on ClosePPTWindow for the room to act on.
        assertEquals("77", ((PPTWindow.Tuple) close.get(0)).docId);
        w.showClose(false);
        // GONE rather than INVISIBLE, so a hidden close button takes no room in the bar.
        assertEquals(View.GONE, w.getView().findViewById(R.id.window_titled_close).getVisibility());
    }

    @Test
    public void maximiseButtonsTellTheLayers() {
        PPTWindow w = window();
        List<Object> syncOn = r.watch(EventKey.SetMaximumWindowOn);
        List<Object> syncOff = r.watch(EventKey.SetMaximumWindowOff);
        List<Object> fullOn = r.watch(EventKey.SetFullScreenWindowOn);
        // The sync-layer button toggles. The first click publishes the window on
        // SetMaximumWindowOn, and the second publishes it on SetMaximumWindowOff.
        w.getView().findViewById(R.id.window_titled_max_in_sync_layer).performClick();
        assertSame(w, syncOn.get(0));
        assertEquals(true, w.isMaxInSync());
        w.getView().findViewById(R.id.window_titled_max_in_sync_layer).performClick();
        assertSame(w, syncOff.get(0));
        // The full-layer button publishes on its own key, so the two maximise states are reported
        // separately.
        w.getView().findViewById(R.id.window_titled_max_in_full_layer).performClick();
        assertSame(w, fullOn.get(0));
        assertEquals(true, w.isMaxInFull());
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state. The event is recycled after
        // dispatch because it came from the MotionEvent pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void cornerHandleResizesWithinTheArea() {
        r.enter(1);
        r.room.getDocListVM().addPictureDocument("77", ".pdf", "plan.pdf", 800, 600, "http://127.0.0.1:1/plan.png");
        r.idle();
        PPTWindow w = new PPTWindow(r.activity, "77", new ShapePaint(0xFF1795FF, 2f), LPConstants.LPUserType.Teacher);
        // 400 by 300 pixels is set before showing, so the bottom-right handle sits near (400,
        // 300).
        w.getView().setLayoutParams(new FrameLayout.LayoutParams(400, 300));
        View v = r.show(w).getView();
        // A down at (395, 295), 5 pixels inside the bottom-right corner, grabs the handle. Moving
        // to (495, 345) adds 100 and 50, giving 500 by 350.
        touch(v, MotionEvent.ACTION_DOWN, 395, 295);
        touch(v, MotionEvent.ACTION_MOVE, 495, 345);
        assertEquals(500, v.getLayoutParams().width);
        assertEquals(350, v.getLayoutParams().height);
        View area = (View) v.getParent();
        // Dragging far beyond the area clamps the size to the parent's measured width and height
        // instead of growing past it.
        touch(v, MotionEvent.ACTION_MOVE, 3000, 3000);
        assertEquals(area.getMeasuredWidth(), v.getLayoutParams().width);
        assertEquals(area.getMeasuredHeight(), v.getLayoutParams().height);
        // a cancelled resize has ended: a later drag away from the handle keeps the size
        touch(v, MotionEvent.ACTION_CANCEL, 3000, 3000);
        // The clamped width after the cancel is the value the later drag must leave unchanged.
        int width = v.getLayoutParams().width;
        // A fresh down at (20, 20) lies away from the corner handle, so the 10-pixel move that
        // follows must not resize the window.
        touch(v, MotionEvent.ACTION_DOWN, 20, 20);
        touch(v, MotionEvent.ACTION_MOVE, 10, 20);
        assertEquals(width, v.getLayoutParams().width);
    }

    /** the window the room opens for a document added and opened by room signals, its page shown */
    private PPTWindow roomWindow(int role) throws InterruptedException {
        // The role number decides the seat. Teacher tests pass 1, and the student test passes 0
        // and expects the page controls hidden.
        r.enter(role);
        // Document "d1" with 3 pages, which is why the label starts at "1/3".
        PPTWindow w = r.openDocument("d1", 3);
        // Polls up to 300 times, 20 ms apart, about 6 seconds, until the current whiteboard exists
        // and has a drawable. It does not fail on timeout. The stroke and page tests need the page
        // drawn first.
        for (int i = 0; i < 300 && (w.getPPTView().getCurrentWhiteboard() == null
                || w.getPPTView().getCurrentWhiteboard().getDrawable() == null); i++) {
            r.idle();
            Thread.sleep(20);
        }
        return w;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pageLabelPageButtonsAndRemarksFollowTheRoom() throws Exception {
        PPTWindow w = roomWindow(1);
        View v = w.getView();
        // The label is set as soon as the window opens, before any page change.
        assertEquals("1/3", text(v, R.id.window_center_pageNumber)); // at once, before a page change
        assertEquals(View.VISIBLE, v.findViewById(R.id.window_titled_next_page).getVisibility());
        // After the next-page click and an idle, the label reads "2/3".
        v.findViewById(R.id.window_titled_next_page).performClick();
        r.idle();
        assertEquals("2/3", text(v, R.id.window_center_pageNumber));
        // the remarks button stops drawing on the document until pressed again
        w.getPPTView().setShapeType(LPConstants.ShapeType.Doodle);
        // The first remarks click stops drawing even in Doodle mode, so a stroke adds no shape.
        // The second click restores drawing, and the same stroke adds exactly one shape.
        v.findViewById(R.id.window_ppt_remarks).performClick();
        WhiteboardView page = w.getPPTView().getCurrentWhiteboard();
        stroke(page);
        assertTrue(page.getShapes().isEmpty());
        v.findViewById(R.id.window_ppt_remarks).performClick();
        stroke(page);
        assertEquals(1, page.getShapes().size());
    }

    /** a finger at a bar's view, as the window's frame dispatches it over the shown page, moving dx */
    private static void press(View window, int id, int dx) {
        // Touches are sent to the window root, not the bar view, so the bar view's centre is
        // turned into window coordinates. That is its location minus the window's location, plus
        // half its size. For example, a 40-pixel-wide button at x 300 in a window at x 100 gives x
        // = 220.
        View b = window.findViewById(id);
        int[] at = new int[2], w = new int[2];
        b.getLocationInWindow(at);
        window.getLocationInWindow(w);
        float x = at[0] - w[0] + b.getWidth() / 2f, y = at[1] - w[1] + b.getHeight() / 2f;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(window, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(window, MotionEvent.ACTION_UP, x + dx, y);
    }

    @Test
    public void aFingerReachesTheBarsOverThePage() throws Exception {
        PPTWindow w = roomWindow(1);
        View v = w.getView();
        List<Object> front = r.watch(EventKey.PPTWindowBringToFront);
        // A dx of 0 makes the press a tap on next-page, which must turn the page just as
        // performClick does.
        press(v, R.id.window_titled_next_page, 0);
        r.idle();
        assertEquals("2/3", text(v, R.id.window_center_pageNumber));
        // A tap on the title publishes the document id "d1" on PPTWindowBringToFront.
        press(v, R.id.window_titled_title, 0);
        assertEquals("d1", front.get(0));
        int left = ((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin;
        // Dragging the title by 80 moves the window: its left margin grows by exactly 80 while the
        // size is left alone.
        press(v, R.id.window_titled_title, 80);
        assertEquals(left + 80, ((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin);
        // The full-layer button also works through touches over the page, not only through
        // performClick.
        press(v, R.id.window_titled_max_in_full_layer, 0);
        r.idle();
        assertEquals(true, w.isMaxInFull());
    }

    @Test
    public void aStudentSeesNoPageButtonsOrRemarks() throws Exception {
        // Role 0 is the student seat.
        View v = roomWindow(0).getView();
        assertEquals(View.GONE, v.findViewById(R.id.window_titled_next_page).getVisibility());
        // Remarks are INVISIBLE and keep their space, while next page and close are GONE.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.window_ppt_remarks).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.window_titled_close).getVisibility());
    }

    private static void stroke(View page) {
        // Draws from (10, 10) through (30, 20) to (40, 30) in page coordinates. It needs the
        // page's drawable to be shown already.
        touch(page, MotionEvent.ACTION_DOWN, 10, 10);
        touch(page, MotionEvent.ACTION_MOVE, 30, 20);
        touch(page, MotionEvent.ACTION_UP, 40, 30);
    }

    @Test
    public void documentFollowsTheSharedPaint() throws Exception {
        PPTWindow w = roomWindow(1);
        // Rect on GraphDrawEnable plus a blue colour tagged with the Graph source on
        // DrawColorChange. The page must take both and switch to ShapeMode.
        r.router.getSubjectByKey(EventKey.GraphDrawEnable).onNext(LPConstants.ShapeType.Rect);
        r.router.getSubjectByKey(EventKey.DrawColorChange).onNext(
                new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Graph, Color.BLUE));
        r.idle();
        WhiteboardView page = w.getPPTView().getCurrentWhiteboard();
        assertEquals(Color.BLUE, page.getShapeColor());
        assertEquals(LPConstants.PPTEditMode.ShapeMode, page.getPPTEditMode());
        List<com.google.gson.JsonObject> sent = new java.util.ArrayList<>();
        // Subscribes to outgoing shape_add signals before the stroke, so the rectangle drawn with
        // the shared paint is captured with type "rect".
        c_2.getCurrent().getObservableOfSignal("shape_add").subscribe(sent::add);
        stroke(page);
        r.idle();
        assertEquals("rect", sent.get(0).getAsJsonObject("shape").get("type").getAsString());
    }

    @Test
    public void aTapOnTheDocumentIsABackgroundTap() throws Exception {
        PPTWindow w = roomWindow(1);
        List<Object> taps = r.watch(EventKey.BgSingleTapConfirmed);
        View page = w.getPPTView().getCurrentWhiteboard();
        // A down and an up at the same point with no move form a single tap.
        touch(page, MotionEvent.ACTION_DOWN, 20, 20);
        touch(page, MotionEvent.ACTION_UP, 20, 20);
        // The main looper is idled for a full second because a gesture detector confirms a single
        // tap only after the double-tap timeout. BgSingleTapConfirmed is published only after
        // that.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(true, taps.get(0));
    }
}
