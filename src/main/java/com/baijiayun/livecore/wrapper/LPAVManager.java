/*
 * Declares the entry point to local and remote audio and video. Callers init it with the local
 * user id and media server info and receive an LPError. They then reach the player and recorder
 * through it, and call destroy at the end. Listeners, stream-stats reporting with an interval, and
 * the default remote stream type are also set here.
 */
package com.baijiayun.livecore.wrapper;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

/**
 * Owns the media engine, the local recorder and the remote player.
 */
public interface LPAVManager {
    LPError init(int localUserId, LPMediaServerInfoModel mediaServerInfo);
    void destroy();
    LivePlayer getLivePlayer();
    LPPlayer getPlayer();
    LPRecorder getRecorder();
    boolean isUseWebRTC();
    void setLPPlayerListener(LPAVListener listener);
    void setOnWebrtcStreamStats(int interval, OnWebrtcStreamStatsListener listener);
    void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType);
}
