/*
 * Callbacks from the audio/video layer: capture failures, speech level, raw audio, and per-user
 * connect, publish, play and lag events.
 */
package com.baijiayun.livecore.wrapper.listener;


public interface LPAVListener {
    void onOpenAudioRecordFailed(boolean isFailed);
    void onOpenCameraFailed(boolean isFailed);
    void onAVSpeechLevelReport(int level);
    void onAVAudioData(byte[] data);
    void onAVConnectFailed(String userId);
    void onAVPublishFailed(String userId);
    void onAVPlayFailed(String userId);
    void onPlayLag(String userId, int state);
}
