/*
 * Drives the download screens under Robolectric against a real DownloadManager, fed by a local
 * FileServer and writing into a temporary folder for each test. Each test first creates tasks
 * through download(). It then either waits for them all to finish, or uses held() to leave one
 * part-way, so the screens open over a known mix of finished and running work. Rows are read only
 * after list() has idled the main looper and laid the window out, because row() relies on bound
 * view holders. tearDown pauses every task before stopping the server, so no transfer outlives the
 * test.
 */
package com.nj.baijiayun.module_download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.JsRuntime;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.FileServer;
import com.nj.baijiayun.downloader.config.DownConfig;
import com.nj.baijiayun.downloader.realmbean.DownloadCourse;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_common.utils.TimeFormatter;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_course.api.CourseApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The download screens over the downloader's real tasks, and the back-end's validity answer: the
 * overview with its downloading row and course folders, the finished list, the in-progress list
 * and the validity request.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
    /**
     * A new folder per test becomes the downloader's storage path, so tasks and files from one
     * test never appear in another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Serves every download URL; stopped in tearDown, and stopped early in one test so that a
     * resumed task fails.
     */
    private FileServer files;
    /**
     * Course folders with ids "101" and "102"; the overview assertions expect Algebra in the row
     * before Art.
     */
    private final DownloadCourse algebra = new DownloadCourse("101", "Algebra");
    private final DownloadCourse art = new DownloadCourse("102", "Art");

    @Before
    public void setUp() throws Exception {
        // Resets app state before anything else; the downloader is initialised further down for
        // user "7", with the temporary folder as its path.
        TestReset.freshStart();
        files = new FileServer();
        // the app's start posts its user to the downloader: let that land before this test's user
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DownloadManager.init(new DownConfig.Builder(RuntimeEnvironment.getApplication())
                .setUid("7").setPath(dir.getRoot().getPath()).build());
    }

    @After
    public void tearDown() {
        // Pausing every task stops transfers that held() or a queued download left running, before
        // the server they read from goes away.
        for (DownloadTask task : DownloadManager.getAllTasks()) DownloadManager.pause(task);
        files.stop();
    }

    /**
     * The path chooses which file the local server sends; the returned task starts downloading
     * without a further call, as the waits in the tests rely on.
     */
    private DownloadTask download(DownloadCourse course, String name, String path, int type) {
        return DownloadManager.addTask(course, name, files.url(path), type);
    }

    /**
     * Blocks until every given task reports STATUS_FINISHED; with no tasks the condition is true
     * at once.
     */
    private void finish(DownloadTask... tasks) {
        FileServer.waitFor(() -> {
            for (DownloadTask t : tasks) if (t.getStatus() != DownloadTask.STATUS_FINISHED) return false;
            return true;
        });
    }

    /**
     * Returns once at least FileServer.SLOW_FIRST bytes of the slow file have arrived, with the
     * task still running, so the screens show it as downloading rather than finished.
     */
    private DownloadTask held(DownloadCourse course) {
        DownloadTask task = download(course, "Live replay", "slow.mp4", DownloadTask.TYPE_VIDEO);
        FileServer.waitFor(() -> task.getDownloadedSize() >= FileServer.SLOW_FIRST);
        return task;
    }

    /**
     * Idles the main looper so posted adapter updates apply, then measures and lays the window out
     * at 1080 by 1920; without a layout pass the RecyclerView binds no view holders.
     */
    private static RecyclerView list(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return activity.findViewById(R.id.rv_download);
    }

    /**
     * Each call re-runs list(), so the row reflects the latest updates; a position with no bound
     * holder makes findViewHolderForAdapterPosition return null and this line throw a
     * NullPointerException.
     */
    private static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws if the row has no view with that id or the view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An RN page opens the overview by its route, as it opens native screens. */
    @Test
    public void rnPageOpensTheOverviewByItsRoute() {
        // The arguments are a JSON array holding the route and an empty parameter map.
        JsRuntime.call("WLBaseActionModule.toPage", "[\"/download/manage\", {}]");
        // A one-slot array lets the lambda keep the intent it pops, since getNextStartedActivity
        // removes each intent it returns.
        Intent[] opened = new Intent[1];
        FileServer.waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(DownloadManageActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    @Test
    public void overviewShowsTheDownloadingRowAndOneFolderPerCourse() {
        // Three finished files over two courses: Algebra gets 1000 and 3000 bytes, Art gets 2048
        // bytes.
        finish(download(algebra, "Lesson 1", "file/1000.mp4", DownloadTask.TYPE_VIDEO),
                download(algebra, "Notes", "file/3000.pdf", DownloadTask.TYPE_FILE),
                download(art, "Talk", "file/2048.mp3", DownloadTask.TYPE_AUDIO));
        // A running Art task makes row 0 the downloading summary, which names the course of that
        // task.
        held(art);
        Activity screen = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();

        // One downloading row plus one folder per course: 1 + 2 = 3.
        assertEquals(3, list(screen).getAdapter().getItemCount());
        View downloading = row(screen, 0);
        assertEquals("1个正在下载", text(downloading, R.id.tv_download_count));
        assertEquals("Art", text(downloading, R.id.tv_last_course));
        assertEquals("0B/s", text(downloading, R.id.tv_download_speed));
        // The bar matches the held task's share downloaded, the same 20 the in-progress list shows
        // for about 19.5KB of 97.7KB.
        assertEquals(20, ((ProgressBar) downloading.findViewById(R.id.pb_download)).getProgress());
        assertEquals("Algebra", text(row(screen, 1), R.id.tv_course_name));
        // Only finished files count: 1000 + 3000 = 4000 bytes, and 4000 / 1024 ≈ 3.9KB; Art's
        // running task is left out, leaving one file of 2048 / 1024 = 2.0KB.
        assertEquals("2个文件 · 3.9KB", text(row(screen, 1), R.id.tv_course_desc));
        assertEquals("1个文件 · 2.0KB", text(row(screen, 2), R.id.tv_course_desc));

        // A folder opens the finished list with that course's id as an extra; the downloading row
        // opens the in-progress list instead.
        row(screen, 1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownloadedCourseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra(DownloadedCourseActivity.EXTRA_COURSE_ID));
        row(screen, 0).performClick();
        assertEquals(DownloadingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCourseTheBackEndCallsInvalidIsMarkedAndDoesNotOpen() {
        // No task is running in this test, so there is no downloading row and the folders start at
        // row 0.
        DownloadCourse expired = new DownloadCourse("103", "Expired");
        finish(download(expired, "Old", "file/500.mp4", DownloadTask.TYPE_VIDEO),
                download(algebra, "Lesson 1", "file/1000.mp4", DownloadTask.TYPE_VIDEO));
        Activity screen = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();

        // The validity answer arrives asynchronously, so the test waits until the invalid mark
        // shows on the Expired folder.
        FileServer.waitFor(() -> row(screen, 0).findViewById(R.id.iv_valid).getVisibility() == View.VISIBLE);
        assertEquals("Expired", text(row(screen, 0), R.id.tv_course_name));
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.iv_valid).getVisibility());
        // A click on an invalid folder only shows a toast; the queue of started activities stays
        // empty.
        row(screen, 0).performClick();
        assertEquals("该课程已失效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A free course the user signed up for stays valid: its folder opens its files. */
    @Test
    public void aSignedUpFreeCourseIsValidAndOpens() {
        // Signs the user up for course 6 on the back-end and blocks for the reply, so that the
        // validity request made by the screen sees the sign-up.
        HttpClientManager.getInstance().getClient().create(CourseApi.class).signUp(6).blockingFirst();
        DownloadCourse free = new DownloadCourse("6", "Free"), other = new DownloadCourse("104", "Other");
        finish(download(free, "Try", "file/500.mp4", DownloadTask.TYPE_VIDEO),
                download(other, "Old", "file/600.mp4", DownloadTask.TYPE_VIDEO));
        Activity screen = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();

        // the answer marks the course never signed up for; the signed-up one stays valid
        int o = "Other".equals(text(row(screen, 0), R.id.tv_course_name)) ? 0 : 1;
        // o holds the Other folder's row and 1 - o the Free folder's, so the test does not depend
        // on the order of the two folders.
        FileServer.waitFor(() -> row(screen, o).findViewById(R.id.iv_valid).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(screen, 1 - o).findViewById(R.id.iv_valid).getVisibility());
        // The valid folder opens the finished list with its own id, "6".
        row(screen, 1 - o).performClick();
        assertEquals("6", shadowOf(screen).getNextStartedActivity().getStringExtra(DownloadedCourseActivity.EXTRA_COURSE_ID));
    }

    @Test
    public void overviewSelectionSurvivesRefreshesAndDeletesTheTickedCourse() {
        DownloadTask lesson = download(algebra, "Lesson 1", "file/1000.mp4", DownloadTask.TYPE_VIDEO);
        DownloadTask talk = download(art, "Talk", "file/2048.mp3", DownloadTask.TYPE_AUDIO);
        finish(lesson, talk);
        DownloadTask replay = held(art);
        Activity screen = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();
        // The edit button enters selection mode, which hides the downloading row and leaves only
        // the two folders.
        screen.findViewById(R.id.tv_download_edit).performClick();
        assertEquals(2, list(screen).getAdapter().getItemCount());
        ((CheckBox) row(screen, 1).findViewById(R.id.cb_delete)).performClick();

        // a change in the downloader refreshes the screen: the tick stays
        DownloadManager.pause(replay);
        FileServer.waitFor(() -> true);
        // Row 0 is Algebra and row 1 is Art; the refresh must leave the tick on Art only.
        assertFalse(((CheckBox) row(screen, 0).findViewById(R.id.cb_delete)).isChecked());
        assertTrue(((CheckBox) row(screen, 1).findViewById(R.id.cb_delete)).isChecked());

        // leaving selection mode brings the downloading row back above the courses
        screen.findViewById(R.id.tv_download_edit).performClick();
        // Outside selection mode the downloading row is back, 1 + 2 = 3; entering again must
        // restore the earlier tick.
        assertEquals(3, list(screen).getAdapter().getItemCount());
        screen.findViewById(R.id.tv_download_edit).performClick();
        assertFalse(((CheckBox) row(screen, 0).findViewById(R.id.cb_delete)).isChecked());
        assertTrue(((CheckBox) row(screen, 1).findViewById(R.id.cb_delete)).isChecked());

        // Deleting the ticked Art folder removes its tasks from the downloader and their files
        // from disk, leaving only Algebra.
        screen.findViewById(R.id.tv_download_delete).performClick();
        FileServer.waitFor(() -> true);
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("Algebra", text(row(screen, 0), R.id.tv_course_name));
        assertNull(DownloadManager.findTask(talk.getTaskKey()));
        assertFalse(new File(talk.getFilePath()).exists());
    }

    @Test
    public void finishedListShowsACoursesFilesAndDeletesTheTickedOnes() {
        DownloadTask lesson = download(algebra, "Lesson 1", "file/1000.mp4", DownloadTask.TYPE_VIDEO);
        DownloadTask notes = download(algebra, "Notes", "file/3000.pdf", DownloadTask.TYPE_FILE);
        finish(lesson, notes, download(art, "Talk", "file/2048.mp3", DownloadTask.TYPE_AUDIO));
        // The course id extra decides which course's finished files are listed: here Algebra's
        // two, not Art's one.
        Activity screen = Robolectric.buildActivity(DownloadedCourseActivity.class,
                new Intent().putExtra(DownloadedCourseActivity.EXTRA_COURSE_ID, "101")).setup().get();

        // The title sits outside the list, so it is looked up from the content view.
        assertEquals("Algebra", text(screen.findViewById(android.R.id.content), R.id.tv_download_title));
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertEquals("Lesson 1", text(row(screen, 0), R.id.tv_name));
        // The time column is the task's download time passed through TimeFormatter.formatTime.
        assertEquals(TimeFormatter.formatTime(lesson.getDownloadTime()), text(row(screen, 0), R.id.tv_download_time));
        // Outside selection mode the check boxes are hidden.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.cb_delete).getVisibility());

        // a long press starts selection with that row ticked
        row(screen, 1).performLongClick();
        CheckBox box = row(screen, 1).findViewById(R.id.cb_delete);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());
        // The edit button shows a different label while selection is on.
        assertEquals("完成", text(screen.findViewById(android.R.id.content), R.id.tv_download_edit));
        // Delete removes only the ticked Notes task and its file; Lesson 1 stays in the list.
        screen.findViewById(R.id.tv_download_delete).performClick();
        FileServer.waitFor(() -> true);
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("Lesson 1", text(row(screen, 0), R.id.tv_name));
        assertNull(DownloadManager.findTask(notes.getTaskKey()));
        assertFalse(new File(notes.getFilePath()).exists());
    }

    @Test
    public void downloadingListShowsStateAndALongPressPausesAndResumes() {
        // The second slow task uses another URL on the same file, so both slow tasks can be in
        // progress at once.
        DownloadTask replay = held(art);
        DownloadTask queued = download(art, "Queued", "slow.mp4?part=2", DownloadTask.TYPE_AUDIO);
        DownloadTask third = download(algebra, "Third", "file/10.mp4", DownloadTask.TYPE_VIDEO);
        // Waiting for the second slow task's first bytes ensures both slots are busy, leaving the
        // small third task queued.
        FileServer.waitFor(() -> queued.getDownloadedSize() >= FileServer.SLOW_FIRST);
        Activity screen = Robolectric.buildActivity(DownloadingActivity.class).setup().get();

        // All three unfinished tasks are listed: the held replay in row 0 and the queued third
        // task in row 2.
        assertEquals(3, list(screen).getAdapter().getItemCount());
        View running = row(screen, 0);
        assertEquals("Live replay", text(running, R.id.tv_name));
        assertTrue(text(running, R.id.tv_download_status).endsWith("/s"));
        // Downloaded over total size, about 19.5KB of 97.7KB, which is the 20 percent the bar
        // shows.
        assertEquals("19.5KB/97.7KB", text(running, R.id.tv_download_size));
        assertEquals(20, ((ProgressBar) running.findViewById(R.id.pb_download)).getProgress());
        // two downloads at a time: the third waits
        assertEquals("等待中", text(row(screen, 2), R.id.tv_download_status));

        // A long press on the running row pauses it, which frees a slot for the waiting third task
        // so it can finish.
        row(screen, 0).performLongClick();
        FileServer.waitFor(() -> third.getStatus() == DownloadTask.STATUS_FINISHED);
        assertEquals(DownloadTask.STATUS_PAUSED, replay.getStatus());
        // the finished row leaves the list once its update reaches the main thread
        FileServer.waitFor(() -> list(screen).getAdapter().getItemCount() == 2);
        // Row 0 is still the replay, now showing the paused state.
        assertEquals("已暂停", text(row(screen, 0), R.id.tv_download_status));

        // started again without a server: the row says it failed
        files.stop();
        // The second long press resumes the paused task; with the server stopped it ends in
        // STATUS_FAILED and the row shows the failure text.
        row(screen, 0).performLongClick();
        FileServer.waitFor(() -> replay.getStatus() == DownloadTask.STATUS_FAILED
                && "下载失败".equals(text(row(screen, 0), R.id.tv_download_status)));
    }
}
