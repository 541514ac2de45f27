/*
 * Keeps one in-memory task list per user, mirrored to tasks.json in that user's directory after
 * every change. addTask, resume and pause move a task between statuses; submit hands it to a pool
 * of MAX_RUNNING threads. There run claims it under the class lock, streams the body to disk and
 * writes the final status. The running map ties each task key to its live HTTP call. Stopping
 * removes the entry, and a worker that no longer finds its own call drops out without changing
 * status. changed posts every update to the main thread for the listeners.
 */
package com.nj.baijiayun.downloader;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.downloader.config.DownConfig;
import com.nj.baijiayun.downloader.realmbean.DownloadCourse;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.downloader.utils.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's downloads: files fetched over HTTP into the configured directory, one list of tasks per
 * user, kept in a JSON file beside the files. At most {@link #MAX_RUNNING} tasks download at once;
 * the others wait. Listeners hear of every change on the main thread.
 */
public final class DownloadManager {
    public static final int MAX_RUNNING = 2;
    /**
     * Progress is sent to listeners at most every 200 ms, so up to five times a second per task.
     */
    private static final long NOTIFY_INTERVAL_NS = 200_000_000L;
    /**
     * Speed is measured over windows of at least one second.
     */
    private static final long SPEED_WINDOW_NS = 1_000_000_000L;

    /** Hears of a changed task, or of a changed list (task null). */
    public interface DownloadListener {
        void onTaskChanged(DownloadTask task);
    }

    /**
     * Copy-on-write lists, so workers, the main thread and listener loops can iterate while others
     * add or remove.
     */
    private static final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /** The transfer in progress per task key; a stopped task's transfer is cancelled and dropped. */
    private static final Map<String, Call> running = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();
    /**
     * The pool size caps concurrent downloads; further submitted tasks wait in the pool's queue,
     * still in WAITING.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(MAX_RUNNING);
    private static final OkHttpClient client = new OkHttpClient();
    private static DownConfig config;
    private static String uid;
    private static Handler mainHandler;

    private DownloadManager() {
    }

    /**
     * Must run before any call that checks init. It loads the configured user's saved list.
     */
    public static synchronized void init(DownConfig downConfig) {
        config = downConfig;
        mainHandler = new Handler(Looper.getMainLooper());
        uid = null;
        switchUser(downConfig.getUid());
    }

    /**
     * Shows the downloads of another user; the running ones of the previous user stop (paused).
     */
    public static synchronized void setUid(String newUid) {
        checkInit();
        // A null id or the current id changes nothing.
        if (newUid == null || newUid.equals(uid)) return;
        for (DownloadTask task : tasks) {
            stop(task);
        }
        // Saves before the switch, because the list file's path depends on uid.
        save();
        switchUser(newUid);
        changed(null);
    }

    public static synchronized String getUid() {
        return uid;
    }

    /**
     * Queues the file at url for download, or returns the task already made for that url (which is
     * started again if it was paused or failed).
     */
    public static synchronized DownloadTask addTask(DownloadCourse course, String name, String url, int fileType) {
        checkInit();
        // The key is the URL's hash, so the same URL always maps to the same task and the same
        // file name.
        String key = HashUtil.hash(url);
        DownloadTask task = findTask(key);
        if (task != null) {
            // Only a paused, failed or new task is restarted; a waiting, downloading or finished
            // one is returned as it is.
            resume(task);
            return task;
        }
        task = new DownloadTask();
        task.setTaskKey(key);
        task.setName(name);
        task.setUrl(url);
        task.setFileType(fileType);
        task.setCourse(course);
        // The file sits in the current user's directory, named by the key plus the URL's
        // extension.
        task.setFilePath(new File(userDir(), key + extension(url)).getAbsolutePath());
        task.setStatus(DownloadTask.STATUS_WAITING);
        tasks.add(task);
        save();
        submit(task);
        changed(task);
        return task;
    }

    public static List<DownloadTask> getAllTasks() {
        return new ArrayList<>(tasks);
    }

    public static DownloadTask findTask(String taskKey) {
        for (DownloadTask task : tasks) {
            if (task.getTaskKey().equals(taskKey)) return task;
        }
        return null;
    }

    public static synchronized void pause(DownloadTask task) {
        int status = task.getStatus();
        // Other statuses are left alone, so pausing a finished or failed task does nothing.
        if (status == DownloadTask.STATUS_WAITING || status == DownloadTask.STATUS_DOWNLOADING) {
            stop(task);
            save();
            changed(task);
        }
    }

    public static synchronized void resume(DownloadTask task) {
        int status = task.getStatus();
        if (status == DownloadTask.STATUS_PAUSED || status == DownloadTask.STATUS_FAILED
                || status == DownloadTask.STATUS_NEW) {
            task.setStatus(DownloadTask.STATUS_WAITING);
            save();
            submit(task);
            changed(task);
        }
    }

    /**
     * Stops the tasks, forgets them and deletes their files.
     */
    public static synchronized void delete(Collection<DownloadTask> toDelete) {
        for (DownloadTask task : toDelete) {
            stop(task);
            // Looks the task up by key, so the list's own instance is stopped and removed even
            // when the argument is another object with the same key.
            DownloadTask kept = findTask(task.getTaskKey());
            if (kept != null) {
                stop(kept);
                tasks.remove(kept);
            }
            // The file is deleted whether or not the task was in the list.
            new File(task.getFilePath()).delete();
        }
        save();
        changed(null);
    }

    public static void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private static void stop(DownloadTask task) {
        // Only active tasks become PAUSED; finished, failed and new ones keep their status.
        if (task.getStatus() == DownloadTask.STATUS_WAITING || task.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
            task.setStatus(DownloadTask.STATUS_PAUSED);
        }
        task.setSpeed(0);
        // Removing the entry is what a running worker notices on its next read and stops on.
        Call call = running.remove(task.getTaskKey());
        if (call != null) call.cancel();
    }

    private static void submit(DownloadTask task) {
        executor.execute(() -> run(task));
    }

    /** Downloads one task on a worker thread; a partly written file is continued with a Range request. */
    private static void run(DownloadTask task) {
        File file = new File(task.getFilePath());
        // The bytes already on disk become the Range start. Example: a 1000-byte file sends
        // "bytes=1000-".
        long done = file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(task.getUrl());
        if (done > 0) request.header("Range", "bytes=" + done + "-");
        Call call = client.newCall(request.build());
        synchronized (DownloadManager.class) {
            // paused or deleted while it waited
            if (task.getStatus() != DownloadTask.STATUS_WAITING) return;
            task.setStatus(DownloadTask.STATUS_DOWNLOADING);
            running.put(task.getTaskKey(), call);
        }
        changed(task);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            // Appends only on a 206 reply. A server that answers 200 sends the whole file, so the
            // count restarts at 0 and the file is overwritten.
            boolean append = done > 0 && response.code() == 206;
            if (!append) done = 0;
            long length = body.contentLength();
            // An unknown length (-1) leaves the total at 0, which getProgress shows as 0. Example:
            // 1000 bytes on disk and a 206 of 4000 give 5000.
            task.setTotalSize(length < 0 ? 0 : done + length);
            task.setDownloadedSize(done);
            file.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                long windowStart = System.nanoTime();
                long windowBytes = 0;
                long lastNotify = windowStart;
                for (int n; (n = in.read(buf)) != -1; ) {
                    // A stop or delete removed this call from the map, so the worker leaves
                    // without writing a status.
                    if (running.get(task.getTaskKey()) != call) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    windowBytes += n;
                    task.setDownloadedSize(done);
                    long now = System.nanoTime();
                    if (now - windowStart >= SPEED_WINDOW_NS) {
                        // Bytes per second over the window. Example: 3,000,000 bytes in 1.2 s
                        // gives 2,500,000.
                        task.setSpeed(windowBytes * SPEED_WINDOW_NS / (now - windowStart));
                        windowStart = now;
                        windowBytes = 0;
                    }
                    if (now - lastNotify >= NOTIFY_INTERVAL_NS) {
                        lastNotify = now;
                        changed(task);
                    }
                }
            }
            synchronized (DownloadManager.class) {
                // The two-argument remove succeeds only if this call is still the registered one,
                // so a task stopped meanwhile keeps its PAUSED status.
                if (running.remove(task.getTaskKey(), call)) {
                    // The bytes received become the final total, which covers an unknown length
                    // too.
                    task.setTotalSize(done);
                    task.setSpeed(0);
                    task.setDownloadTime(System.currentTimeMillis());
                    task.setStatus(DownloadTask.STATUS_FINISHED);
                    save();
                }
            }
        } catch (IOException e) {
            synchronized (DownloadManager.class) {
                if (running.remove(task.getTaskKey(), call)) {
                    task.setSpeed(0);
                    task.setStatus(DownloadTask.STATUS_FAILED);
                    save();
                }
            }
        }
        changed(task);
    }

    private static void changed(DownloadTask task) {
        Handler handler = mainHandler;
        // Before init there is no handler and the update is dropped.
        if (handler == null) return;
        handler.post(() -> {
            for (DownloadListener listener : listeners) {
                listener.onTaskChanged(task);
            }
        });
    }

    /**
     * Clears the list before reading, so a missing or unreadable file leaves the new user with no
     * tasks.
     */
    private static void switchUser(String newUid) {
        uid = newUid;
        tasks.clear();
        File list = listFile();
        if (!list.exists()) return;
        try {
            String json = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
            List<DownloadTask> saved = gson.fromJson(json, new TypeToken<List<DownloadTask>>() {
            }.getType());
            if (saved == null) return;
            for (DownloadTask task : saved) {
                // nothing runs after a restart
                stop(task);
                tasks.add(task);
            }
        } catch (IOException | RuntimeException e) {
            // an unreadable list starts empty
        }
    }

    private static void save() {
        File list = listFile();
        list.getParentFile().mkdirs();
        try {
            // Writes a snapshot of the list; a failure leaves the file as it was.
            Files.write(list.toPath(), gson.toJson(new ArrayList<>(tasks)).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the tasks stay in memory; the next change writes them again
        }
    }

    /**
     * The user id names a subdirectory of the configured path.
     */
    private static File userDir() {
        return new File(config.getPath(), uid);
    }

    private static File listFile() {
        return new File(userDir(), "tasks.json");
    }

    private static String extension(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The extension is kept only if its dot follows the last slash and it is at most 6
        // characters with the dot. Example: ".../video.mp4?x=1" gives ".mp4"; ".../path" and
        // "a.backup123" give "".
        return dot > slash && path.length() - dot <= 6 ? path.substring(dot) : "";
    }

    private static void checkInit() {
        if (config == null) throw new IllegalStateException("DownloadManager.init was not called");
    }

    /** The player's view of a task's downloaded file. */
    public static DownloadInfo toDownloadInfo(DownloadTask task) {
        return new DownloadInfo(task);
    }
}
