/*
 * Exercises the drawing toolbar and the picture-shape panel by clicking tools, dispatching raw
 * touches or publishing router events, then reading checked state, visibility, positions and the
 * values the toolbar publishes. Most tests show their own ToolbarWindow; the two phone-size tests
 * instead use the toolbar the room screen builds inside its sync container. Student tests rely on
 * the user number "n7" that WindowRoom.enter sets, since the auth messages list the students who
 * gain rights.
 */
package com.baijiayun.groupclassui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.widget.CheckImageView;
import com.baijiayun.groupclassui.window.toolbar.BitmapSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawLineMode;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.livecore.context.LPConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** The drawing tool bar and the picture-shape panel inside the group-class room. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    @Test
    public void brushStartsLineDrawingAndHighlightsOneTool() {
        r.enter(1);
        ToolbarWindow toolbar = r.show(new ToolbarWindow(r.activity, false));
        List<Object> lineMode = r.watch(EventKey.DrawLineModeEnable);
        View brush = toolbar.getView().findViewById(R.id.activity_toolbar_brush_image);
        brush.performClick();
        // Each line-mode value is a list holding the mode and the view that was clicked.
        List<?> picked = (List<?>) lineMode.get(0);
        assertEquals(DrawLineMode.LINE_MODE, picked.get(0));
        assertSame(brush, picked.get(1));
        assertTrue(((CheckImageView) brush).isChecked());
        toolbar.getView().findViewById(R.id.activity_toolbar_marker_image).performClick();
        assertEquals(DrawLineMode.MARKER_MODE, ((List<?>) lineMode.get(1)).get(0));
        // Picking the marker emits a second value and unchecks the brush, so only one tool stays
        // checked.
        assertTrue(!((CheckImageView) brush).isChecked());
    }

    @Test
    public void clickingTheActiveToolResetsTheToolbar() {
        r.enter(1);
        ToolbarWindow toolbar = r.show(new ToolbarWindow(r.activity, false));
        List<Object> select = r.watch(EventKey.SelectModeEnable);
        List<Object> reset = r.watch(EventKey.ResetToolbarStatus);
        View selector = toolbar.getView().findViewById(R.id.activity_toolbar_selector_image);
        selector.performClick();
        assertEquals(true, select.get(0));
        // A second click on the already active selector resets the toolbar instead of selecting
        // again.
        selector.performClick();
        assertEquals(true, reset.get(0));
    }

    @Test
    public void studentsGetNoLaserToolboxOrCourseware() {
        r.enter(0);
        ToolbarWindow toolbar = r.show(new ToolbarWindow(r.activity, false));
        assertEquals(View.GONE, toolbar.getView().findViewById(R.id.activity_toolbar_laser_image).getVisibility());
        assertEquals(View.GONE, toolbar.getView().findViewById(R.id.activity_toolbar_box_image).getVisibility());
        assertEquals(View.GONE, toolbar.getView().findViewById(R.id.activity_toolbar_courseware_image).getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void oneToOneBottomToolbarScrollsItsLastToolsIntoTheBoard() { // room 9031 on a phone
        // No show call here: the toolbar under test is the one the room screen itself places in
        // the sync container.
        r.enter(9031L, 1);
        View sync = r.activity.findViewById(R.id.activity_group_class_sync_container);
        View box = sync.findViewById(R.id.activity_toolbar_box_image);
        List<Object> toolbox = r.watch(EventKey.ToolBox);
        int[] at = new int[2];
        sync.findViewById(R.id.activity_toolbar_brush_image).getLocationInWindow(at);
        // a finger swipes the row left and stops there, then taps the toolbox where it now shows
        float[] xs = {at[0], at[0] - 100, at[0] - 800, at[0] - 800};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Before the tap's down event, the toolbox position is read again, since the swipe has
            // moved it.
            if (i == 4) box.getLocationInWindow(at);
            // Events are stamped a second apart; the first four use the swipe's x values, the tap
            // lands 10 px inside the toolbox.
            MotionEvent e = MotionEvent.obtain(t, t + i * 1000, actions[i], i < 4 ? xs[i] : at[0] + 10, at[1] + 10, 0);
            sync.getRootView().dispatchTouchEvent(e);
            e.recycle();
            r.idle();
        }
        // After the swipe the whole toolbox lies within the sync container's left and right edges,
        // and tapping it published true.
        assertTrue(at[0] >= sync.getLeft() && at[0] + box.getWidth() <= sync.getRight());
        assertEquals(true, toolbox.get(0));
        // a drag that starts on a tool moves the bar up by the finger's move, not off the board
        View bar = box;
        while (!(bar instanceof com.baijiayun.groupclassui.widget.DragLinearLayout)) bar = (View) bar.getParent();
        int[] from = new int[2], to = new int[2];
        bar.getLocationInWindow(from);
        // the 1-to-1 menu's mic, camera and hand-raise row lies above the bar, so a finger on a tool reaches the tool
        View media = r.activity.findViewById(R.id.ll_media_container);
        media.getLocationInWindow(to);
        assertTrue(to[1] + media.getHeight() <= from[1]);
        for (int i = 0; i < 4; i++) {
            // Reuses the first four actions, down, move, move, up, from the toolbox spot read
            // after the swipe, with every event after the down 200 px higher and timed after the
            // earlier gestures.
            MotionEvent e = MotionEvent.obtain(t, t + (7 + i) * 1000, actions[i], at[0] + 10, at[1] + 10 - (i == 0 ? 0 : 200), 0);
            sync.getRootView().dispatchTouchEvent(e);
            e.recycle();
            r.idle();
        }
        bar.getLocationInWindow(to);
        assertEquals(from[0], to[0]);
        // Only y changes: the bar moves up exactly the 200 px the finger moved, and x stays put.
        assertEquals(from[1] - 200, to[1]);
    }

    @Test
    public void colourAndShapeEventsRedrawTheTools() {
        r.enter(1);
        ToolbarWindow toolbar = r.show(new ToolbarWindow(r.activity, false));
        r.router.getSubjectByKey(EventKey.DrawColorChange)
                .onNext(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Brush, 0xFFFF0000));
        r.idle();
        GradientDrawable swatch = (GradientDrawable) toolbar.getView().findViewById(R.id.activity_toolbar_brush_color).getBackground();
        // The swatch takes the colour carried by the event as its fill.
        assertEquals(0xFFFF0000, swatch.getColor().getDefaultColor());
        r.router.getSubjectByKey(EventKey.GraphDrawEnable).onNext(LPConstants.ShapeType.Oval);
        r.idle();
        assertTrue(((CheckImageView) toolbar.getView().findViewById(R.id.activity_toolbar_graph_image)).isChecked());
    }

    @Test
    public void theRoomToolbarFollowsTheStudentsRights() { // student_drawing_auth, student_ppt_auth
        // Switches to the phone size before entering, so the room screen is built for it.
        org.robolectric.RuntimeEnvironment.setQualifiers("w360dp-h780dp-xxhdpi");
        r.enter(0);
        View toolbar = r.activity.findViewById(R.id.activity_group_class_sync_container);
        assertEquals(View.GONE, toolbar.findViewById(R.id.toolbar_ppt_auth).getVisibility());
        assertEquals(View.GONE, toolbar.findViewById(R.id.brush_container).getVisibility());
        // Both messages name "n7", the user number WindowRoom.enter gives the student, which is
        // what turns both rights on.
        r.signal("{\"message_type\":\"student_drawing_auth\",\"students_paint_auth\":[\"n7\"]}");
        r.signal("{\"message_type\":\"student_ppt_auth\",\"students_ppt_auth\":[\"n7\"]}");
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.toolbar_ppt_auth).getVisibility());
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.brush_container).getVisibility());
        // a finger drags the bar down from a tool; it stops at the board's end, above the bottom menu added later
        View brush = toolbar.findViewById(R.id.activity_toolbar_brush_image), bar = (View) brush.getParent().getParent().getParent();
        int[] at = new int[2], actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        brush.getLocationInWindow(at);
        // Down on the brush, then moves and up 3000 px lower, far past the board's bottom edge.
        for (int i = 0; i < 4; i++) toolbar.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, i * 100, actions[i], at[0] + 10, at[1] + 10 + (i == 0 ? 0 : 3000), 0));
        // The bar's bottom, top plus translation plus height, ends exactly at the toolbar
        // container's height, so the drag is clamped there.
        assertEquals(toolbar.getHeight(), bar.getTop() + bar.getTranslationY() + bar.getHeight(), 0);
    }

    @Test
    public void pictureShapePanelSendsLayerAndEraseRequests() {
        r.enter(1);
        BitmapSettingWindow panel = r.show(new BitmapSettingWindow(r.activity));
        List<Object> layer = r.watch(EventKey.BitmapShapeLayerSwitch);
        List<Object> erase = r.watch(EventKey.BitmapShapeErase);
        panel.getView().findViewById(R.id.activity_bitmap_setting_to_top).performClick();
        panel.getView().findViewById(R.id.activity_bitmap_setting_clear).performClick();
        // The to-top click yields one layer switch, and the clear click publishes true on the
        // erase key.
        assertEquals(1, layer.size());
        assertEquals(true, erase.get(0));
    }
}
