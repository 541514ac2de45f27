package com.baijiayun.livecore.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.network.c_2;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nj.baijiayun.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * The live course-ware view on a room entered with the live SDK: documents come in as room
 * signals, their page pictures from the back-end stand-in, shapes go to the room server.
 */
@RunWith(RobolectricTestRunner.class)
public class PPTViewTest {
    private final TestScheduler clock = new TestScheduler();
    private BackendServer backend;
    private Activity activity;
    private LiveRoom room;
    private PPTView view;
    private final List<JsonObject> roomSaw = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        backend = BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (view != null) view.destroy();
        if (room != null) room.quitRoom();
        idle();
        Glide.tearDown();
        RxJavaPlugins.reset();
    }

    private LiveRoom enter(LPConstants.LPUserType type, LPRoomInfo info) {
        LPEnterRoomNative config = new LPEnterRoomNative();
        config.roomInfo = info;
        LPUserModel me = new LPUserModel("7");
        me.number = "n7";
        me.name = "Me";
        me.type = type;
        room = LiveSDK.enterRoom(activity, config, me, "sign", new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(com.baijiayun.livecore.context.LPError error) {
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
            }
        });
        idle();
        for (String type2 : Arrays.asList("shape_add", "shape_update", "shape_del", "page_change")) {
            c_2.getCurrent().getObservableOfSignal(type2).subscribe(roomSaw::add);
        }
        return room;
    }

    private LiveRoom enter(LPConstants.LPUserType type) {
        return enter(type, new LPRoomInfo());
    }

    private LPSDKContext context() {
        return ((LiveRoomImpl) room).getLPSDKContext();
    }

    private PPTView open(String docId) {
        view = new PPTView(activity);
        activity.setContentView(view);
        view.initPCParams(docId);
        view.attachLiveRoom(room);
        idle();
        return view;
    }

    private String page(String host, String doc, int page) {
        return "http://" + host + ":" + backend.baseUrl().replaceAll(".*:(\\d+)/", "$1")
                + "/api/doc/page?doc_id=" + doc + "&page=" + page;
    }

    /** another participant adds a document of the given pages to the room */
    private void addDoc(String doc, int pages) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            list.append(i == 0 ? "" : ",").append("{\"url\":\"").append(page("127.0.0.1", doc, i)).append("\"}");
        }
        signal("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"" + doc + "\",\"name\":\"lesson.pptx\",\"ext\":\".pptx\",\"page_list\":[" + list + "]}}");
    }

    private void signal(String json) {
        c_2.receive(json);
        idle();
    }

    private void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            clock.triggerActions();
        }
    }

    /** the current page, once its picture has arrived (Glide decodes off the main thread) */
    private WhiteboardView shownPage() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            WhiteboardView page = view.getCurrentWhiteboard();
            if (page != null && page.getDrawable() != null) return page;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("no page picture");
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void touch(View target, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void stroke(View target, float x0, float y0, float x1, float y1) {
        touch(target, MotionEvent.ACTION_DOWN, x0, y0);
        touch(target, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(target, MotionEvent.ACTION_MOVE, x1, y1);
        touch(target, MotionEvent.ACTION_UP, x1, y1);
    }

    private List<JsonObject> roomSaw(String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject json : roomSaw) {
            if (type.equals(json.get("message_type").getAsString())) found.add(json);
        }
        return found;
    }

    @Test
    public void showsOnePagePerSlideOfTheDocument() throws Exception { // A-J16
        enter(LPConstants.LPUserType.Teacher);
        open("d1");
        assertEquals(0, view.getTotalPageNumber());
        assertTrue(view.viewPager.getChildAt(0) instanceof ImageView);
        assertFalse(view.viewPager.getChildAt(0) instanceof WhiteboardView);

        addDoc("d1", 3);
        assertEquals(3, view.getTotalPageNumber());
        WhiteboardView page = shownPage();
        assertEquals("d1", page.getDocId());
        assertEquals(0, page.getPageIndex());
        assertEquals(80, page.getCurrentWidth());
        assertFalse(page.isLoading());
        assertTrue(view.getShapeDispatcher().getWhiteboards().contains(page));

        view.gotoNextPage();
        idle();
        assertEquals(1, shownPage().getPageIndex());
    }

    @Test
    public void zoomLoadsTheSharperPicture() throws Exception { // A-J17
        enter(LPConstants.LPUserType.Teacher);
        open("d1");
        addDoc("d1", 1);
        WhiteboardView page = shownPage();
        page.getAttacher().onScaleBy(2f, 10, 10);
        assertTrue(page.isLoadLargePic);
        waitFor(() -> String.valueOf(context().getCurrentPPTUrl()).contains("w_" + PPTPageAdapter.scaledMaxSize));
        idle();
        assertEquals(2f, page.getScale(), 0.01f);
    }

    @Test
    public void drawingSettingsReachEveryPageAndAStrokeReachesTheRoom() throws Exception { // A-J18
        enter(LPConstants.LPUserType.Teacher);
        open("d1");
        addDoc("d1", 3);
        WhiteboardView first = shownPage();
        view.setPaintColor(Color.BLUE);
        view.setShapeStrokeWidth(6f);
        view.setShapeType(LPConstants.ShapeType.Doodle);
        view.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
        stroke(first, 20, 20, 60, 40);
        idle();

        JsonObject added = roomSaw("shape_add").get(0);
        assertEquals("d1", added.get("doc_id").getAsString());
        assertEquals(0, added.get("page").getAsInt());
        JsonObject shape = added.getAsJsonObject("shape");
        assertEquals("#FF0000FF", shape.get("color").getAsString());
        assertEquals(6f, shape.get("line_width").getAsFloat(), 0.01f);
        assertEquals("n7", shape.get("number").getAsString());
        assertEquals(1, first.getShapes().size());

        // the next page was made before the settings, the one after it is made now
        view.gotoNextPage();
        idle();
        view.gotoNextPage();
        idle();
        assertEquals(Color.BLUE, shownPage().getShapeColor());
        assertEquals(LPConstants.PPTEditMode.ShapeMode, shownPage().getPPTEditMode());
    }

    @Test
    public void erasingAPageTellsTheRoom() throws Exception { // A-J19
        enter(LPConstants.LPUserType.Teacher);
        open("d1");
        addDoc("d1", 1);
        WhiteboardView page = shownPage();
        signal("{\"message_type\":\"shape_add\",\"doc_id\":\"d1\",\"page\":0,\"shape\":{\"id\":\"s9\",\"type\":\"line\",\"number\":\"n9\",\"points\":[{\"x\":0.1,\"y\":0.1},{\"x\":0.5,\"y\":0.5}]}}");
        assertEquals(1, page.getShapes().size());

        view.eraseShapes();
        idle();
        assertTrue(page.getShapes().isEmpty());
        assertEquals("s9", roomSaw("shape_del").get(0).get("tag").getAsString());
        // the room has forgotten it too
        view.adapter.requestPageShapes(0);
        idle();
        assertTrue(page.getShapes().isEmpty());
    }

    @Test
    public void aStudentErasesOnlyTheirOwnShapes() throws Exception {
        enter(LPConstants.LPUserType.Student);
        open("d1");
        addDoc("d1", 1);
        WhiteboardView page = shownPage();
        signal("{\"message_type\":\"shape_add\",\"doc_id\":\"d1\",\"page\":0,\"shape\":{\"id\":\"t1\",\"type\":\"line\",\"number\":\"n9\",\"points\":[{\"x\":0.1,\"y\":0.1},{\"x\":0.5,\"y\":0.5}]}}");
        view.setShapeType(LPConstants.ShapeType.Rect);
        stroke(page, 10, 10, 30, 30);
        idle();
        String mine = roomSaw("shape_add").get(1).getAsJsonObject("shape").get("id").getAsString();
        assertEquals(2, page.getShapes().size());

        view.eraseShapes();
        idle();
        assertEquals(1, page.getShapes().size());
        assertEquals("t1", page.getShapes().get(0).id);
        assertEquals(mine, roomSaw("shape_del").get(0).get("tag").getAsString());
        view.eraseShapes(); // nothing of this user is left: nothing goes to the room
        idle();
        assertEquals(1, roomSaw("shape_del").size());
    }

    @Test
    public void aConfirmedTextIsShownAndSent() throws Exception { // A-J20
        enter(LPConstants.LPUserType.Teacher);
        open("d1");
        addDoc("d1", 1);
        WhiteboardView page = shownPage();
        List<Shape> doubleTapped = new ArrayList<>();
        view.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public void onDoubleTapConfirmed() {
            }

            @Override
            public void onDoubleTapOnShape(Shape shape) {
                doubleTapped.add(shape);
            }
        });
        view.setShapeType(LPConstants.ShapeType.Text);
        view.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
        touch(page, MotionEvent.ACTION_DOWN, 30, 30);
        touch(page, MotionEvent.ACTION_UP, 30, 30);

        // as the window calls it: the text first, then the document
        view.sendDrawTextConfirmed("hello", "d1");
        idle();
        JsonObject shape = roomSaw("shape_add").get(0).getAsJsonObject("shape");
        assertEquals("text", shape.get("type").getAsString());
        assertEquals("hello", shape.get("text").getAsString());
        assertEquals("hello", ((TextShape) page.getShapes().get(0)).getText());

        // a double tap on it edits it again: the next text replaces it for the room
        view.setPPTEditMode(LPConstants.PPTEditMode.SelectMode);
        for (int i = 0; i < 2; i++) {
            touch(page, MotionEvent.ACTION_DOWN, 32, 32);
            touch(page, MotionEvent.ACTION_UP, 32, 32);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, doubleTapped.size());
        view.sendDrawTextConfirmed("bye", "d1");
        idle();
        assertEquals("bye", roomSaw("shape_update").get(0).getAsJsonObject("shape").get("text").getAsString());
    }

    @Test
    public void aPageAsksTheRoomForItsShapesAgain() throws Exception { // A-J21
        enter(LPConstants.LPUserType.Teacher);
        open("d1");
        addDoc("d1", 2);
        WhiteboardView page = shownPage();
        signal("{\"message_type\":\"shape_add\",\"doc_id\":\"d1\",\"page\":0,\"shape\":{\"id\":\"s1\",\"type\":\"doodle\",\"points\":[{\"x\":0.5,\"y\":0.5},{\"x\":0.6,\"y\":0.5}]}}");
        signal("{\"message_type\":\"shape_add\",\"doc_id\":\"d1\",\"page\":1,\"shape\":{\"id\":\"s2\",\"type\":\"doodle\",\"points\":[{\"x\":0.5,\"y\":0.5}]}}");
        assertEquals(1, page.getShapes().size());
        assertEquals(40f, page.getShapes().get(0).points.get(0).x, 0.01f); // half of the 80 px picture

        page.onShapeClear();
        view.adapter.requestPageShapes(0);
        idle();
        assertEquals(1, page.getShapes().size());
        assertEquals("s1", page.getShapes().get(0).id);
    }

    @Test
    public void pictureLoadsAreRecorded() throws Exception { // A-J22
        enter(LPConstants.LPUserType.Teacher);
        open("d9");
        addDoc("d1", 1);
        addDoc("d9", 1); // a document the back-end does not know
        waitFor(() -> !context().getPPTLoadFailRecord().isEmpty());
        assertTrue(context().getPPTLoadFailRecord().keySet().iterator().next().contains("doc_id=d9"));

        view.destroy();
        open("d1");
        shownPage();
        assertTrue(context().getCurrentPPTUrl().startsWith("pptView:" + page("127.0.0.1", "d1", 0)));
    }

    @Test
    public void aFailedPictureIsTriedOnTheBackupHost() throws Exception { // A-J23
        LPRoomInfo info = new LPRoomInfo();
        info.defaultPicHost = "127.0.0.1";
        info.backupPicHosts = Arrays.asList("localhost");
        enter(LPConstants.LPUserType.Teacher, info);
        backend.store().put("fail:api/doc/page", new JsonPrimitive(1));
        open("d1");
        addDoc("d1", 1);
        WhiteboardView page = shownPage();
        assertEquals(0, page.backupPicHostIndex);
        assertTrue(context().getPPTLoadFailRecord().keySet().iterator().next().startsWith(page("127.0.0.1", "d1", 0)));
        assertTrue(context().getCurrentPPTUrl().startsWith("pptView:" + page("localhost", "d1", 0)));
        // only the default host is swapped
        assertEquals("http://other/p.png", view.adapter.resolveHostUrl("http://other/p.png", 0));
    }

    @Test
    public void aStudentPagesOnlyUpToTheRoomsPageAndCanBeLocked() throws Exception { // A-J24
        enter(LPConstants.LPUserType.Student);
        open("d1");
        addDoc("d1", 3);
        signal("{\"message_type\":\"page_change\",\"docId\":\"d1\",\"page\":1}");
        assertEquals(1, view.getCurrentPageIndex());
        assertEquals(1, view.viewPager.maxPageIndex);
        WhiteboardView page = shownPage();

        // a swipe to the next page is eaten at the room's page
        swipeLeft(view.viewPager);
        view.gotoNextPage();
        idle();
        assertEquals(1, view.getCurrentPageIndex());
        view.gotoPrevPage();
        idle();
        assertEquals(0, view.getCurrentPageIndex());
        // below it, the same swipe turns the page
        swipeLeft(view.viewPager);
        assertEquals(1, view.getCurrentPageIndex());
        assertEquals(1, roomSaw("page_change").size()); // only the room's own

        view.changeTouchAble(false);
        assertTrue(view.viewPager.touchLocked);
        view.setShapeType(LPConstants.ShapeType.Doodle);
        stroke(page, 10, 10, 40, 40);
        assertTrue(page.getShapes().isEmpty());
    }

    private void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        for (int x : new int[]{250, 230, 200, 160, 120, 80, 40}) {
            int action = x == 250 ? MotionEvent.ACTION_DOWN : x == 40 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, action, x, 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        idle();
    }

    @Test
    public void aTeachersPageTurnGoesToTheRoom() throws Exception {
        enter(LPConstants.LPUserType.Teacher);
        open("d1");
        addDoc("d1", 2);
        assertEquals(1, view.viewPager.maxPageIndex);
        view.gotoNextPage();
        idle();
        JsonObject change = roomSaw("page_change").get(0);
        assertEquals("d1", change.get("docId").getAsString());
        assertEquals(1, change.get("page").getAsInt());
        assertNotNull(view.getCurrentWhiteboard());
    }

    @Test
    public void theLaserPointsAtThePageForTheRoom() throws Exception {
        enter(LPConstants.LPUserType.Teacher);
        open("d1");
        addDoc("d1", 1);
        WhiteboardView page = shownPage();
        LaserShapeLayer laser = new LaserShapeLayer(activity);
        ((android.view.ViewGroup) view.getParent()).addView(laser, new android.widget.FrameLayout.LayoutParams(-1, -1));
        laser.setLiveRoom(room);
        laser.setOnChangeLaserShapeListener(view::getPPTPagePositionInfo);
        List<JsonObject> pointed = new ArrayList<>();
        c_2.getCurrent().getObservableOfSignal("shape_laser").subscribe(pointed::add);
        idle();
        laser.enableDrawLaser(true);
        android.graphics.RectF rect = page.getDisplayRect();
        touch(laser, MotionEvent.ACTION_DOWN, rect.centerX(), rect.top + rect.height() / 4);
        idle();
        assertEquals("d1", pointed.get(0).get("doc_id").getAsString());
        assertEquals(0.5f, pointed.get(0).get("x").getAsFloat(), 0.01f);
        assertEquals(0.25f, pointed.get(0).get("y").getAsFloat(), 0.01f);
        assertEquals(rect.centerX(), laser.getLaser().x, 0.5f);
        touch(laser, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        idle();
        assertEquals(null, laser.getLaser());
        laser.onDestroy();
    }

    @Test
    public void aPlacedPictureIsSentScaledAndLayered() throws Exception {
        enter(LPConstants.LPUserType.Teacher);
        open("d1");
        addDoc("d1", 1);
        WhiteboardView page = shownPage();
        signal("{\"message_type\":\"shape_add\",\"doc_id\":\"d1\",\"page\":0,\"shape\":{\"id\":\"s1\",\"type\":\"doodle\",\"points\":[{\"x\":0.5,\"y\":0.5}]}}");
        com.baijiayun.livecore.models.LPUploadDocModel picture = new com.baijiayun.livecore.models.LPUploadDocModel();
        picture.url = page("127.0.0.1", "d1", 0);
        picture.width = 40;
        picture.height = 30;
        page.sendBitmapShape(picture, 0);
        idle();
        JsonObject sent = roomSaw("shape_add").get(1).getAsJsonObject("shape");
        assertEquals("image", sent.get("type").getAsString());
        String id = sent.get("id").getAsString();
        page.scaleBitmapShape(id, 2f);
        idle();
        float width = roomSaw("shape_update").get(0).getAsJsonObject("shape").get("width").getAsFloat();
        assertEquals(2 * sent.get("width").getAsFloat(), width, 0.001f);
        page.switchBitmapLayer(id, 3); // to the bottom
        assertEquals(id, page.getShapes().get(0).id);
    }
}
