/*
 * Callbacks for a remote stream's playback stages: ready, video started, audio started, closed.
 */
package com.baijiayun.livecore.wrapper.listener;


public interface LPPlayerListener {
    void onReadyToPlay(String userId);
    void onPlayVideoSuccess(String userId);
    void onPlayAudioSuccess(String userId);
    void onPlayClose(String userId);
}
