/*
 * Robolectric tests of the playback room screen, opened on the shipped recording from intent
 * extras. They check that the signal file is indexed and that the whiteboard, user list and chat
 * follow the play clock. They also check page pictures, downloads and backup picture hosts. Play
 * time and signal time differ by the offset file's 2, so seek(8) lands at signal time 10. open
 * builds and sets up the activity, adding a local pages directory when offline is true.
 * awaitPicture, tap and rows poll the main looper or read views, and the download and host tests
 * run their own local HTTP server or back end.
 */
package com.baijiayun.videoplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import app.report.ErrorReporter;
import app.signal.file.SignalFile;
import app.signal.selector.DocSignal;
import app.signal.selector.SignalItem;
import app.signal.selector.UserSignal;

import com.baijiayun.jiketianxia.R;
import com.baijiayun.playback.ppt.WhiteboardView;

import internal.playback.board.shape.drawing.DrawableShape;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A recorded lesson opened in the playback room screen from the play info extras, then the play
 * time moved (the shipped test recording: stubs/data/playback).
 */
@RunWith(RobolectricTestRunner.class)
public class PBRoomActivityTest {
    static final String DATA = new File("stubs/data/playback").getAbsolutePath();

    static ActivityController<PBRoomActivity> open(boolean offline) {
        Intent intent = new Intent();
        intent.putExtra(PBRoomActivity.EXTRA_ROOM_ID, 4321L);
        intent.putExtra(PBRoomActivity.EXTRA_SIGNAL, DATA + "/signal.json");
        // The offset is given as a file URL while the signal is a plain path, so both forms are
        // exercised.
        intent.putExtra(PBRoomActivity.EXTRA_OFFSET, "file://" + DATA + "/offset.json");
        if (offline) {
            // With an offline directory, the page pictures come from local files.
            intent.putExtra(PBRoomActivity.EXTRA_OFFLINE_DIR, DATA + "/pages");
        }
        return Robolectric.buildActivity(PBRoomActivity.class, intent).setup();
    }

    /** Runs the main looper until the course-ware's page picture has arrived (Glide decodes off it). */
    static void awaitPicture(WhiteboardView view) throws InterruptedException {
        // Polls up to 200 times at 20 ms, about four seconds. The final idle then runs any
        // callbacks posted along with the picture.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps items to their signal names, so whole sequences can be compared in one assertion.
     */
    static List<String> types(List<? extends SignalItem> items) {
        List<String> result = new ArrayList<>();
        for (SignalItem item : items) {
            result.add(item.signal);
        }
        return result;
    }

    @Test
    public void opensAndIndexesTheSignalFile() {
        PBRoomActivity activity = open(false).get();
        SignalFile file = activity.room.getSignalFile();
        // Right after setup the file is open and has offsets, and the status view shows the ready
        // text.
        assertTrue(file.isOpen());
        assertTrue(file.hasOffsetMs());
        assertEquals("回放已就绪", ((TextView) activity.findViewById(R.id.pb_room_status)).getText().toString());
        // Closing clears the index, so getDocs is empty afterwards.
        file.close();
        assertFalse(file.isOpen());
        assertTrue(file.getDocs().isEmpty());
    }

    @Test
    public void listsTheDocumentsAndWhiteboardPages() {
        PBRoomActivity activity = open(false).get();
        SignalFile file = activity.room.getSignalFile();
        // The document list keeps the all-documents answer, a doc_add and a page_add in file
        // order. The doc_add at index 1 is the whiteboard, doc id "0".
        assertEquals(java.util.Arrays.asList("doc_all_res", "doc_add", "page_add"), types(file.getDocs()));
        assertEquals("0", ((DocSignal) file.getDocs().get(1)).docId);
        assertEquals(1, file.getPageAdds().size());
        // d1's three pages, then the whiteboard's first page and the added one
        assertEquals(5, activity.pptView.staticPPT.mDocList.size());
        // The fifth entry is the whiteboard's added page, page id 1.
        assertEquals(1, activity.pptView.staticPPT.mDocList.get(4).pageId);
    }

    @Test
    public void showsThePageInForceAtThePlayTime() {
        PBRoomActivity activity = open(false).get();
        assertEquals("d1", activity.pptView.staticPPT.getDocId());
        assertEquals(0, activity.pptView.staticPPT.getPage());
        // 8 + 2 = 10, the page_change to d1 page 1.
        activity.player.seek(8); // signal time 10: page_change d1/1
        assertEquals(1, activity.pptView.staticPPT.getPage());
        // 13 + 2 = 15, the whiteboard's added page: doc "0", page 1.
        activity.player.seek(13); // 15: the added whiteboard page
        assertEquals("0", activity.pptView.staticPPT.getDocId());
        assertEquals(1, activity.pptView.staticPPT.getPage());
        // Time 30 is past the last change, so it yields the last page signal: page 2 at 20500 ms.
        DocSignal last = (DocSignal) activity.room.getSignalFile().getPageSignalAt(30);
        assertEquals(2, last.page);
        assertEquals(20500, last.offsetMs);
        // A time of −1 still yields the whiteboard's doc signal. A time of −5 gives null and files
        // one error report, measured by the reporter's count before and after.
        assertEquals("0", ((DocSignal) activity.room.getSignalFile().getPageSignalAt(-1)).docId);
        int reports = ErrorReporter.getInstance().reportCount;
        assertNull(activity.room.getSignalFile().getPageSignalAt(-5));
        assertEquals(reports + 1, ErrorReporter.getInstance().reportCount);
    }

    @Test
    public void replaysTheRosterAndItsEventsInARange() {
        PBRoomActivity activity = open(false).get();
        SignalFile file = activity.room.getSignalFile();
        // At signal time 12 two users are present, and the second is user 1002.
        List<? extends SignalItem> users = file.getUsersAt(12);
        assertEquals(2, users.size());
        assertEquals(1002L, ((UserSignal) users.get(1)).userId);
        // The slice from 10 to 18 holds the count change, then the student's entry and exit.
        assertEquals(java.util.Arrays.asList("user_count_change", "user_in", "user_out"), types(file.getUserSlice(10, 18)));
        // the screen's user list follows the play clock
        assertEquals(java.util.Arrays.asList("teacher"), rows(activity.usersView));
        // 13 + 2 = 15.
        activity.player.seek(13); // signal 15: the student is in
        assertEquals(java.util.Arrays.asList("teacher", "student"), rows(activity.usersView));
        // 16 + 2 = 18.
        activity.player.seek(16); // 18: and has left
        assertEquals(java.util.Arrays.asList("teacher"), rows(activity.usersView));
    }

    /**
     * Reads each adapter item through the ListView, so the result is what the screen lists.
     */
    static List<Object> rows(android.widget.ListView list) {
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            result.add(list.getItemAtPosition(i));
        }
        return result;
    }

