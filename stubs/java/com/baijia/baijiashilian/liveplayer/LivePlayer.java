// Stand-in for the legacy native live player/publisher (not served).
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;

/**
 * Stand-in for the legacy native AV player/publisher (not served; native code). It keeps the
 * settings and plays nothing; the room reaches it only with rtcType 0.
 */
public class LivePlayer {

    private static boolean upstreamSupportUdp;
    private int localUserId;
    private int audioMode;
    private float volumeLevel;
    private LivePlayerListener listener;

    public interface LivePlayerListener {
        void onOpenAudioRecordFailed(boolean failed);
        void onOpenCameraFailed(boolean failed);
        void onDownserverDisconnect(int streamId);
        void onUpserverDisconnect(int streamId);
        void onAVSpeechLevelReport(int level);
        void onAVAudioData(byte[] data);
        void onStreamVideoSizeChanged(int streamId, int width, int height);
        void onOpenAudioRecordSuccess();
        void onOpenCameraSuccess();
        void onAVConnectSuccess(int streamId);
        void onAVConnectFailed(int streamId);
        void onAVPlaySuccess(int streamId);
        void onAVPlayFailed(int streamId);
        void onAVPlaySwitch(int streamId);
        void onAVPlayLag(int streamId, int state);
    }

    public LivePlayer(Context context) {
    }

    public static void setUpstreamSupportUdp(boolean support) {
        upstreamSupportUdp = support;
    }

    public void setLocalUserId(int localUserId) {
        this.localUserId = localUserId;
    }

    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }

    public void setVolumeLevel(float volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    /**
     * This stub only keeps the listener until release() and never fires any of its callbacks,
     * whereas the native player reports camera, microphone, connection and playback events through
     * it.
     */
    public void setLivePlayerListener(LivePlayerListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }
}
