/*
 * Drives the PPTView inside a group-class document window under Robolectric, where Glide loads
 * page pictures from a BackendServer over HTTP. enter subscribes roomSaw to shape_add,
 * shape_update, shape_del and page_change, so outgoing messages can be checked by type, and open
 * keeps the window and its view in fields for the helpers. Because pictures decode off the main
 * thread, shownPage and waitFor poll in real time. Touches are synthetic MotionEvents dispatched
 * straight to views. tearDown closes the room and tears Glide down so no loader state carries into
 * the next test.
 */
package com.baijiayun.livecore.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.WindowRoom;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.network.c_2;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nj.baijiayun.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The live course-ware view inside the group-class room: a document is added to
 * the room by a signal and opened on the board, and the test works on the PPTView of the
 * document window the room creates. Page pictures come from the back-end stand-in; shapes and
 * page turns go to the room server.
 */
@RunWith(RobolectricTestRunner.class)
public class PPTViewTest {
    private final WindowRoom r = new WindowRoom();
    private final BackendServer backend = BackendServer.start();
    /**
     * Every message of the four subscribed types, in arrival order, across all documents and
     * pages.
     */
    private final List<JsonObject> roomSaw = new ArrayList<>();
    private PPTWindow window;
    private PPTView view;

    @After
    public void tearDown() {
        r.close();
        Glide.tearDown();
    }

    /** role: 0 student, 1 teacher */
    private void enter(int role) {
        r.enter(role);
        for (String type : Arrays.asList("shape_add", "shape_update", "shape_del", "page_change")) {
            // Subscribed only after entering, so roomSaw holds messages produced by the test
            // itself.
            c_2.getCurrent().getObservableOfSignal(type).subscribe(roomSaw::add);
        }
    }

    private PPTView open(String doc, int pages) {
        window = r.openDocument(doc, pages);
        view = window.getPPTView();
        return view;
    }

    private LPSDKContext context() {
        return ((LiveRoomImpl) r.room).getLPSDKContext();
    }

    private String page(String host, String doc, int page) {
        return backend.baseUrl().replace("127.0.0.1", host) + "api/doc/page?doc_id=" + doc + "&page=" + page;
    }

    private void shape(String id, String number, int page) {
        // Sends a two-point line on document d1 in relative coordinates, from (0.5, 0.5) to (0.6,
        // 0.5); the number decides whose shape it is in the erase tests.
        r.signal("{\"message_type\":\"shape_add\",\"doc_id\":\"d1\",\"page\":" + page + ",\"shape\":{\"id\":\"" + id
                + "\",\"type\":\"line\",\"number\":\"" + number + "\",\"points\":[{\"x\":0.5,\"y\":0.5},{\"x\":0.6,\"y\":0.5}]}}");
    }

    /** the current page, once its picture has arrived (Glide decodes off the main thread) */
    private WhiteboardView shownPage() throws InterruptedException {
        waitFor(() -> view.getCurrentWhiteboard() != null && view.getCurrentWhiteboard().getDrawable() != null);
        return view.getCurrentWhiteboard();
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of draining the looper and sleeping 20 ms, about 6 s in all; the final
        // assertion fails the test if the condition never became true.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void touch(View target, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, meta state is 0, and the coordinates are relative to
        // the target view.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void stroke(View target, float x0, float y0, float x1, float y1) {
        // Down, a move to the midpoint, a move to the end, then up; for example, (20, 20) to (60,
        // 40) adds a move at (40, 30).
        touch(target, MotionEvent.ACTION_DOWN, x0, y0);
        touch(target, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(target, MotionEvent.ACTION_MOVE, x1, y1);
        touch(target, MotionEvent.ACTION_UP, x1, y1);
    }

    private List<JsonObject> roomSaw(String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject json : roomSaw) {
            // Filters the collected messages by their message_type field, keeping their order.
            if (type.equals(json.get("message_type").getAsString())) found.add(json);
        }
        return found;
    }