    @Test
    public void answersChatMessagesByWindowAndRole() {
        PBRoomActivity activity = open(false).get();
        // The room opens at play time 0, which is signal time 2.
        assertTrue(rows(activity.chatView).isEmpty()); // signal 2: nothing said yet
        activity.player.seek(8); // 10: the screen's chat shows both messages
        assertEquals(java.util.Arrays.asList("teacher: hello", "student: a question"), rows(activity.chatView));
        SignalFile file = activity.room.getSignalFile();
        // With the user filter "1" only the teacher's message is left, even though up to 5 are
        // allowed.
        List<? extends SignalItem> teacher = file.getMessagesAt("1", 0, 20, 5);
        assertEquals(1, teacher.size());
        assertEquals("hello", teacher.get(0).object.get("content").getAsString());
        // With no user filter and a count of 1, getMessagesAt returns "a question", the later of
        // the two messages, while getMessages returns "hello", the earlier.
        assertEquals("a question", file.getMessagesAt(null, 0, 20, 1).get(0).object.get("content").getAsString());
        assertEquals("hello", file.getMessages(null, 0, 20, 1).get(0).object.get("content").getAsString());
        // The same call with 8 and a count of 0 returns an empty list.
        assertTrue(file.getMessages(null, 8, 20, 0).isEmpty());
    }

    @Test
    public void givesTheTimelineEventsBetweenTwoTimes() {
        SignalFile file = open(false).get().room.getSignalFile();
        // The signals from 10 to 17 in file order: a notice, a shape added and then deleted, a
        // question answer and a quiz start.
        assertEquals(java.util.Arrays.asList("notice_change", "shape_add", "shape_del", "question_send_res", "quiz_start"),
                types(file.getSignalsInRange(10, 17, false)));
        // quizOnly narrows only the question part: the quiz signals, not the question ones
        assertEquals(java.util.Arrays.asList("notice_change", "shape_add", "shape_del", "quiz_start"),
                types(file.getSignalsInRange(10, 17, true)));
    }

    @Test
    public void readsTheOffsetFileAndShiftsThePlayTime() {
        PBRoomActivity activity = open(false).get();
        // The offset file gives an offset of 2 from a start of 0, with the shift enabled. This is
        // where the seek(8) → 10 shift in the other tests comes from.
        assertEquals(2, activity.room.offsetLoader.offsetTimestamp);
        assertEquals(0, activity.room.offsetLoader.startTimestamp);
        assertTrue(activity.room.offsetLoader.enabled);
        activity.player.seek(8);
        assertEquals(10, activity.room.getCurrentOffset());
    }

