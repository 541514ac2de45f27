/*
 * Forwards each player event to every registered listener, passing the stream id through unchanged
 * so that listeners can tell a camera, screen-share or media stream apart. The base class holds
 * the engine, the SDK context and the playerListeners collection. Each notify hook here is one
 * loop over that collection.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

/** Plays each stream (camera, screen share, media) separately under its own stream id. */
public class LPRTCPlayerMultiImpl extends LPRTCPlayerBase {

    LPRTCPlayerMultiImpl(BJYRtcEngine engine, LPSDKContext sdkContext) {
        super(engine, sdkContext);
    }

    @Override
    void notifyReadyToPlay(String streamId) {
        // A listener that throws ends the loop, so the listeners after it are not told.
        for (LPPlayerListener listener : playerListeners) listener.onReadyToPlay(streamId);
    }

    @Override
    void notifyPlayVideoSuccess(String streamId) {
        for (LPPlayerListener listener : playerListeners) listener.onPlayVideoSuccess(streamId);
    }

    @Override
    void notifyPlayAudioSuccess(String streamId) {
        for (LPPlayerListener listener : playerListeners) listener.onPlayAudioSuccess(streamId);
    }

    @Override
    void notifyPlayClose(String streamId) {
        for (LPPlayerListener listener : playerListeners) listener.onPlayClose(streamId);
    }
}
