/*
 * Builds its views in code, then turns the signal and offset extras into local files: directly for
 * paths, or on a worker thread when either one is an http(s) URL. The files go to openRoom on the
 * main thread. openRoom enters a PBRoomImpl, points the player at the video, attaches the PPTView
 * to the room, feeds the player's time into the room, and follows the room's offset with the chat
 * and user lists. room stays null until entering succeeds, which the tap handler and showPlayState
 * check, and the destroyed flag lets a late download end without opening a room.
 */
package com.baijiayun.videoplayer.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.report.ErrorReporter;
import app.signal.selector.SignalItem;
import app.signal.selector.UserSignal;

import com.baijiayun.jiketianxia.R;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.videoplayer.BJYVideoPlayer;
import com.baijiayun.videoplayer.widget.BJYVideoView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The playback room screen of a recorded lesson: the video view of the player over the
 * course-ware (the playback PPTView), and under them the recording's chat and the users in the
 * room. It opens the recording's signal file and offset file (paths or http URLs in the extras),
 * creates the room from them, and moves the course-ware, chat and users with the video's play time.
 */
public class PBRoomActivity extends Activity {
    public static final String EXTRA_ROOM_ID = "pb_room_id";
    public static final String EXTRA_ROOM_TOKEN = "pb_room_token";
    public static final String EXTRA_SIGNAL = "pb_signal";
    public static final String EXTRA_OFFSET = "pb_offset";
    public static final String EXTRA_VIDEO = "pb_video";
    public static final String EXTRA_OFFLINE_DIR = "pb_offline_dir";
    public static final String EXTRA_DEFAULT_PIC_HOST = "pb_default_pic_host";
    public static final String EXTRA_BACKUP_PIC_HOSTS = "pb_backup_pic_hosts";

    public TextView statusView;
    public BJYVideoView videoView;
    public PPTView pptView;
    public ListView chatView;
    public ListView usersView;
    public BJYVideoPlayer player;
    public PBRoomImpl room;
    /**
     * Set in onDestroy; openRoom checks it because the download thread can post openRoom after the
     * activity is gone.
     */
    public boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(this);
        statusView.setId(R.id.pb_room_status);
        statusView.setText(R.string.playback_loading);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the status line takes its natural
        // height.
        root.addView(statusView, new LinearLayout.LayoutParams(-1, -2));
        videoView = new BJYVideoView(this);
        videoView.setId(R.id.pb_room_video_view);
        // Height 0 with weight 1: the video, the course-ware and the lists row share the leftover
        // height equally, a third each.
        root.addView(videoView, new LinearLayout.LayoutParams(-1, 0, 1f));
        pptView = new PPTView(this);
        pptView.setId(R.id.pb_room_ppt_view);
        root.addView(pptView, new LinearLayout.LayoutParams(-1, 0, 1f));
        LinearLayout lists = new LinearLayout(this);
        chatView = new ListView(this);
        chatView.setId(R.id.pb_room_chat);
        // The chat and the users split the row's width in half the same way.
        lists.addView(chatView, new LinearLayout.LayoutParams(0, -1, 1f));
        usersView = new ListView(this);
        usersView.setId(R.id.pb_room_users);
        lists.addView(usersView, new LinearLayout.LayoutParams(0, -1, 1f));
        root.addView(lists, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        pptView.setDoubleTapScaleEnable(true);
        // a tap on the course-ware pauses or resumes the lesson (over animated course-ware the
        // whiteboard holds no picture and lets the tap through to the course-ware view)
        OnViewTapListener tap = (view, x, y) -> {
            if (player.isPlaying()) {
                player.pause();
            } else if (room != null) {
                player.play();
            }
            showPlayState();
        };
        pptView.setOnViewTapListener(tap);
        // Plain clicks reach the same handler, with 0, 0 as the tap point.
        pptView.setOnClickListener(v -> tap.onViewTap(v, 0, 0));
        pptView.addOnLayoutChangeListener((View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) -> {
            // Only a change of width or height makes the course-ware re-fit; a move at the same
            // size does not.
            if (r - l != or - ol || b - t != ob - ot) {
                pptView.sizeChange();
            }
        });
        player = new BJYVideoPlayer();

        final String signal = getIntent().getStringExtra(EXTRA_SIGNAL);
        final String offset = getIntent().getStringExtra(EXTRA_OFFSET);
        // Without a signal file nothing can be replayed; the offset file may be absent, in which
        // case resolve returns null for it.
        if (TextUtils.isEmpty(signal)) {
            showError("no signal file");
            return;
        }
        // Network reads cannot run on the main thread, so a URL in either extra sends both files
        // through the worker thread; the room is still opened back on the main thread.
        if (isRemote(signal) || isRemote(offset)) {
            new Thread(() -> {
                try {
                    File signalFile = resolve(signal, "signal.json");
                    File offsetFile = resolve(offset, "offset.json");
                    runOnUiThread(() -> openRoom(signalFile, offsetFile));
                } catch (IOException e) {
                    runOnUiThread(() -> showError(e.toString()));
                }
            }, "pb-room-download").start();
        } else {
            try {
                openRoom(resolve(signal, "signal.json"), resolve(offset, "offset.json"));
            } catch (IOException e) {
                showError(e.toString());
            }
        }
    }

