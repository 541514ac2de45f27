// Stand-in for the RTC media engine's callback interface (not served).
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the RTC media engine's callback interface (the engine is not served): the callbacks
 * the app's AV manager receives.
 */
public interface BJYRtcEventObserver {

    class LocalStreamStats {
        public BJYRtcCommon.BJYSessionType sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
        public double videoPacketsLostRateSent;
        public double audioPacketsLostRateSent;
    }

    class RemoteStreamStats {
        public String userId;
        public BJYRtcCommon.BJYSessionType sessType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
        public double receivedVideoLostRate;
        public double receivedAudioLossRate;
    }

    void onJoinRoomResult(int result);
    void onPublishResult(int result, String userId);
    void onPublishFailed(int result, String message, String userId);
    void onSubscribeResult(int result, String userId, String userType);
    void onSubscribeFailed(String userId, int result, String message, String serverAddress);
    void onUnpublishResult(int result, String userId);
    void onUnsubscribeResult(int result, String userId);
    void onAudioVolumeIndication(HashMap<String, String> volumeMap);
    void onNetworkQuality(String userId, int txQuality, int rxQuality);
    void onVideoResolution(int result, String userId);
    void onFirstFrameAvailable(String userId, int result);
    void onRemoteAudioAvailable(String userId, int result);
    void onRemoteVideoAvailable(String userId, int result);
    void onFrameResolutionChanged(int sessionType, int width, int height, int rotation, String userId);
    void onOccurError(BJYRtcErrors errors);
    void onLocalStreamStats(LocalStreamStats stats);
    void onRemoteStreamStats(String userId, RemoteStreamStats stats);
    void onScreenshotReady(String userId, String path);
    void onKickout(String reason);
    void onGetServersResult(Map<String, JSONArray> servers);
    void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode state, Object obj);
    void onUserJoined_Agora(String userId);
    void onUserOffline_Agora(String userId, int reason);
    void onTokenExpired_Agora();
    void onDisconnected(int result, String message);
    void onPublishServerReceived(String address);
    void onStreamInfo(HashMap<String, String> streamInfo);
    void onPhoneStatus(boolean isIn);
    void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String eventName, boolean isStart);
    void onRtcLag(String userId);
    @Deprecated
    void onStreamLost(double lossFrames, double timeStamp);
    void onAbnormalDisconnect(String errMsg, String errCode);
    void onRemoteStreamLost(String id, double lossFrames, double timeStamps);
}
