/*
 * Exercises the sync area's blackboard through toolbar taps, router subjects and raw room signals
 * injected with screen.signal, then reads the results back from the WhiteboardView and from the
 * signals sent. Each test enters a fresh room, with 1 in the teacher-side tests and 0 where a
 * student receives room signals. Touch is simulated with screen.swipe on the board or one of its
 * parents, and screen.idle runs between an action and its asserts.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drawing on the sync area's blackboard from the room's toolbar and the room's signals:
 * paint store per tool, tool modes and erase, text confirm, room-assigned colour, pictures on the
 * board, laser, student PPT control, a small blackboard takes the picked tool.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDrawingTest {
    private final RoomScreen screen = new RoomScreen();

    @After
    public void tearDown() {
        screen.close();
    }

    /**
     * Clicks a toolbar button by id and then idles, so the tool change has been applied before the
     * next step reads the board.
     */
    private void tap(int id) {
        screen.view(id).performClick();
        screen.idle();
    }

    @Test
    public void eachToolKeepsItsOwnColour() {
        screen.enter(1);
        // Colours are set per tool before either tool is picked. The later taps show that each
        // tool restores its own colour rather than the last colour sent.
        screen.router().getSubjectByKey(EventKey.DrawColorChange).onNext(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Marker, 0xFF0000FF));
        screen.router().getSubjectByKey(EventKey.DrawColorChange).onNext(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Brush, 0xFFFF0000));
        tap(R.id.activity_toolbar_marker_image);
        assertEquals(0xFF0000FF, screen.board().getShapeColor());
        tap(R.id.activity_toolbar_brush_image);
        assertEquals(0xFFFF0000, screen.board().getShapeColor());
    }

    @Test
    public void brushDrawsOnTheBlackboardAndTheEraserClearsIt() {
        screen.enter(1);
        tap(R.id.activity_toolbar_brush_image);
        WhiteboardView board = screen.board();
        assertEquals(LPConstants.PPTEditMode.ShapeMode, board.getPPTEditMode());
        // A drag from (20,20) to (80,60) in brush mode adds exactly one shape.
        screen.swipe(board, 20, 20, 80, 60);
        assertEquals(1, board.getShapes().size());
        // Tapping the eraser alone clears the board; no drag is needed.
        tap(R.id.activity_toolbar_eraser_image);
        assertEquals(0, board.getShapes().size());
    }

    @Test
    public void smallBlackboardDrawsWithTheToolPickedBefore() { // the picked tool reaches a small blackboard opened later
        screen.enter(1);
        tap(R.id.activity_toolbar_brush_image);
        screen.router().getSubjectByKey(EventKey.SbbOpenWindow).onNext(true);
        screen.idle();
        // The small blackboard is found two parents up from its publish button. The brush picked
        // before it opened must already apply there.
        WhiteboardView small = RoomScreen.find((android.view.View) screen.view(R.id.gc_sbb_publish).getParent().getParent(), WhiteboardView.class);
        screen.swipe(small, 20, 20, 80, 60);
        assertEquals(1, small.getShapes().size());
    }

    @Test
    public void typedTextGoesOnTheBlackboard() { // a tap in text mode opens the text input
        screen.enter(1);
        java.util.List<com.google.gson.JsonObject> sent = new java.util.ArrayList<>();
        // Subscribed before the tap so that the shape_add message sent by the text confirm is
        // captured in sent.
        com.baijiayun.livecore.network.c_2.getCurrent().getObservableOfSignal("shape_add").subscribe(sent::add);
        tap(R.id.activity_toolbar_word_image);
        WhiteboardView board = screen.board();
        // A swipe whose start and end points are equal acts as a tap at (30,30); in text mode this
        // opens the input dialog.
        screen.swipe(board, 30, 30, 30, 30);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.gc_text_input)).setText("Hi");
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        assertEquals("Hi", ((TextShape) board.getShapes().get(0)).getText());
        assertEquals("Hi", sent.get(0).getAsJsonObject("shape").get("text").getAsString());
        // a tap on the text in text mode, and a double tap on it in normal mode, edit it for the room
        com.baijiayun.livecore.network.c_2.getCurrent().getObservableOfSignal("shape_update").subscribe(sent::add);
        // Tapping the existing text again in text mode reopens the input, prefilled with the
        // current text.
        screen.swipe(board, 30, 30, 30, 30);
        assertEquals("Hi", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.gc_text_input)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Tapping the word tool again leaves text mode. The next two taps, 100 ms apart, form a
        // double tap in normal mode, which opens the editor.
        tap(R.id.activity_toolbar_word_image);
        screen.swipe(board, 30, 30, 30, 30);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        screen.swipe(board, 30, 30, 30, 30);
        input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.gc_text_input)).setText("Ho");
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        assertEquals("Ho", sent.get(sent.size() - 1).getAsJsonObject("shape").get("text").getAsString());
        // The edit goes out as shape_update. It is the last message collected, since both
        // subscriptions feed the same list.
        assertEquals("shape_update", sent.get(sent.size() - 1).get("message_type").getAsString());
    }

    @Test
    public void roomAssignedColourPaintsTheStudentsTools() {
        screen.enter(0);
        // The value maps colours to user numbers. The board takes the colour mapped to n7, the
        // number the PPT-auth test also treats as this student's.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"paint_color\",\"value\":{\"#FF00FF00\":\"n7\",\"#FFFF0000\":\"n9\"}}");
        assertEquals(0xFF00FF00, screen.board().getShapeColor());
    }

    @Test
    public void pictureIsPlacedPickedAndErased() { // the picked picture's settings, the finger scrolls the board
        screen.enter(1);
        // Scrolls the board first by dragging its grandparent 300 px upward, so the picture must
        // be placed at the scrolled position rather than at the top.
        screen.swipe((android.view.View) screen.board().getParent().getParent(), 100, 400, 100, 100);
        LPUploadDocModel picture = new LPUploadDocModel();
        picture.url = com.nj.baijiayun.backend.BackendServer.start().baseUrl() + "icons/tab.png?color=2040e0";
        // A 4000 by 2000 picture is far wider than the sync area, so placement must scale it down
        // to at most half the sync width.
        picture.width = 4000;
        picture.height = 2000;
        screen.router().getSubjectByKey(EventKey.GraphBitmapEnable).onNext(picture);
        screen.idle();
        WhiteboardView board = screen.board();
        BitmapShape shape = (BitmapShape) board.getShapes().get(0);
        // Polls for up to five seconds, because the bitmap arrives from the local backend only
        // after some idling.
        for (long end = System.currentTimeMillis() + 5000; shape.bitmap == null && System.currentTimeMillis() < end; ) screen.idle();
        assertNotNull(shape.bitmap); // the picture is loaded, drawn where it lies
        int syncWidth = screen.view(R.id.activity_group_class_sync_container).getWidth();
        assertTrue(shape.width <= syncWidth / 2f + 1);
        assertTrue(shape.points.get(0).y > 0); // placed lower, where the board was scrolled to
        tap(R.id.activity_toolbar_selector_image);
        float x = shape.points.get(0).x + 2;
        float y = shape.points.get(0).y + 2;
        screen.swipe((android.view.View) board.getParent(), x, y, x, y); // through its parent, as a finger's touch comes
        assertNotNull(screen.view(R.id.activity_bitmap_setting_bar));
        float width = shape.width;
        for (int i = 0; i < 2; i++) { // the room's echo of the scale keeps the size the bar scales from
            screen.router().getSubjectByKey(EventKey.BitmapShapeScale).onNext(100);
            screen.idle();
        }
        // Two scale events of 100 must end at twice the width, not four times, within one pixel.
        assertEquals(2 * width, ((BitmapShape) board.getShapes().get(0)).width, 1);
        // Clearing from the setting bar both removes the picture and closes the bar.
        tap(R.id.activity_bitmap_setting_clear);
        assertEquals(0, board.getShapes().size());
        assertNull(screen.view(R.id.activity_bitmap_setting_bar));
    }

    @Test
    public void laserShowsWhereTheTeacherPoints() {
        screen.enter(1);
        tap(R.id.activity_toolbar_laser_image);
        LaserShapeLayer laser = RoomScreen.find(screen.view(R.id.activity_group_class_sync_container), LaserShapeLayer.class);
        // A down event at the laser layer's centre, dispatched straight to the layer, is enough to
        // show the laser point.
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN,
                laser.getWidth() / 2f, laser.getHeight() / 2f, 0);
        laser.dispatchTouchEvent(down);
        // Recycled after dispatch, since obtained MotionEvents come from a pool.
        down.recycle();
        screen.idle();
        assertNotNull(laser.getLaser());
    }

    @Test
    public void studentGetsAndLosesPptControl() {
        screen.enter(0);
        // A list naming n7 puts the board in PPTTouchMode; an empty list then returns it to
        // Normal.
        screen.signal("{\"message_type\":\"student_ppt_auth\",\"students_ppt_auth\":[\"n7\"]}");
        assertEquals(LPConstants.PPTEditMode.PPTTouchMode, screen.board().getPPTEditMode());
        screen.signal("{\"message_type\":\"student_ppt_auth\",\"students_ppt_auth\":[]}");
        assertEquals(LPConstants.PPTEditMode.Normal, screen.board().getPPTEditMode());
    }
}
