/*
 * Runs the audio and video side of a live room on one of two backends, chosen in init from the
 * server's rtcType: a LivePlayer when rtcType is 0, or a BJYRtcEngine for any other value. Each
 * backend gets its own player and recorder, and this manager relays backend callbacks to them and
 * to an optional LPAVListener. Most engine callbacks that touch the player or recorder are
 * reposted to the main looper before they run, and those handlers re-check the engine and the
 * destroyed flag. On the engine path, the room is joined at init if class has started or
 * webRTCType is 1; otherwise it is joined on the class-start event, and the class-end event
 * releases the engine. destroy tears down every backend object and makes callbacks still queued
 * stop reporting room errors.
 */
package com.baijiayun.livecore.wrapper.impl;


import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.WebrtcDebugLog;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds one player, one recorder and one backend object per field; these are reused when already
 * present rather than rebuilt, so init and createEngine can run again without creating duplicates.
 */
public class LPAVManagerImpl implements LPAVManager {

    private LPSDKContext sdkContext;
    private LivePlayer livePlayer;
    private LPPlayer player;
    private LPRecorder recorder;
    /**
     * Starts as true and is overwritten by init, so before init, isUseWebRTC reports true and
     * destroy skips releasing the LivePlayer.
     */
    private boolean useWebRTC = true;
    /**
     * Set by destroy and never reset; callbacks already posted to the main looper read it to skip
     * room errors and network-quality updates after teardown.
     */
    private boolean destroyed = false;
    private BJYRtcEngine rtcEngine;
    private LPAVListener avListener;
    private LPMediaServerInfoModel mediaServerInfo;
    /**
     * Map passed to joinRoom. It is filled in createEngine and kept across engine re-creation, so
     * later calls overwrite the same keys. initEngine receives a different, local map.
     */
    private Map<String, Object> engineParams = new HashMap<>();
    /**
     * Applied only inside createEngine, so a change takes effect the next time an engine is
     * created.
     */
    private BJYRtcCommon.DualStreamType remoteDefaultStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;
    private static final String TAG = "******LPAVManagerImpl";
    /**
     * Replaced on each subscribe and disposed in destroy.
     */
    private Disposable prePublishSubscription, classEndSubscription;
    private WebrtcDebugLog webrtcDebugLog;