    @Test
    public void showsOnePagePerSlideAndTheTeachersPageTurnGoesToTheRoom() throws Exception {
        enter(1);
        open("d1", 3);
        assertEquals(3, view.getTotalPageNumber());
        WhiteboardView page = shownPage();
        assertEquals("d1", page.getDocId());
        assertEquals(0, page.getPageIndex());
        // The current width matches the 80 px page picture, which the shape test below also relies
        // on.
        assertEquals(80, page.getCurrentWidth());
        assertFalse(page.isLoading());
        assertTrue(view.getShapeDispatcher().getWhiteboards().contains(page));

        // The page is turned through the window's title-bar button, and the teacher's turn goes to
        // the room as a page_change for page 1.
        window.getView().findViewById(R.id.window_titled_next_page).performClick();
        r.idle();
        assertEquals(1, shownPage().getPageIndex());
        assertEquals(1, roomSaw("page_change").get(0).get("page").getAsInt());
    }

    @Test
    public void zoomLoadsTheSharperPicture() throws Exception {
        enter(1);
        open("d1", 1);
        WhiteboardView page = shownPage();
        // Scaling by 2 around (10, 10) switches the page to the large picture, whose URL carries
        // w_ followed by PPTPageAdapter.scaledMaxSize.
        page.getAttacher().onScaleBy(2f, 10, 10);
        assertTrue(page.isLoadLargePic);
        waitFor(() -> String.valueOf(context().getCurrentPPTUrl()).contains("w_" + PPTPageAdapter.scaledMaxSize));
        r.idle();
        assertEquals(2f, page.getScale(), 0.01f);
    }

    @Test
    public void drawingSettingsReachEveryPageAndAStrokeReachesTheRoom() throws Exception {
        enter(1);
        open("d1", 3);
        WhiteboardView first = shownPage();
        view.setPaintColor(Color.BLUE);
        view.setShapeStrokeWidth(6f);
        view.setShapeType(LPConstants.ShapeType.Doodle);
        view.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
        stroke(first, 20, 20, 60, 40);
        r.idle();

        JsonObject added = roomSaw("shape_add").get(0);
        assertEquals("d1", added.get("doc_id").getAsString());
        assertEquals(0, added.get("page").getAsInt());
        JsonObject shape = added.getAsJsonObject("shape");
        // Color.BLUE is sent as the ARGB hex string #FF0000FF, and the line width as 6.
        assertEquals("#FF0000FF", shape.get("color").getAsString());
        assertEquals(6f, shape.get("line_width").getAsFloat(), 0.01f);
        assertEquals("n7", shape.get("number").getAsString());
        assertEquals(1, first.getShapes().size());

        // the next page was made before the settings, the one after it is made now
        view.gotoNextPage();
        // Two turns reach the third page; the test expects that page to be made after the settings
        // and to carry them.
        view.gotoNextPage();
        r.idle();
        assertEquals(Color.BLUE, shownPage().getShapeColor());
        assertEquals(LPConstants.PPTEditMode.ShapeMode, shownPage().getPPTEditMode());
    }

    @Test
    public void erasingAPageTellsTheRoom() throws Exception {
        enter(1);
        open("d1", 1);
        WhiteboardView page = shownPage();
        shape("s9", "n9", 0);
        assertEquals(1, page.getShapes().size());

        // The erased shape goes to the room as a shape_del whose tag is the shape id.
        view.eraseShapes();
        r.idle();
        assertTrue(page.getShapes().isEmpty());
        assertEquals("s9", roomSaw("shape_del").get(0).get("tag").getAsString());
        // the room has forgotten it too
        view.adapter.requestPageShapes(0);
        r.idle();
        assertTrue(page.getShapes().isEmpty());
    }

    @Test
    public void aStudentErasesOnlyTheirOwnShapes() throws Exception {
        enter(0);
        open("d1", 1);
        WhiteboardView page = shownPage();
        // Shape t1 belongs to number n9 and shape mine to n7, the student's own number; only mine
        // is removed.
        shape("t1", "n9", 0);
        shape("mine", "n7", 0);
        view.eraseShapes();
        r.idle();
        assertEquals(1, page.getShapes().size());
        assertEquals("t1", page.getShapes().get(0).id);
        assertEquals("mine", roomSaw("shape_del").get(0).get("tag").getAsString());
        view.eraseShapes(); // nothing of this user is left: nothing goes to the room
        r.idle();
        assertEquals(1, roomSaw("shape_del").size());
    }