    @Test
    public void showsTheOfflinePagePicture() throws Exception {
        // Offline open, so the page picture is read from the pages directory.
        PBRoomActivity activity = open(true).get();
        WhiteboardView page = activity.pptView.staticPPT;
        awaitPicture(page);
        assertNotNull(page.getDrawable());
        // The current width is the picture's 80 px, which is the width the shape coordinates are
        // scaled to below.
        assertEquals(80, page.getCurrentWidth());
        assertFalse(page.isLoading);
        assertEquals(ImageView.ScaleType.FIT_CENTER, page.getScaleType());
    }

    @Test
    public void drawsTheRecordedShapesOfThePage() throws Exception {
        PBRoomActivity activity = open(true).get();
        WhiteboardView page = activity.pptView.staticPPT;
        awaitPicture(page);
        // 3 + 2 = 5: shape s1 is complete, and s2 is still arriving in parts under the key k2 with
        // two points.
        activity.player.seek(3); // signal 5: s1 done, s2 streaming
        assertEquals(1, page.shapeList.size());
        assertEquals(2, page.appendingShapeMap.get("k2").getPoints().size());
        // Signal time 6 appends the next part's point to the same pending shape.
        activity.player.seek(4); // second part joins the first
        assertEquals(3, page.appendingShapeMap.get("k2").getPoints().size());
        // 5 + 2 = 7: s2 finishes and moves from the pending map to the shape list.
        activity.player.seek(5); // s2 finished
        assertTrue(page.appendingShapeMap.isEmpty());
        assertEquals(2, page.shapeList.size());
        DrawableShape first = page.shapeList.peek();
        // Shape points are stored as fractions of the picture, so 0.1 becomes 8 px on the 80 px
        // picture.
        assertEquals(8f, first.getPoints().get(0).x, 0.01f); // 0.1 of the 80 px picture
        // Seeking back rebuilds the page as it was at signal time 2, before any shape existed,
        // instead of keeping later shapes.
        activity.player.seek(0); // back: the page as it was at signal 2
        assertTrue(page.shapeList.isEmpty());
    }