    private static boolean isRemote(String source) {
        return source != null && (source.startsWith("http://") || source.startsWith("https://"));
    }

    /**
     * A local path (or file:// URL) as it is; an http(s) URL downloaded into the cache first.
     */
    private File resolve(String source, String name) throws IOException {
        // An empty or null source gives null rather than a file.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (!isRemote(source)) {
            File file = new File(source.startsWith("file://") ? source.substring("file://".length()) : source);
            if (!file.isFile()) {
                throw new IOException("not found: " + source);
            }
            return file;
        }
        // The cache name comes from the room id and the given name, so room 42's signal file
        // becomes pb_42_signal.json and a later download for the same room overwrites it.
        File file = new File(getCacheDir(), "pb_" + getIntent().getLongExtra(EXTRA_ROOM_ID, 0) + "_" + name);
        HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
        try {
            // Any status other than 200 fails before the file is opened for writing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + source);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            // The connection is released on success and failure alike.
            connection.disconnect();
        }
        return file;
    }

    private void openRoom(File signalFile, File offsetFile) {
        // A download that ends after onDestroy opens no room.
        if (destroyed) {
            return;
        }
        PBRoomImpl newRoom = new PBRoomImpl(getIntent().getLongExtra(EXTRA_ROOM_ID, 0),
                getIntent().getStringExtra(EXTRA_ROOM_TOKEN), signalFile, offsetFile);
        String offlineDir = getIntent().getStringExtra(EXTRA_OFFLINE_DIR);
        if (!TextUtils.isEmpty(offlineDir)) {
            newRoom.setOfflineDir(new File(offlineDir));
        }
        ArrayList<String> backupHosts = getIntent().getStringArrayListExtra(EXTRA_BACKUP_PIC_HOSTS);
        newRoom.setPicHosts(getIntent().getStringExtra(EXTRA_DEFAULT_PIC_HOST), backupHosts);
        try {
            // room is set only after enterRoom succeeds, so a room that fails to open leaves taps
            // and showPlayState inert.
            newRoom.enterRoom();
        } catch (Exception e) {
            showError(e.toString());
            return;
        }
        room = newRoom;
        player.setupOnlineVideo(getIntent().getStringExtra(EXTRA_VIDEO), room.getDuration());
        videoView.initPlayer(player);
        // The player's clock becomes the room's play time on every tick.
        player.addOnPlayingTimeChangeListener((currentTime, duration) -> room.setPlayTime(currentTime));
        player.addOnPlayingTimeChangeListener((currentTime, duration) -> showPlayState());
        pptView.attachRoom(room);
        // The chat and user lists are rebuilt on each room offset change.
        room.addOnPlayTimeListener((oldOffset, newOffset) -> showChatAndUsers(newOffset));
        // Fills the lists once for the starting offset, before any time change arrives.
        showChatAndUsers(room.getCurrentOffset());
        statusView.setText(R.string.playback_ready);
        player.play();
    }

    /** Whether the lesson has ended, or plays (its clock runs), and how to pause or resume it. */
    private void showPlayState() {
        if (room != null) {
            // Ended once the position reaches the duration, for example 3600000 of 3600000;
            // otherwise playing or paused, by the player's state.
            statusView.setText(player.getCurrentPosition() >= player.getDuration() ? R.string.playback_ended
                    : player.isPlaying() ? R.string.playback_playing : R.string.playback_paused);
        }
    }

    /**
     * The recording's messages sent up to the signal time (newest shown), and the users in the
     * room at it, replayed from its joins and leaves.
     */
    private void showChatAndUsers(int offset) {
        List<String> messages = new ArrayList<>();
        for (SignalItem item : room.getSignalFile().getMessagesAt(null, Integer.MIN_VALUE, offset, 0)) {
            // Each message shows as the sender's name, a colon, then the content.
            messages.add(nameOf(item.object.getAsJsonObject("from")) + ": " + item.object.get("content").getAsString());
        }
        Map<Long, String> users = new LinkedHashMap<>();
        // Replays joins and leaves in order: user_in adds the user id or renames it, and anything
        // else removes it, so a user who left and came back is listed again at the end.
        for (SignalItem item : room.getSignalFile().getUsersAt(offset)) {
            UserSignal user = (UserSignal) item;
            if ("user_in".equals(user.signal)) {
                users.put(user.userId, nameOf(user.object.getAsJsonObject("user")));
            } else {
                users.remove(user.userId);
            }
        }
        chatView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages));
        // Scrolls to the last, newest message.
        chatView.setSelection(messages.size() - 1);
        usersView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(users.values())));
    }

    private static String nameOf(JsonObject user) {
        // The user's name, or the id when the user has no name.
        return user.has("name") ? user.get("name").getAsString() : user.get("id").getAsString();
    }

    private void showError(String message) {
        // The error is both reported and shown in the status line.
        ErrorReporter.getInstance().report("PBRoomActivity " + message);
        statusView.setText(getString(R.string.playback_error, message));
    }

    @Override
    protected void onDestroy() {
        // Set first, so a room posted by a pending download is not opened afterwards.
        destroyed = true;
        player.release();
        pptView.destroy();
        // room is null when the signal file was missing or the room failed to open.
        if (room != null) {
            room.quitRoom();
        }
        super.onDestroy();
    }
}