    public LPAVManagerImpl(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    /**
     * Removes the observer before dispose so the old engine sends no more events here. Player and
     * recorder are kept and only lose their engine reference, so a later createEngine hands them
     * the new engine through setWebrtcEngine instead of building new ones.
     */
    private void releaseEngine() {
        if (rtcEngine != null) {
            rtcEngine.setRtcEngineObserver(null);
            rtcEngine.dispose();
            rtcEngine = null;
        }
        if (player != null) {
            player.setWebrtcEngine(null);
        }
        if (recorder != null) {
            recorder.setWebrtcEngine(null);
        }
    }

    /**
     * avListener is cleared first so callbacks that fire while player, recorder and engine are
     * released are not forwarded. The player and recorder are released before the engine they may
     * still reference.
     */
    @Override
    public void destroy() {
        AliYunLogHelper.getInstance().addDebugLog("LPAVManagerImpl release");
        destroyed = true;
        avListener = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        releaseEngine();
        if (webrtcDebugLog != null) {
            // Detaches the stats listener with a zero interval before releasing the debug log.
            webrtcDebugLog.setListener(0, null);
            webrtcDebugLog.release();
            webrtcDebugLog = null;
        }
        if (!useWebRTC) {
            if (livePlayer != null) {
                livePlayer.setLivePlayerListener(null);
                livePlayer.release();
                livePlayer = null;
            }
        }
        // Disposing these stops a later class-start event from rejoining, and a class-end event
        // from releasing, after teardown.
        LPRxUtils.dispose(prePublishSubscription);
        LPRxUtils.dispose(classEndSubscription);
    }

    @Override
    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    @Override
    public LPPlayer getPlayer() {
        return player;
    }

    @Override
    public LPRecorder getRecorder() {
        return recorder;
    }

    @Override
    public LPError init(final int localUserId, final LPMediaServerInfoModel mediaServerInfo) {
        this.mediaServerInfo = mediaServerInfo;
        useWebRTC = mediaServerInfo.rtcType != 0;
        AliYunLogHelper.getInstance().addDebugLog("rtcType:" + mediaServerInfo.rtcType);
        LPLogger.d("wtf", "AVManager init rtcType" + mediaServerInfo.rtcType);

        if (useWebRTC) {
            createEngine();
            subscribe();
        } else {
            // An existing LivePlayer is reused. The static UDP setting is applied before the first
            // construction.
            if (livePlayer == null) {
                LivePlayer.setUpstreamSupportUdp(true);
                livePlayer = new LivePlayer(sdkContext.getContext());
            }
            livePlayer.setLocalUserId(localUserId);
            livePlayer.setAudioMode(LiveSDK.getAudioOutput().getVoiceType());
            // The mic volume level is applied only when a current user exists and that user is not
            // an Assistant.
            if (sdkContext.getCurrentUser() != null && sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
                livePlayer.setVolumeLevel(sdkContext.getMicVolumeLevel());
            }

            if (recorder == null) {
                recorder = new LPRecorderImpl(livePlayer, mediaServerInfo, sdkContext);
            }
            if (player == null) {
                player = new LPPlayerImpl(livePlayer, mediaServerInfo, sdkContext);
                // True only when the partner setting is nonzero and below the constant: 0 gives
                // false, a value one below the constant gives true, and a value equal to the
                // constant or above gives false.
                player.setPlayTcpWitIjk(20200708 > sdkContext.getPartnerConfig().disablePlayTcpWithIjkLtVersion && sdkContext.getPartnerConfig().disablePlayTcpWithIjkLtVersion != 0);
            }
            // The listener is attached last, after recorder and player exist, because its
            // callbacks dereference both.
            livePlayer.setLivePlayerListener(livePlayerListener);
        }
        return null;
    }

    @Override
    public boolean isUseWebRTC() {
        return useWebRTC;
    }

    @Override
    public void setLPPlayerListener(LPAVListener avListener) {
        this.avListener = avListener;
    }

    /**
     * Ignored unless the engine path is active, an engine exists and interval is positive. The
     * debug log it creates is then fed by the engine's local and remote stream-stats callbacks.
     */
    @Override
    public void setOnWebrtcStreamStats(int interval, OnWebrtcStreamStatsListener listener) {
        if (isUseWebRTC() && rtcEngine != null && interval > 0) {
            if (webrtcDebugLog == null) {
                webrtcDebugLog = new WebrtcDebugLog();
            }
            webrtcDebugLog.setListener(interval, listener);
        }
    }

    /**
     * Only stored; it reaches an engine only when createEngine next runs, so calling it after the
     * engine exists changes nothing now.
     */
    @Override
    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        remoteDefaultStreamType = streamType;
    }

    /**
     * Callbacks from the LivePlayer path. Each forwards to LPPlayerImpl or LPRecorderImpl only
     * after an instanceof check, handing over avListener so they can report upward.
     */
    private LivePlayer.LivePlayerListener livePlayerListener = new LivePlayer.LivePlayerListener() {

        @Override
        public void onOpenAudioRecordFailed(boolean isFirst) {
            LPLogger.e(TAG, "onOpenAudioRecordFailed " + isFirst);
            if (avListener != null) {
                avListener.onOpenAudioRecordFailed(isFirst);
            }
        }

        @Override
        public void onOpenCameraFailed(boolean isFirst) {
            LPLogger.e(TAG, "onOpenCameraFailed " + isFirst);
            if (avListener != null) {
                avListener.onOpenCameraFailed(isFirst);
            }
        }

        // A downstream disconnect first tells the player, then goes through this listener's own
        // play-switch handling, so the stream is reported twice to the player.
        @Override
        public void onDownserverDisconnect(int streamId) {
            LPLogger.e(TAG, "onDownserverDisconnect : " + streamId);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onDownserverDisconnect(streamId, avListener);
            }
            onAVPlaySwitch(streamId);
        }

        // An upstream disconnect is handled exactly like a connect failure for that stream id.
        @Override
        public void onUpserverDisconnect(int streamId) {
            onAVConnectFailed(streamId);
        }

        @Override
        public void onAVSpeechLevelReport(int level) {
            if (avListener != null) {
                avListener.onAVSpeechLevelReport(level);
            }
        }

