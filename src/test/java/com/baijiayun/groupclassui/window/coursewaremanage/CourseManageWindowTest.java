/*
 * Robolectric tests drive the courseware manager of a group-class room, with a fresh WindowRoom
 * for each test that is closed after it. Files reach the window through an activity result or the
 * UploadStaticPPTPath router subject and are uploaded to the local BackendServer. The tests then
 * check the room's document list, the window's rows and texts, toasts and reminder events. Waits
 * pair short real sleeps with jumps of the room's clock, so each assert after a wait repeats its
 * condition in order to fail plainly if the wait ran out.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.WindowRoom;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.nj.baijiayun.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Courseware management in the group-class room: listing, opening, uploading and transcoding. */
@RunWith(RobolectricTestRunner.class)
public class CourseManageWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose text equals the
     * given one exactly, or null when none does.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** runs the room's clock until the condition holds: the uploads answer on the HTTP client's threads */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep and a 2000 ms clock step, about 5 s of real time and
        // 200 s of room time; after that it returns without failing.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            r.advance(2000);
        }
    }

    private boolean roomHas(String name) {
        for (LPDocListViewModel.DocModel d : r.room.getDocListVM().getDocList()) {
            if (name.equals(d.name)) return true;
        }
        return false;
    }

    private String file(String name, String content) throws Exception {
        // A new temp directory for each call lets the file keep its exact name, which the list and
        // the room show later; ISO-8859-1 writes each character of the content as one byte.
        File f = new File(Files.createTempDirectory("gcw").toFile(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return f.getAbsolutePath();
    }

    @Test
    public void uploadedDocumentIsTranscodedIntoTheRoom() throws Exception { // page size and picture
        BackendServer.start();
        r.enter(1);
        r.router.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        r.idle();
        // The picked file comes back as an activity result with request code 10 that carries the
        // file's Uri.
        shadowOf(r.activity).callOnActivityResult(10, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file("notes.pdf", "%PDF-1.4 notes")))));
        await(() -> roomHas("notes.pdf"));
        assertTrue(roomHas("notes.pdf"));
        LPDocListViewModel.DocModel notes = r.room.getDocListVM().getDocList().get(1);
        // Height over width must be 720/1280 = 0.5625, within 0.001.
        assertEquals(720f / 1280f, notes.height / notes.width, 0.001f);
        assertTrue(notes.url.endsWith("/pb/pages/wb.png")); // its pages' picture, so it opens drawn
        r.router.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(false);
        r.router.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true); // opened again: the file is sent once
        // This wait ends early only if a second copy appears, so it normally runs all 100 rounds
        // before the count is checked to still be two.
        await(() -> r.room.getDocListVM().getDocList().size() > 2);
        assertEquals(2, r.room.getDocListVM().getDocList().size());
        r.activity.findViewById(R.id.window_course_ware_my_files_tab).performClick();
        assertNotNull(findText(r.activity.getWindow().getDecorView(), "notes.pdf"));
    }

    @Test
    public void lockedDocumentFailsToTranscode() throws Exception { // error path
        BackendServer.start();
        r.enter(1);
        // Here the window is shown on its own, without the enable event used in the first test.
        CourseManageWindow window = r.show(new CourseManageWindow(r.activity));
        window.getView().findViewById(R.id.window_course_ware_my_files_tab).performClick();
        r.router.getSubjectByKey(EventKey.UploadStaticPPTPath).onNext(file("locked.pdf", "%PDF-1.4 /Encrypt"));
        await(() -> findText(window.getView(), "转码失败！") != null);
        assertNotNull(findText(window.getView(), "转码失败！"));
        assertTrue(!roomHas("locked.pdf"));
        // a file that cannot be sent is taken off the list
        String gone = file("gone.pdf", "x");
        new File(gone).delete();
        r.router.getSubjectByKey(EventKey.UploadStaticPPTPath).onNext(gone);
        // Checked straight after the event, with no wait: the row for the missing file appears
        // first and is removed later.
        assertNotNull(findText(window.getView(), "上传中…"));
        await(() -> findText(window.getView(), "上传中…") == null);
        assertNull(findText(window.getView(), "上传中…"));
    }

    @Test
    public void unsupportedFilesAreRefused() throws Exception {
        r.enter(1);
        r.show(new CourseManageWindow(r.activity));
        r.router.getSubjectByKey(EventKey.UploadStaticPPTPath).onNext(file("song.mp3", "x"));
        r.idle();
        // No BackendServer is started in this test; the refusal is read from the latest toast
        // after r.idle().
        assertEquals("上传文件格式不支持", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAListedDocumentShowsItInADocumentWindow() throws Exception {
        BackendServer.start();
        r.enter(1);
        // One document is added straight to the list model and one arrives through a doc_add
        // signal with bind_source 1. The default tab lists only the signalled one, while the
        // my-files tab holds the other.
        r.room.getDocListVM().addPictureDocument("77", ".pdf", "plan.pdf", 800, 600, "http://127.0.0.1:1/plan.png");
        r.signal("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"78\",\"name\":\"course.pdf\",\"ext\":\".pdf\",\"bind_source\":1}}");
        CourseManageWindow window = r.show(new CourseManageWindow(r.activity));
        assertNotNull(findText(window.getView(), "course.pdf"));
        assertNull(findText(window.getView(), "plan.pdf"));
        window.getView().findViewById(R.id.window_course_ware_my_files_tab).performClick();
        // a search on this tab looks through its own files
        ((TextView) window.getView().findViewById(R.id.window_course_ware_searcher)).setText("plan");
        TextView name = findText(window.getView(), "plan.pdf");
        assertNotNull(name);
        List<Object> reminders = r.watch(EventKey.ReminderMessage);
        // The name's grandparent is taken as the row that holds the play button.
        View row = (View) name.getParent().getParent();
        row.findViewById(R.id.course_file_item_play).performClick();
        r.idle();
        assertEquals("课件已打开", reminders.get(0));
        // the document window's title, on the board (the teacher's seat has a titled window too)
        TextView title = r.activity.findViewById(R.id.activity_group_class_sync_container).findViewById(R.id.window_titled_title);
        assertEquals("plan.pdf", title.getText().toString());
    }
}
