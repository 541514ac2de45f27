/*
 * Enters a room in one call. It puts the sign into a new media server info, builds the context
 * from it and wraps that context in the room. It then registers the caller's launch listener and
 * starts the launch with a listener that turns microphone and camera failures into room errors.
 */
package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

/**
 * Builds an entered room: the context (servers, view models, AV manager, in that order), the
 * LiveRoom over it, then the launch (room login, AV init, view models), then the launch callbacks.
 */
public class LiveRoomEntry {

    public static LiveRoom enterRoom(Context context, LPEnterRoomNative config, LPUserModel user, String sign,
                              LPLaunchListener listener) {
        LPMediaServerInfoModel mediaServerInfo = new LPMediaServerInfoModel();
        mediaServerInfo.webRTCSignalUrl = "127.0.0.1";
        // The sign goes into the media server info's webRTCInfo map under the key sign, not into
        // the context directly.
        mediaServerInfo.webRTCInfo.put("sign", sign);
        b_2 sdkContext = new b_2(context, config, user, mediaServerInfo);
        // The room's constructor registers it with the context, so it exists before launch runs.
        LiveRoomImpl liveRoom = new LiveRoomImpl(sdkContext);
        // Adding the listener first lets it receive the callbacks the launch raises.
        sdkContext.addLaunchListener(listener);
        sdkContext.launch(new AVErrorReporter(sdkContext));
        return liveRoom;
    }

    /** AV failures of the room reach the room's error listener */
    private static class AVErrorReporter implements LPAVListener {
        private final LPSDKContext sdkContext;

        AVErrorReporter(LPSDKContext sdkContext) {
            this.sdkContext = sdkContext;
        }

        @Override
        public void onOpenAudioRecordFailed(boolean isFailed) {
            // Only a true flag is reported, as code -52; the camera uses -50.
            if (isFailed) sdkContext.getRoomErrorListener().onError(new LPError(-52L, "麦克风打开失败"));
        }

        @Override
        public void onOpenCameraFailed(boolean isFailed) {
            if (isFailed) sdkContext.getRoomErrorListener().onError(new LPError(-50L, "摄像头打开失败"));
        }

        @Override
        public void onAVSpeechLevelReport(int level) {
        }

        @Override
        public void onAVAudioData(byte[] data) {
        }

        @Override
        public void onAVConnectFailed(String userId) {
            // Connect, publish and play failures only reach the debug log with the user id, never
            // the error listener.
            sdkContext.updateDebugLog("av connect failed " + userId);
        }

        @Override
        public void onAVPublishFailed(String userId) {
            sdkContext.updateDebugLog("av publish failed " + userId);
        }

        @Override
        public void onAVPlayFailed(String userId) {
            sdkContext.updateDebugLog("av play failed " + userId);
        }

        @Override
        public void onPlayLag(String userId, int state) {
            // The lag state is not logged, only the user id.
            sdkContext.updateDebugLog("av play lag " + userId);
        }
    }
}
