/*
 * Fits the legacy LivePlayer path into the WebRTC recorder. It hands the parent a null engine, so
 * only the parent's state and stream bookkeeping are in play, and it keeps the player and server
 * info alongside. Its own method relays a play-lag report to an AV listener.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

/**
 * Publisher of the legacy LivePlayer (rtcType 0). That player does not publish in this build: the
 * recorder keeps the WebRTC recorder's state and streams without an engine.
 */
public class LPRecorderImpl extends LPRTCRecorderImpl {

    private final LivePlayer livePlayer;
    private final LPMediaServerInfoModel mediaServerInfo;

    LPRecorderImpl(LivePlayer livePlayer, LPMediaServerInfoModel mediaServerInfo, LPSDKContext sdkContext) {
        super(null, sdkContext);
        this.livePlayer = livePlayer;
        this.mediaServerInfo = mediaServerInfo;
    }

    /**
     * Turns the numeric stream id into the string id the listener takes; for example, 42 becomes
     * "42". A null listener is skipped.
     */
    void onAVPlayLag(int streamId, int state, LPAVListener listener) {
        if (listener != null) listener.onPlayLag(String.valueOf(streamId), state);
    }
}
