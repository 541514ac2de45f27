/*
 * Drives the downloader end to end against a local HTTP server. Each test initialises it for user
 * 7, with a temporary folder as root, and adds tasks for real URLs. FileServer.waitFor then runs
 * the main looper until status, progress or listener callbacks reach the expected values. The held
 * slow file lets a test catch a transfer midway, to pause and resume it with a Range request or to
 * switch users while it runs.
 */
package com.nj.baijiayun.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nj.baijiayun.downloader.config.DownConfig;
import com.nj.baijiayun.downloader.realmbean.DownloadCourse;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The download manager: real transfers into the download directory, states, and per-user task lists
 * (the tasks the download screens show).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private FileServer files;
    /**
     * One course is shared by every task in a test; its name is read back after the reload.
     */
    private final DownloadCourse course = new DownloadCourse("101", "Algebra");

    /**
     * Calling this again with the same folder and uid stands for a restart: the list stored for
     * that user is read back.
     */
    private void init(String uid) {
        DownloadManager.init(new DownConfig.Builder(RuntimeEnvironment.getApplication())
                .setUid(uid).setCustomDomain("school").setPath(dir.getRoot().getPath()).build());
    }

    @Before
    public void setUp() throws Exception {
        // the start's downloader set-up runs in the background: it goes first
        com.nj.baijiayun.TestReset.awaitStartTasks();
        files = new FileServer();
        init("7");
    }

    @After
    public void tearDown() {
        // Every task is paused before the server stops and the temporary folder is removed, so no
        // transfer is still writing afterwards.
        for (DownloadTask task : DownloadManager.getAllTasks()) DownloadManager.pause(task);
        files.stop();
    }

    @Test
    public void aFileIsDownloadedIntoTheUsersDirectoryAndListenersHearOfIt() throws Exception {
        List<Integer> heard = new ArrayList<>();
        // A null task is recorded as -1, so it is told apart from any status.
        DownloadManager.DownloadListener listener = task -> heard.add(task == null ? -1 : task.getStatus());
        DownloadManager.addListener(listener);
        DownloadTask task = DownloadManager.addTask(course, "Lesson 1", files.url("file/50000.mp4"), DownloadTask.TYPE_VIDEO);
        // Both conditions are polled together, so the listener's callback is required as well as
        // the task's own state.
        FileServer.waitFor(() -> task.getStatus() == DownloadTask.STATUS_FINISHED && heard.contains(1));
        DownloadManager.removeListener(listener);

        File file = new File(task.getFilePath());
        // Files go into a subfolder named after the uid, here root/7.
        assertEquals(new File(dir.getRoot(), "7"), file.getParentFile());
        assertTrue(file.getName().endsWith(".mp4"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(50000, bytes.length);
        // The last byte must follow the server's pattern: at(49999) = (byte) 1549976 = -104.
        assertEquals(FileServer.at(49999), bytes[49999]);
        assertEquals(100, task.getProgress());
        assertEquals(50000, task.getTotalSize());
        assertTrue(task.getDownloadTime() > 0);
        // the same url gives the same task
        assertSame(task, DownloadManager.addTask(course, "Lesson 1", files.url("file/50000.mp4"), DownloadTask.TYPE_VIDEO));
    }

    @Test
    public void aPausedDownloadContinuesWhereItStopped() throws Exception {
        DownloadTask task = DownloadManager.addTask(course, "Slow", files.url("slow.mp4"), DownloadTask.TYPE_VIDEO);
        // The slow file stops after 20000 of 100000 bytes, so progress is 20000 * 100 / 100000 =
        // 20 and the task is still downloading.
        FileServer.waitFor(() -> task.getDownloadedSize() >= FileServer.SLOW_FIRST);
        assertEquals(DownloadTask.STATUS_DOWNLOADING, task.getStatus());
        assertEquals(20, task.getProgress());
        DownloadManager.pause(task);
        assertEquals(DownloadTask.STATUS_PAUSED, task.getStatus());
        // The file length after pausing is the offset the resume must ask for.
        long partial = new File(task.getFilePath()).length();
        assertTrue(partial >= FileServer.SLOW_FIRST && partial < FileServer.SLOW_SIZE);

        DownloadManager.resume(task);
        FileServer.waitFor(() -> task.getStatus() == DownloadTask.STATUS_FINISHED);
        // The resumed request must carry "bytes=<partial>-". The server then sends the rest with
        // 206 and without holding.
        assertEquals("bytes=" + partial + "-", files.lastRange);
        byte[] bytes = Files.readAllBytes(new File(task.getFilePath()).toPath());
        byte[] expected = new byte[FileServer.SLOW_SIZE];
        // The whole file is compared byte by byte, so a resume that restarted or skipped bytes
        // fails here.
        for (int i = 0; i < expected.length; i++) expected[i] = FileServer.at(i);
        assertArrayEquals(expected, bytes);
    }

    @Test
    public void eachUserHasTheirOwnKeptListAndDeletedTasksLoseTheirFiles() {
        DownloadTask done = DownloadManager.addTask(course, "Done", files.url("file/10.pdf"), DownloadTask.TYPE_FILE);
        DownloadTask held = DownloadManager.addTask(course, "Held", files.url("slow.mp4"), DownloadTask.TYPE_VIDEO);
        // done is a 10-byte file that finishes at once; held stops at 20000 bytes and waits.
        FileServer.waitFor(() -> done.getStatus() == DownloadTask.STATUS_FINISHED
                && held.getStatus() == DownloadTask.STATUS_DOWNLOADING);

        // Switching user pauses the running task and shows user 8's list, empty here.
        DownloadManager.setUid("8");
        assertEquals(DownloadTask.STATUS_PAUSED, held.getStatus());
        assertEquals(0, DownloadManager.getAllTasks().size());
        // Releases the held response so its server thread ends; the task stays paused.
        files.release();

        // started again (after a restart): user 7's list is read back; nothing runs
        init("7");
        assertEquals(2, DownloadManager.getAllTasks().size());
        DownloadTask kept = DownloadManager.findTask(done.getTaskKey());
        assertEquals(DownloadTask.STATUS_FINISHED, kept.getStatus());
        assertEquals("Algebra", kept.getCourse().getName());
        assertEquals(DownloadTask.STATUS_PAUSED, DownloadManager.findTask(held.getTaskKey()).getStatus());

        // Deleting removes the task from the list and its file from disk.
        DownloadManager.delete(Collections.singletonList(kept));
        assertNull(DownloadManager.findTask(done.getTaskKey()));
        assertTrue(!new File(kept.getFilePath()).exists());
    }
}
