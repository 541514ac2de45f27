/*
 * Contract the playback view models use to reach a replayed room. It gives the room's id and
 * token, factories for the PPT and shape view models, and the shared document list. It also says
 * where page pictures load from: local files when offline, otherwise a default host with backups.
 */
package com.baijiayun.playback;

import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.PPTVM;
import com.baijiayun.playback.viewmodel.ShapeVM;

import internal.playback.board.shape.ShapeDispatcher;

import java.util.List;
import java.util.Map;

/**
 * A recorded class being played back: its course-ware, its drawing and where the pictures come
 * from.
 */
public interface PBRoom {

    long getRoomId();

    String getRoomToken();

    PPTVM newPPTVM(PPTVM.LPPPTFragmentInterface view);

    ShapeVM newShapeVM(ShapeDispatcher dispatcher);

    DocListVM getDocListVM();

    /**
     * Page picture file name (without any "@..." suffix) -> local path, for offline playback.
     */
    Map<String, String> tryLocalPPTFile();

    boolean isPlayBackOffline();

    List<String> getBackupPicHosts();

    String getDefaultPicHost();
}