    @Test
    public void forwardsTapsAndDoubleTapScaling() throws Exception {
        PBRoomActivity activity = open(true).get();
        WhiteboardView page = activity.pptView.staticPPT;
        awaitPicture(page);
        List<float[]> taps = new ArrayList<>();
        activity.pptView.setOnViewTapListener((view, x, y) -> taps.add(new float[]{x, y}));
        // A single tap is reported only after the double-tap timeout passes, hence the one-second
        // idle.
        tap(page, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, taps.size());
        // Two taps in a row form a double tap, which zooms past 1.5.
        tap(page, 10, 10);
        tap(page, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(page.getScale() > 1.5f);
        // The scale is reset to 1 and double-tap scaling is disabled, so the same double tap then
        // leaves the scale at 1.
        page.setScale(1f);
        activity.pptView.setDoubleTapScaleEnable(false);
        tap(page, 10, 10);
        tap(page, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1f, page.getScale(), 0.001f);
    }

    static void tap(WhiteboardView view, float x, float y) {
        // Down and up share one down time, with the up 20 ms later. Only 100 ms of looper time
        // then passes, so two calls in a row stay within the double-tap window.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /**
     * A learned lesson's recording, opened as the learned-course screen does with the play answer's
     * video info: the page picture comes from the server.
     */
    @Test
    public void showsThePagePictureOfALessonPlayedFromTheCourse() throws Exception {
        // Resets shared app state, then fetches the play answer for chapter 11 from the local back
        // end as raw JSON.
        com.nj.baijiayun.TestReset.freshStart();
        String base = com.nj.baijiayun.backend.BackendServer.start().baseUrl();
        String answer;
        try (java.io.InputStream in = new java.net.URL(base + "api/app/play/chapter_token?chapter_id=11").openStream()) {
            // The \A delimiter reads the whole stream as one token.
            answer = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        android.app.Activity course = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Starting playback from the answer's video info records an intent on the course activity,
        // and that intent then opens the playback room.
        com.nj.baijiayun.module_public.helper.videoplay.VideoPlayHelper.startPlayActivity(course, new com.google.gson.Gson().fromJson(answer,
                com.nj.baijiayun.module_public.helper.videoplay.response.PlayTokenResponse.class).getData().getVideoInfo(), null, null);
        Intent intent = shadowOf(course).getNextStartedActivity();
        PBRoomActivity activity = Robolectric.buildActivity(PBRoomActivity.class, intent).setup().get();
        // The room is set only after the recording loads off the main thread, so the test polls up
        // to four seconds for it.
        for (int i = 0; i < 200 && activity.room == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WhiteboardView page = activity.pptView.staticPPT;
        awaitPicture(page);
        assertFalse(activity.room.isPlayBackOffline());
        assertNotNull(page.getDrawable());
        assertEquals(80, page.getCurrentWidth());
        // played from the play answer, the room has the back-end's default and backup picture hosts
        com.nj.baijiayun.module_public.helper.videoplay.VideoPlayHelper.play(new com.google.gson.Gson().fromJson(answer,
                com.nj.baijiayun.module_public.helper.videoplay.response.PlayTokenResponse.class).getData(), 5);
        PBRoomActivity played = Robolectric.buildActivity(PBRoomActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && played.room == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(java.util.Collections.singletonList("localhost"), played.room.getBackupPicHosts());
        assertEquals(new java.net.URI(base).getHost(), played.room.getDefaultPicHost());
    }

    @Test
    public void downloadsTheRecordingFromItsUrlsOrTellsWhyItCannot() throws Exception {
        // Port 0 picks a free port, and the /pb/ context serves files from the recording
        // directory.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pb/", exchange -> {
            // Dropping the first 4 characters removes "/pb/" from the request path.
            File file = new File(DATA, exchange.getRequestURI().getPath().substring(4));
            byte[] body = file.isFile() ? java.nio.file.Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets status 404 and a length of −1, which sends no body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/pb/";
            Intent intent = new Intent().putExtra(PBRoomActivity.EXTRA_SIGNAL, base + "signal.json")
                    .putExtra(PBRoomActivity.EXTRA_OFFSET, base + "offset.json");
            PBRoomActivity activity = Robolectric.buildActivity(PBRoomActivity.class, intent).setup().get();
            for (int i = 0; i < 200 && activity.room == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Both the signal and the offset were downloaded: offset 2 and five document pages.
            assertEquals(2, activity.room.getOffset());
            assertEquals(5, activity.pptView.staticPPT.mDocList.size());
            // The same intent is reused with only the signal swapped for a missing file. The
            // failure must show up in the status view as HTTP 404, and no room is made.
            intent.putExtra(PBRoomActivity.EXTRA_SIGNAL, base + "missing.json");
            PBRoomActivity failed = Robolectric.buildActivity(PBRoomActivity.class, intent).setup().get();
            TextView status = failed.findViewById(R.id.pb_room_status);
            for (int i = 0; i < 200 && !status.getText().toString().contains("404"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(status.getText().toString(), status.getText().toString().contains("HTTP 404"));
            assertNull(failed.room);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void triesTheBackupPictureHostsInTurnWhenAPageFails() throws Exception {
        // The default and backup hosts are local addresses. Each failed page load is expected to
        // move the view to the next backup host.
        Intent intent = new Intent().putExtra(PBRoomActivity.EXTRA_SIGNAL, DATA + "/signal.json")
                .putExtra(PBRoomActivity.EXTRA_DEFAULT_PIC_HOST, "127.0.0.1")
                .putStringArrayListExtra(PBRoomActivity.EXTRA_BACKUP_PIC_HOSTS,
                        new ArrayList<>(java.util.Arrays.asList("localhost", "127.0.0.2")));
        WhiteboardView page = Robolectric.buildActivity(PBRoomActivity.class, intent).setup().get().pptView.staticPPT;
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 300 && seen.size() < 3; i++) {
            // one main-thread task at a time, so that no host change goes unseen
            while (seen.size() < 3 && !shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                // -1 (the default host) until the first failure
                if (page.backupPicHostIndex != -1 && (seen.isEmpty() || seen.get(seen.size() - 1) != page.backupPicHostIndex)) {
                    seen.add(page.backupPicHostIndex);
                }
            }
            // Short sleeps let the off-thread loads fail and post back, for up to 300 rounds.
            Thread.sleep(10);
        }
        // each failure moves to the next backup host, round the list: both are tried, in turn
        assertTrue(seen.toString(), seen.contains(0) && seen.contains(1));
        for (int i = 1; i < seen.size(); i++) {
            // Index 0 must be followed by 1 and 1 by 0, which is (previous + 1) mod 2 for the two
            // backups.
            assertEquals(seen.toString(), (seen.get(i - 1) + 1) % 2, (int) seen.get(i));
        }
    }

    @Test
    public void tearsDownOnExit() {
        ActivityController<PBRoomActivity> controller = open(false);
        PBRoomActivity activity = controller.get();
        WhiteboardView page = activity.pptView.staticPPT;
        // Destroy must release the view models, close the signal file and drop every play-time
        // listener.
        controller.pause().stop().destroy();
        assertNull(activity.pptView.pptvm);
        assertNull(page.shapeVM);
        assertNull(page.docListVM);
        assertFalse(activity.room.getSignalFile().isOpen());
        assertTrue(activity.room.playTimeListeners.isEmpty());
    }
}
