/*
 * Replays a recorded class as a room. After construction and an optional setOfflineDir or
 * setPicHosts, enterRoom opens the signal file, loads and enables the offset loader, builds the
 * document list and sets the starting signal time; getDocListVM returns null until then. The
 * player then reports each video second through setPlayTime. The room adds the offset and tells
 * every play-time listener the old and new signal times, but only when the time changed. quitRoom
 * drops the listeners and closes the file. The PPT and shape view models are built against this
 * room and share its signal file.
 */
package com.baijiayun.playback.mocklive;

import app.signal.file.OffsetLoader;
import app.signal.file.SignalFile;
import app.signal.selector.SignalItem;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.PPTVM;
import com.baijiayun.playback.viewmodel.ShapeVM;

import internal.playback.board.shape.ShapeDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A recorded class replayed as a room: it opens the recording's signal file, reads its offset
 * file, and moves its view models along with the video's play time. The signal time is the
 * video's time plus the offset the offset file gives.
 */
public class PBRoomImpl implements PBRoom {

    /**
     * Told each time the signal time moves, with the time before and after.
     */
    public interface OnPlayTimeListener {
        void onPlayTimeChange(int oldOffset, int newOffset);
    }

    public long roomId;
    public String roomToken;
    public SignalFile signalFile;
    public OffsetLoader offsetLoader;
    public DocListVM docListVM;
    public boolean offline;
    public Map<String, String> localPPTFiles = new HashMap<>();
    public List<String> backupPicHosts = new ArrayList<>();
    public String defaultPicHost;
    /**
     * Signal time in seconds, and -1 before enterRoom. enterRoom sets it to the offset, the signal
     * time at video second 0, so a first setPlayTime(0) notifies no one.
     */
    public int currentOffset = -1;
    /**
     * Copy-on-write, so a listener can add or remove listeners while being notified without
     * upsetting the loop.
     */
    public final List<OnPlayTimeListener> playTimeListeners = new CopyOnWriteArrayList<>();

    /**
     * @param offsetFile may be null: the signal time is then the video time
     */
    public PBRoomImpl(long roomId, String roomToken, File signalFile, File offsetFile) {
        this.roomId = roomId;
        this.roomToken = roomToken;
        this.signalFile = new SignalFile(signalFile);
        if (offsetFile != null) {
            // a start below -1 lets the loader take the first entry's offset as the start
            offsetLoader = new OffsetLoader(-2, 0, offsetFile);
            // Named after the offset file.
            offsetLoader.label = offsetFile.getName();
        }
    }

    /**
     * Offline playback: page pictures come from the files of this directory when their names
     * match.
     */
    public void setOfflineDir(File dir) {
        offline = true;
        // Cleared first, so a second call with another directory keeps no names from the first.
        localPPTFiles.clear();
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable directory; the room is then offline with
        // no local files.
        if (files != null) {
            for (File file : files) {
                // Keyed by the bare file name, which is what tryLocalPPTFile callers match against
                // page picture names.
                localPPTFiles.put(file.getName(), file.getAbsolutePath());
            }
        }
    }

    public void setPicHosts(String defaultPicHost, List<String> backupPicHosts) {
        this.defaultPicHost = defaultPicHost;
        // A null list becomes empty, so getBackupPicHosts never returns null. A given list is
        // stored as passed, so later changes made by the caller show through.
        this.backupPicHosts = backupPicHosts == null ? new ArrayList<>() : backupPicHosts;
    }

    /**
     * Opens the signal file and reads the offset file; the room is at time 0 afterwards.
     */
    public void enterRoom() throws IOException {
        // The file is opened and the offsets loaded before currentOffset is taken, so getOffset
        // already returns the loaded value.
        signalFile.open();
        if (offsetLoader != null) {
            offsetLoader.load();
            offsetLoader.setEnabled(true);
        }
        docListVM = new DocListVM(signalFile);
        // Video time 0 plus the offset; for example, an offset of 5 starts the room at signal
        // second 5.
        currentOffset = getOffset();
    }

    public void quitRoom() {
        playTimeListeners.clear();
        // The guard makes a second quit, or a quit without entering, leave an unopened file alone.
        if (signalFile.isOpen()) {
            signalFile.close();
        }
    }

    /**
     * Seconds the signal clock is ahead of the video.
     */
    public int getOffset() {
        // 0 without an offset file, so signal time then equals video time.
        return offsetLoader == null ? 0 : offsetLoader.offsetTimestamp;
    }

    /**
     * The video is at this second: the signal time follows.
     */
    public void setPlayTime(int videoSeconds) {
        // For example, with offset 5 and video at 12 s the signal time is 17, and listeners get
        // (old, 17) unless 17 was already current.
        int newOffset = videoSeconds + getOffset();
        int oldOffset = currentOffset;
        // Repeated reports of the same second are dropped, so listeners hear only real changes.
        if (newOffset == oldOffset) {
            return;
        }
        // Stored before notifying, so a listener that calls getCurrentOffset sees the new time.
        currentOffset = newOffset;
        for (OnPlayTimeListener listener : playTimeListeners) {
            listener.onPlayTimeChange(oldOffset, newOffset);
        }
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    /**
     * Video seconds the recording's signals span.
     */
    public int getDuration() {
        int last = 0;
        // Takes the largest offset among all signals in the full int range, then among the
        // page-change signals.
        for (SignalItem item : signalFile.getSignalsInRange(Integer.MIN_VALUE, Integer.MAX_VALUE, false)) {
            last = Math.max(last, item.offset);
        }
        for (SignalItem item : signalFile.docSelector.pageChangeSignals) {
            last = Math.max(last, item.offset);
        }
        // Turned back into video time and clamped at 0; for example, a last signal at 300 with
        // offset 5 gives 295, and a file with no signals gives 0.
        return Math.max(0, last - getOffset());
    }

    public SignalFile getSignalFile() {
        return signalFile;
    }

    public void addOnPlayTimeListener(OnPlayTimeListener listener) {
        // Duplicates are ignored, so one listener is told only once per change.
        if (!playTimeListeners.contains(listener)) {
            playTimeListeners.add(listener);
        }
    }

    public void removeOnPlayTimeListener(OnPlayTimeListener listener) {
        playTimeListeners.remove(listener);
    }

    @Override
    public long getRoomId() {
        return roomId;
    }

    @Override
    public String getRoomToken() {
        return roomToken;
    }

    @Override
    public PPTVM newPPTVM(PPTVM.LPPPTFragmentInterface view) {
        // Each call builds a new view model bound to this room.
        return new PPTVM(this, view);
    }

    @Override
    public ShapeVM newShapeVM(ShapeDispatcher dispatcher) {
        return new ShapeVM(this, dispatcher);
    }

    @Override
    public DocListVM getDocListVM() {
        return docListVM;
    }

    @Override
    public Map<String, String> tryLocalPPTFile() {
        // Read-only view: callers see later setOfflineDir changes but cannot edit the map.
        return Collections.unmodifiableMap(localPPTFiles);
    }

    @Override
    public boolean isPlayBackOffline() {
        return offline;
    }

    @Override
    public List<String> getBackupPicHosts() {
        // The live list stored by setPicHosts, not a copy.
        return backupPicHosts;
    }

    @Override
    public String getDefaultPicHost() {
        return defaultPicHost;
    }
}