    @Test
    public void aConfirmedTextIsShownAndSent() throws Exception {
        enter(1);
        open("d1", 1);
        WhiteboardView page = shownPage();
        view.setShapeType(LPConstants.ShapeType.Text);
        view.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
        // A tap in text mode marks where the text goes; the shape is created only when the text is
        // confirmed.
        touch(page, MotionEvent.ACTION_DOWN, 30, 30);
        touch(page, MotionEvent.ACTION_UP, 30, 30);

        // as the window calls it: the text first, then the document
        view.sendDrawTextConfirmed("hello", "d1");
        r.idle();
        JsonObject shape = roomSaw("shape_add").get(0).getAsJsonObject("shape");
        assertEquals("text", shape.get("type").getAsString());
        assertEquals("hello", shape.get("text").getAsString());
        assertEquals("hello", ((TextShape) page.getShapes().get(0)).getText());

        // a double tap on it asks the room screen to edit it; the next text replaces it for the room
        List<Object> edit = r.watch(EventKey.EditTextShape);
        view.setPPTEditMode(LPConstants.PPTEditMode.SelectMode);
        // Two taps 50 ms apart of looper time count as a double tap on the text near its position.
        for (int i = 0; i < 2; i++) {
            touch(page, MotionEvent.ACTION_DOWN, 32, 32);
            touch(page, MotionEvent.ACTION_UP, 32, 32);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("hello", edit.get(0));
        view.sendDrawTextConfirmed("bye", "d1");
        r.idle();
        // The second confirmation targets the text being edited, so it goes as a shape_update
        // rather than a new shape_add.
        assertEquals("bye", roomSaw("shape_update").get(0).getAsJsonObject("shape").get("text").getAsString());
    }

    @Test
    public void aPageAsksTheRoomForItsShapesAgain() throws Exception {
        enter(1);
        open("d1", 2);
        WhiteboardView page = shownPage();
        shape("s1", "n9", 0);
        shape("s2", "n9", 1);
        // Only the page-0 shape is on this page; its first x of 0.5 becomes 40.
        assertEquals(1, page.getShapes().size());
        assertEquals(40f, page.getShapes().get(0).points.get(0).x, 0.01f); // half of the 80 px picture

        // The page is cleared locally, and then the shapes are requested again; only s1, the
        // page-0 shape, comes back.
        page.onShapeClear();
        view.adapter.requestPageShapes(0);
        r.idle();
        assertEquals(1, page.getShapes().size());
        assertEquals("s1", page.getShapes().get(0).id);
    }

    @Test
    public void pictureLoadsAreRecorded() throws Exception {
        enter(1);
        open("d9", 1); // a document the back-end does not know
        waitFor(() -> !context().getPPTLoadFailRecord().isEmpty());
        // The failure record is keyed by the URL that failed, so the key contains the unknown
        // document's id.
        assertTrue(context().getPPTLoadFailRecord().keySet().iterator().next().contains("doc_id=d9"));

        open("d1", 1);
        shownPage();
        // The current URL is recorded with a pptView: prefix in front of the page URL on
        // 127.0.0.1.
        assertTrue(context().getCurrentPPTUrl().startsWith("pptView:" + page("127.0.0.1", "d1", 0)));
    }

    @Test
    public void aFailedPictureIsTriedOnTheBackupHost() throws Exception { // the room's picture hosts
        enter(1);
        // The value is stored before the document is opened, so it is in place for the first page
        // request.
        backend.store().put("fail:api/doc/page", new JsonPrimitive(1));
        open("d1", 1);
        WhiteboardView page = shownPage();
        assertEquals(0, page.backupPicHostIndex);
        assertTrue(context().getPPTLoadFailRecord().keySet().iterator().next().startsWith(page("127.0.0.1", "d1", 0)));
        assertTrue(context().getCurrentPPTUrl().startsWith("pptView:" + page("localhost", "d1", 0)));
        // only the default host is swapped
        assertEquals("http://other/p.png", view.adapter.resolveHostUrl("http://other/p.png", 0));
    }

    @Test
    public void aStudentPagesOnlyUpToTheRoomsPageAndIsLocked() throws Exception {
        enter(0);
        open("d1", 3);
        r.signal("{\"message_type\":\"page_change\",\"docId\":\"d1\",\"page\":1}");
        assertEquals(1, view.getCurrentPageIndex());
        // The room's page_change to page 1 sets both the shown page and the furthest page this
        // student may reach.
        assertEquals(1, view.viewPager.maxPageIndex);
        // PPT rights given, then taken back: the limit goes back to the room's page
        r.signal("{\"message_type\":\"student_ppt_auth\",\"students_ppt_auth\":[\"n7\"]}");
        // With PPT rights, the limit becomes 2, the last index of the three pages; with the list
        // emptied, it drops back to 1.
        assertEquals(2, view.viewPager.maxPageIndex);
        r.signal("{\"message_type\":\"student_ppt_auth\",\"students_ppt_auth\":[]}");
        assertEquals(1, view.viewPager.maxPageIndex);
        // the room's window locks a student's view
        assertTrue(view.viewPager.touchLocked);
        WhiteboardView page = shownPage();
        // gotoNextPage past the limit leaves the page at 1, while gotoPrevPage still goes back to
        // 0.
        view.gotoNextPage();
        r.idle();
        assertEquals(1, view.getCurrentPageIndex());
        view.gotoPrevPage();
        r.idle();
        assertEquals(0, view.getCurrentPageIndex());

        // unlocked, a swipe turns the page below the room's page and is eaten at it
        view.changeTouchAble(true);
        // The first swipe turns from 0 to 1; the second is stopped at the limit, and no
        // page_change is added, so the one collected is the room's.
        swipeLeft(view.viewPager);
        assertEquals(1, view.getCurrentPageIndex());
        swipeLeft(view.viewPager);
        assertEquals(1, view.getCurrentPageIndex());
        assertEquals(1, roomSaw("page_change").size()); // only the room's own

        // locked again, a stroke draws nothing
        view.changeTouchAble(false);
        view.setShapeType(LPConstants.ShapeType.Doodle);
        stroke(page, 10, 10, 40, 40);
        assertTrue(page.getShapes().isEmpty());
    }

    private void swipeLeft(View pager) {
        // Drags left from x 250 to x 40 at y 100, one event every 10 ms, then gives the pager a
        // second of looper time to settle.
        long t = SystemClock.uptimeMillis();
        for (int x : new int[]{250, 230, 200, 160, 120, 80, 40}) {
            int action = x == 250 ? MotionEvent.ACTION_DOWN : x == 40 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, action, x, 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        r.idle();
    }

    @Test
    public void theLaserPointsAtTheMaximisedPageForTheRoom() throws Exception {
        enter(1);
        open("d1", 1);
        // The maximise button puts the page into the sync layer, where the laser layer is looked
        // up below.
        window.getView().findViewById(R.id.window_titled_max_in_sync_layer).performClick();
        r.idle();
        WhiteboardView page = shownPage();
        List<JsonObject> pointed = new ArrayList<>();
        c_2.getCurrent().getObservableOfSignal("shape_laser").subscribe(pointed::add);
        // Sending true on the LaserDrawEnable subject turns the laser on before the touch.
        r.router.getSubjectByKey(EventKey.LaserDrawEnable).onNext(true);
        r.idle();
        LaserShapeLayer laser = find(r.activity.findViewById(R.id.activity_group_class_sync_container), LaserShapeLayer.class);
        android.graphics.RectF rect = view.getCurrentWhiteboard().getDisplayRect();
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        int[] laserAt = new int[2];
        laser.getLocationOnScreen(laserAt);
        // Converts to laser-layer coordinates: the page's screen position minus the layer's, plus
        // a point at the horizontal centre and a quarter of the way down the shown picture, hence
        // x 0.5 and y 0.25.
        touch(laser, MotionEvent.ACTION_DOWN, at[0] - laserAt[0] + rect.centerX(), at[1] - laserAt[1] + rect.top + rect.height() / 4);
        r.idle();
        assertEquals("d1", pointed.get(0).get("doc_id").getAsString());
        assertEquals(0.5f, pointed.get(0).get("x").getAsFloat(), 0.01f);
        assertEquals(0.25f, pointed.get(0).get("y").getAsFloat(), 0.01f);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search: it returns the view itself if it matches the type, otherwise the
        // first matching descendant in child order, or null when there is none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