        @Override
        public void onAVAudioData(byte[] data) {
            if (avListener != null) {
                avListener.onAVAudioData(data);
            }
        }

        @Override
        public void onStreamVideoSizeChanged(int width, int height, int degrees) {
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onStreamVideoSizeChanged(width, height, degrees);
            }
        }

        @Override
        public void onOpenAudioRecordSuccess() {

        }

        @Override
        public void onOpenCameraSuccess() {

        }

        @Override
        public void onAVConnectSuccess(int streamId) {

        }

        @Override
        public void onAVConnectFailed(int streamId) {
            LPLogger.d(TAG, "onAVConnectFailed : " + streamId);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVConnectFailed(streamId, avListener);
            }
        }

        @Override
        public void onAVPlaySuccess(int streamId) {
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVPlaySuccess(streamId);
            }
        }

        @Override
        public void onAVPlayFailed(int streamId) {
            LPLogger.d(TAG, "onAVPlayFailed : " + streamId);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVPlayFailed(streamId, avListener);
            }
        }

        @Override
        public void onAVPlaySwitch(int streamId) {
            LPLogger.e(TAG, "onAVPlaySwitch " + streamId);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVPlaySwitch(streamId, avListener);
            }
        }

        // Lag is routed by stream id. An id equal to the recorder's stream id goes to the
        // recorder, and any other id goes to the player.
        @Override
        public void onAVPlayLag(int streamId, int state) {
            if (streamId == recorder.getStreamId()) {
                if (recorder instanceof LPRecorderImpl) {
                    ((LPRecorderImpl) recorder).onAVPlayLag(streamId, state, avListener);
                }
            } else {
                if (player instanceof LPPlayerImpl) {
                    ((LPPlayerImpl) player).onAVPlayLag(streamId, state, avListener);
                }
            }
        }
    };

    /**
     * Observer registered on the engine in createEngine. Handlers that update per-user player
     * state are posted to the main looper; stats, volume, frame-size and screenshot events run on
     * the calling thread.
     */
    private BJYRtcEventObserver rtcEventObserver = new BJYRtcEventObserver() {

        // Wall-clock time of the previous onDisconnected. It starts at 0, so the first disconnect
        // is always handled.
        private long lastDisconnectTime = 0;

        // On the engine path, recorder is the LPRTCRecorderImpl that createEngine builds.
        @Override
        public void onJoinRoomResult(final int result) {
            ((LPRTCRecorderImpl) recorder).onJoinRoomResult(result);
        }

        @Override
        public void onPublishResult(final int result, final String userId) {
            // A new main-looper Handler is created for each event, so the result is handled on a
            // later pass of the main loop and in posting order.
            new Handler(Looper.getMainLooper()).post(() -> handlePublishResult(userId, result));
        }

        // Result -1 is reported as a connection failure, and any other result as a publish
        // failure. Both are reported for the current user. The userId argument only appears in the
        // logs, where it is labeled serverAddress.
        @Override
        public void onPublishFailed(int result, String message, String userId) {
            if (avListener != null) {
                if (result == -1) {//disconnect
                    avListener.onAVConnectFailed(sdkContext.getCurrentUser().userId);
                } else {
                    avListener.onAVPublishFailed(sdkContext.getCurrentUser().userId);
                }
            }
            LPLogger.e(TAG, "onPublishFailed errorCode=" + result + ", errorMsg=" + message + ", serverAddress=" + userId);
            AliYunLogHelper.getInstance().addErrorLog("onPublishFailed errorCode=" + result + ", errorMsg=" + message + ", serverAddress=" + userId);
        }

        @Override
        public void onSubscribeResult(final int result, final String userId, final String userType) {
            // 回调到主线程
            new Handler(Looper.getMainLooper()).post(() -> handleSubscribeResult(userId, result, userType));
        }

        // Same -1 mapping as publish failures, but reported for the remote userId that failed to
        // subscribe.
        @Override
        public void onSubscribeFailed(String userId, int result, String message, String serverAddress) {
            if (avListener != null) {
                if (result == -1) {//disconnect
                    avListener.onAVConnectFailed(userId);
                } else {
                    avListener.onAVPlayFailed(userId);
                }
            }
            LPLogger.e(TAG, "onSubscribeFailed errorCode=" + result + ", errorMsg=" + message + ", serverAddress=" + serverAddress);
            AliYunLogHelper.getInstance().addErrorLog("onSubscribeFailed errorCode=" + result + ", errorMsg=" + message + ", serverAddress=" + serverAddress);
        }

        @Override
        public void onUnpublishResult(final int result, final String userId) {
            new Handler(Looper.getMainLooper()).post(() -> handleUnpublishResult(userId, result));
        }

        @Override
        public void onUnsubscribeResult(final int result, final String userId) {
            new Handler(Looper.getMainLooper()).post(() -> handleUnsubscribeResult(userId, result));
        }

        // Runs on the calling thread. Values come as strings and are parsed with Integer.parseInt,
        // so a non-numeric value throws NumberFormatException. Levels: above 160 is HIGH, 86 to
        // 160 is MIDDLE, 1 to 85 is LOW, and 0 or below is NONE. For example, 100 gives MIDDLE and
        // 85 gives LOW.
        @Override
        public void onAudioVolumeIndication(final HashMap<String, String> volumeMap) {
            for (String userId : volumeMap.keySet()) {
                LPConstants.VolumeLevel volumeLevel;
                int volume = Integer.parseInt(volumeMap.get(userId));
                if (volume > 0) {
                    if (volume > 160) {
                        volumeLevel = LPConstants.VolumeLevel.HIGH;
                    } else if (volume > 80 + 5) {
                        volumeLevel = LPConstants.VolumeLevel.MIDDLE;
                    } else {
                        volumeLevel = LPConstants.VolumeLevel.LOW;
                    }
                } else {
                    volumeLevel = LPConstants.VolumeLevel.NONE;
                }
                // Key "0" stands for the local user, whose level goes to the recorder's volume
                // subject. Every other key goes to the player, and only while an engine exists.
                if (userId.equals("0")) {
                    if (recorder != null) {
                        if (((LPRTCRecorderImpl) recorder).getVolumeSubject() != null) {
                            ((LPRTCRecorderImpl) recorder).getVolumeSubject().setParameter(volumeLevel);
                        }
                    }
                } else {
                    if (player != null && rtcEngine != null) {
                        ((LPRTCPlayerBase) player).onAudioVolume(userId, volumeLevel);
                    }
                }
            }
        }

        @Override
        public void onNetworkQuality(String userId, int txQuality, int rxQuality) {
            // The own user's uplink quality goes to the recorder, the others' downlink quality to
            // the player.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The post can run after destroy or after the context is gone, so stale updates
                // are dropped.
                if (sdkContext == null || destroyed) {
                    return;
                }
                // The local user matches either "0" or the own user id. Only its uplink txQuality
                // is used, while remote users get their downlink rxQuality.
                if ("0".equals(userId) || sdkContext.getCurrentUser().getUserId().equals(userId)) {
                    if (recorder instanceof LPRTCRecorderImpl) {
                        ((LPRTCRecorderImpl) recorder).getNetworkQualitySubject().setParameter(toNetworkQuality(txQuality));
                    }
                } else if (player instanceof LPPlayerBase) {
                    ((LPPlayerBase) player).onNetworkQuality(userId, toNetworkQuality(rxQuality));
                }
            });
        }

        @Override
        public void onVideoResolution(final int result, final String userId) {
            new Handler(Looper.getMainLooper()).post(() -> handleVideoResolution(userId, result));
        }

        @Override
        public void onFirstFrameAvailable(final String userId, final int result) {
            new Handler(Looper.getMainLooper()).post(() -> handleFirstFrame(userId, result));
        }

        @Override
        public void onRemoteAudioAvailable(final String userId, final int result) {
            new Handler(Looper.getMainLooper()).post(() -> handleRemoteAudio(userId, result));
        }

        @Override
        public void onRemoteVideoAvailable(final String userId, final int result) {
            new Handler(Looper.getMainLooper()).post(() -> handleRemoteVideo(userId, result));
        }

        // Forwarded at once, without a main-looper post, and only while both player and engine
        // exist.
        @Override
        public void onFrameResolutionChanged(int width, int height, int streamType, int sessionType, String userId) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onFrameResolution(userId, sessionType, width, height);
            }
        }

        @Override
        public void onOccurError(final BJYRtcErrors error) {
            new Handler(Looper.getMainLooper()).post(() -> handleError(error));
        }

        @Override
        public void onLocalStreamStats(LocalStreamStats stats) {
            // Only camera-master session stats feed the recorder's uplink packet-loss subject.
            // Stats from every session go to the debug log.
            if (stats.sessionType == BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER && recorder != null && rtcEngine != null) {
                ((LPRTCRecorderImpl) recorder).getUpPacketLossSubject().setParameter(stats);
            }
            if (webrtcDebugLog != null) {
                webrtcDebugLog.putLocalStreamState(stats);
            }
        }

        @Override
        public void onRemoteStreamStats(String userId, RemoteStreamStats stats) {
            // Only the camera-master session reaches the player, while stats for every session go
            // to the debug log.
            if (stats.sessType == BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER) {
                if (player != null && rtcEngine != null) {
                    ((LPRTCPlayerBase) player).onRemoteStreamStats(stats);
                }
            }
            if (webrtcDebugLog != null) {
                webrtcDebugLog.putRemoteStreamState(stats);
            }
        }

        // The path is wrapped together with userId into a screenshot model and emitted through the
        // recorder's subject. It is dropped if there is no recorder.
        @Override
        public void onScreenshotReady(String userId, String path) {
            LPLogger.d("LPAVManagerImpl", "onScreenshotReady: userId=" + userId + "......pic path=" + path);
            LPVideoScreenshot screenshot = new LPVideoScreenshot();
            screenshot.setUserId(userId);
            screenshot.setPath(path);
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).getScreenshotSubject().setParameter(screenshot);
            }
        }

        @Override
        public void onKickout(String reason) {

        }

        @Override
        public void onGetServersResult(Map<String, JSONArray> servers) {

        }

        @Override
        public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode state, Object obj) {

        }

        @Override
        public void onUserJoined_Agora(String userId) {

        }

        @Override
        public void onUserOffline_Agora(String s, int i) {

        }

        @Override
        public void onTokenExpired_Agora() {

        }

        // Every event reports connection failure for the current user and for each remote user
        // with audio or video on, even inside the suppression window. The room error is posted
        // only when more than 2000 ms have passed since the previous event.
        @Override
        public void onDisconnected(int result, String message) {
            if (avListener != null) {
                for (String userId : getAVConnectUserIds()) {
                    avListener.onAVConnectFailed(userId);
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastDisconnectTime > 2000) {
                //2000ms内重复的断开事件 不做处理
                new Handler(Looper.getMainLooper()).post(() -> handleDisconnected(message));
            }
            // Updated even for suppressed events, so the window slides. Events at 0, 1500 and 3000
            // ms post only once: the gap at 3000 is 1500 ms since the event at 1500.
            lastDisconnectTime = currentTimeMillis;
        }

        @Override
        public void onPublishServerReceived(String address) {
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).setUpLinkAddress(address);
            }
        }

        // - - - - - - - - - - callback logic

        private void handleDisconnected(String message) {
            // A disconnect already queued when destroy runs is only logged, not raised as a room
            // error.
            if (!destroyed) {
                sdkContext.getRoomErrorListener().onError(new LPError(-35L, "音视频服务器连接已断开"));
            }
            LPLogger.e(TAG, "onDisconnected " + message);
            AliYunLogHelper.getInstance().addErrorLog("onDisconnected " + message);
        }

        // A result for the current user id goes to the recorder. Results for anyone else go to the
        // player, but only while an engine exists, so results arriving after a class-end release
        // are dropped.
        private void handlePublishResult(String userId, int statusCode) {
            if (sdkContext == null) {
                return;
            }
            if (sdkContext.getCurrentUser().getUserId().equals(userId)) {
                if (recorder != null) {
                    // publish
                    ((LPRTCRecorderImpl) recorder).onPublishResult(statusCode, userId);
                }
            } else {
                if (player != null && rtcEngine != null) {
                    LPRTCPlayerBase playerBase = ((LPRTCPlayerBase) player);
                    passThrough(userId, statusCode);
                    playerBase.onPublishResult(statusCode, userId);
                }
            }
        }

        // Dropped when the engine was released, such as by class end, or the manager was destroyed
        // before this post ran.
        private void handleSubscribeResult(String userId, int statusCode, String userType) {
            if (player == null || rtcEngine == null) {
                return;
            }
            LPRTCPlayerBase playerBase = ((LPRTCPlayerBase) player);
            passThrough(userId, statusCode);
            playerBase.onSubscribeResult(userId, statusCode, userType);
        }

        private void handleUnpublishResult(String userId, int statusCode) {
            if (sdkContext == null) {
                return;
            }
            // An unpublish by a remote user is delivered to the player as a stream-status change
            // rather than as an unpublish result.
            if (sdkContext.getCurrentUser().getUserId().equals(userId)) {
                if (recorder != null) {
                    ((LPRTCRecorderImpl) recorder).onUnpublishResult(statusCode, userId);
                }
            } else {
                if (player != null && rtcEngine != null) {
                    LPRTCPlayerBase playerBase = ((LPRTCPlayerBase) player);
                    passThrough(userId, statusCode);
                    playerBase.onStreamStatusChanged(statusCode, userId);
                }
            }
        }

        private void handleUnsubscribeResult(String userId, int statusCode) {
            if (player == null || rtcEngine == null) {
                return;
            }
            LPRTCPlayerBase playerBase = ((LPRTCPlayerBase) player);
            passThrough(userId, statusCode);
            playerBase.onUnsubscribeResult(userId, statusCode);
        }

        private void handleRemoteVideo(String userId, int statusCode) {
            if (player == null || rtcEngine == null) {
                return;
            }
            LPRTCPlayerBase playerBase = ((LPRTCPlayerBase) player);
            passThrough(userId, statusCode);
            playerBase.onRemoteVideoAvailable(userId, statusCode);
        }

        private void handleRemoteAudio(String userId, int statusCode) {
            if (player == null || rtcEngine == null) {
                return;
            }
            LPRTCPlayerBase playerBase = ((LPRTCPlayerBase) player);
            passThrough(userId, statusCode);
            playerBase.onRemoteAudioAvailable(userId, statusCode);
        }

        private void handleFirstFrame(String userId, int statusCode) {
            if (player == null || rtcEngine == null) {
                return;
            }
            LPRTCPlayerBase playerBase = ((LPRTCPlayerBase) player);
            passThrough(userId, statusCode);
            playerBase.onFirstFrameAvailable(userId, statusCode);
        }

        // Forwarded without the passThrough step that the other remote-user handlers take.
        private void handleVideoResolution(String userId, int statusCode) {
            if (player == null || rtcEngine == null) {
                return;
            }
            LPRTCPlayerBase playerBase = ((LPRTCPlayerBase) player);
            playerBase.onVideoResolution(userId, statusCode);
        }

        // Skipped after destroy or engine release. Each error is logged, and only the three codes
        // below cause further action.
        private void handleError(BJYRtcErrors errors) {
            if (errors == null || destroyed || rtcEngine == null) {
                return;
            }
            LPLogger.e(TAG, "onOccurError " + errors.getErrCode() + ", msg:" + errors.getErrDescription());
            AliYunLogHelper.getInstance().addErrorLog("onOccurError " + errors.getErrCode() + ", msg:" + errors.getErrDescription());
            // 20004 is handed to the recorder, and 11003 and 20006 become room errors -50 and -51.
            // All other codes end after logging.
            switch (errors.getErrCode()) {
                case 20004:
                    if (recorder != null) {
                        ((LPRTCRecorderImpl) recorder).onOccurError(errors);
                    }
                    break;
                case 11003:
                    sdkContext.getRoomErrorListener().onError(new LPError(-50L, "无摄像头权限"));
                    break;
                case 20006:
                    sdkContext.getRoomErrorListener().onError(new LPError(-51L, "超过当前设备支持最大渲染路数"));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStreamInfo(HashMap<String, String> streamInfo) {
            ((LPRTCRecorderImpl) recorder).onStreamInfo(streamInfo);
        }

        @Override
        public void onPhoneStatus(boolean isIn) {
        }

        // Reported as lag state 1 for the current user, whatever the engine type, event name or
        // isStart value.
        @Override
        public void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String eventName, boolean isStart) {
            LPLogger.d("onPublishFreeze");
            if (avListener != null) {
                avListener.onPlayLag(sdkContext.getCurrentUser().userId,1);
            }
        }

        // Remote lag is also reported as state 1 for the given user.
        @Override
        public void onRtcLag(String userId) {
            LPLogger.d("onRtcLag"+userId);
            if (avListener != null) {
                avListener.onPlayLag(userId,1);
            }
        }

        @Override
        @Deprecated
        public void onStreamLost(double lossFrames, double timeStamp) {

        }

        @Override
        public void onAbnormalDisconnect(String errMsg, String errCode) {

        }

        @Override
        public void onRemoteStreamLost(String id, double lossFrames, double timeStamps) {

        }
    };

    /** engine quality 0-2 excellent, 3 good, 4 bad, worse terrible */
    private static LPConstants.MediaNetworkQuality toNetworkQuality(int quality) {
        // Negative values also map to EXCELLENT, and any value of 5 or more maps to TERRIBLE.
        if (quality <= 2) {
            return LPConstants.MediaNetworkQuality.EXCELLENT;
        } else if (quality == 3) {
            return LPConstants.MediaNetworkQuality.GOOD;
        } else if (quality == 4) {
            return LPConstants.MediaNetworkQuality.BAD;
        }
        return LPConstants.MediaNetworkQuality.TERRIBLE;
    }

    private static String passThrough(String userId, int statusCode) {
        keepString(userId, statusCode);

        return userId;
    }

    private static String keepString(String userId, int statusCode) {
        return userId;
    }

    // - - - - - - - - - - engine

    private void createEngine() {
        // Returns early so that a repeated init or joinRoom does not initialize a second engine or
        // overwrite the observer.
        if (rtcEngine != null) {
            return;
        }
        rtcEngine = BJYRtcEngine.getInstance(sdkContext.getContext());

        // After releaseOnClassEnd, the kept recorder and player get the new engine here instead of
        // being rebuilt.
        if (recorder == null) {
            recorder = new LPRTCRecorderImpl(rtcEngine, sdkContext);
        } else {
            recorder.setWebrtcEngine(rtcEngine);
        }

        if (player == null) {
            // The player class is fixed when it is created, so a later change to the static flag
            // has no effect until a new player is built.
            if (LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA) {
                player = new LPRTCPlayerReplaceImpl(rtcEngine, sdkContext);
            } else {
                player = new LPRTCPlayerMultiImpl(rtcEngine, sdkContext);
            }
        } else {
            player.setWebrtcEngine(rtcEngine);
        }

        // Only the exact lowercase "h264" is rewritten. Any other value, null included, is passed
        // on unchanged.
        String codecName = sdkContext.getPartnerConfig().webRTCCodec;
        if ("h264".equals(codecName)) {
            codecName = "H264";
        }

        engineParams.put("roomid", sdkContext.getRoomInfo().roomId);
        engineParams.put("username", sdkContext.getCurrentUser().getName());
        engineParams.put("uid", sdkContext.getCurrentUser().getUserId());
        engineParams.put("video_codec", codecName);
        engineParams.put("webrtc_info", mediaServerInfo.webRTCInfo);

        // The small-stream level is sent only when a positive low-stream height is configured.
        if (sdkContext.getPartnerConfig().videoStreamLowHeight > 0) {
            engineParams.put("small_stream_level", LPConstants.LPResolutionType.getTypeValue(sdkContext.getPartnerConfig().videoStreamLowHeight));
        }

        BJYRtcCommon.BJYEngineType engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;
        // rtcType 2 and 3 select the two other engine types. Any other nonzero value, such as 1,
        // keeps the BJY default.
        switch (mediaServerInfo.rtcType) {
            case 2:
                engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_AGORA;
                break;
            case 3:
                engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT;
                break;
        }
        ((LPRTCPlayerBase) player).setEngineType(engineType);

        Map<String, Object> engineParam = new HashMap<>();
        engineParam.put("engine_type", engineType);
        // Upper-cases the codec inside the shared webRTCInfo map itself, before it is copied
        // below. Empty strings are left as they are.
        if (mediaServerInfo.webRTCInfo.get("video_codec") != null) {
            String value = (String) mediaServerInfo.webRTCInfo.get("video_codec");
            if (!TextUtils.isEmpty(value)) {
                mediaServerInfo.webRTCInfo.put("video_codec", value.toUpperCase());
            }
        }
        // putAll runs after engine_type is set, so a webRTCInfo entry with that same key would
        // replace it.
        engineParam.putAll(mediaServerInfo.webRTCInfo);
        if (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
            engineParams.put("bjy_signal_server", "wss://" + mediaServerInfo.webRTCSignalUrl);
        }
        // The observer is set after initEngine, and the stream type and speakerphone are applied
        // last, to the initialized engine.
        rtcEngine.initEngine(engineParam);
        rtcEngine.setRtcEngineObserver(rtcEventObserver);
        rtcEngine.setRemoteDefaultVideoStreamType(remoteDefaultStreamType);
        rtcEngine.enableSpeakerphone(true);
    }

    /**
     * Always starts with the current user. It then adds each remote user whose media model has
     * audio or video on, skipping null models.
     */
    private List<String> getAVConnectUserIds() {
        List<String> userIds = new ArrayList<>();

        userIds.add(sdkContext.getCurrentUser().userId);
        if (player != null && player.getChmUserMediaModel() != null) {
            for (Map.Entry<String, LPMediaModel> entry : player.getChmUserMediaModel().entrySet()) {
                LPMediaModel value = entry.getValue();
                if (value != null && (value.audioOn || value.videoOn)) {
                    userIds.add(entry.getKey());
                }
            }
        }
        return userIds;
    }

    /**
     * Creates the engine if needed, which is required after a class-end release set it to null.
     * Only -2 raises a room error, as -41; other results are ignored.
     */
    private void joinRoom() {
        if (rtcEngine == null) {
            createEngine();
        }
        int result = rtcEngine.joinRoom(engineParams);
        // -2: device not supported
        if (result == -2) {
            sdkContext.getRoomErrorListener().onError(new LPError(-41L, "暂不支持您的设备"));
        }
    }

    private void subscribe() {
        // Joins at once when class has started or webRTCType is 1. With webRTCType 1 no
        // class-start or class-end subscriptions are made, so the engine is not released at class
        // end.
        if (sdkContext.getRoomLoginModel().started || sdkContext.getRoomInfo().webRTCType == 1) {
            joinRoom();
        }
        if (sdkContext.getRoomInfo().webRTCType != 1) {
            // Disposing the old subscriptions first stops a repeated init from stacking duplicate
            // class-start and class-end handlers.
            LPRxUtils.dispose(prePublishSubscription);
            LPRxUtils.dispose(classEndSubscription);
            // On class start, joinOnClassStart joins and then re-emits on the class-start subject.
            prePublishSubscription = sdkContext.getGlobalVM().getPrePublishSubjectOfClassStart()
                    .filter(o -> shouldJoinOnClassStart(o))
                    .subscribe(o -> joinOnClassStart(o));
            // Class end releases only the engine; player and recorder survive for the next join.
            classEndSubscription = sdkContext.getGlobalVM().getPublishSubjectClassEnd()
                    .filter(o -> shouldReleaseOnClassEnd(o))
                    .subscribe(o -> releaseOnClassEnd(o));
        }
    }

    // - - - - - - - - - - rx callback

    private boolean shouldReleaseOnClassEnd(Integer o) throws Exception {
        // Read when each event arrives, so once init has switched to the LivePlayer path,
        // class-end events no longer release anything.
        return useWebRTC;
    }

    /**
     * Keeps player and recorder, and clears only their engine references.
     */
    private void releaseOnClassEnd(Integer o) throws Exception {
        releaseEngine();
    }

    /**
     * Also read per event, so class-start events do nothing on the LivePlayer path.
     */
    private boolean shouldJoinOnClassStart(Integer o) throws Exception {
        return useWebRTC;
    }

    /**
     * Its order matters: joinRoom (and createEngine, if needed) runs first.
     */
    private void joinOnClassStart(Integer o) throws Exception {
        joinRoom();
        // Emitting 0 on the class-start subject only after joinRoom has returned lets its
        // subscribers see this manager's engine in place.
        sdkContext.getGlobalVM().getPublishSubjectClassStart().onNext(0);
    }

}
