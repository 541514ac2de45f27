// Stand-in for the RTC media engine (not served).
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the RTC media engine (not served; it needs devices and a media server). It touches
 * no camera, microphone or network: it keeps the flags the app sets (joined, published, tracks
 * attached, camera side, mirror, resolution, subscriptions) and answers each request with the
 * callback the app waits for, posted to the main thread: joining → onJoinRoomResult(0), publishing →
 * onPublishResult(0, own id), subscribing a stream → onSubscribeResult, then onRemoteAudioAvailable /
 * onRemoteVideoAvailable / onFirstFrameAvailable, unsubscribing → onUnsubscribeResult, a screenshot →
 * onScreenshotReady with the requested path. Render views are plain SurfaceView / TextureView.
 */
public class BJYRtcEngine {

    private static BJYRtcEngine instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BJYRtcEventObserver observer;
    private BJYRtcCommon.BJYEngineType engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;
    private BJYRtcCommon.DualStreamType remoteDefaultStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;
    private BJYRtcCommon.VideoEncMirrorMode encMirrorMode = BJYRtcCommon.VideoEncMirrorMode.AUTO_MIRROR;
    private String uid;
    private boolean joined;
    private boolean published;
    private boolean audioAttached;
    private boolean videoAttached;
    private boolean frontCamera = true;
    private boolean localMirror = true;
    private boolean dualStream;
    private boolean speakerphone;
    private int resolutionCode = 1;
    private String mediaServer = "127.0.0.1";
    private BJYVideoCanvas preview;
    private Map<String, Object> joinParams = new HashMap<>();
    private final Set<String> subscribed = new HashSet<>();

    public static class BJYVideoResolution {
        public int width;
        public int height;

        public BJYVideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class BJYVideoCanvas {
        private View canvas;
        private BJYRtcCommon.BJYRtcRenderMode renderMode = BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit;

        BJYVideoCanvas(View canvas) {
            this.canvas = canvas;
        }

        public View getCanvas() {
            return canvas;
        }

        public void setRenderMode(BJYRtcCommon.BJYRtcRenderMode renderMode) {
            this.renderMode = renderMode;
        }

        public BJYRtcCommon.BJYRtcRenderMode getRenderMode() {
            return renderMode;
        }

        public void dispose() {
            canvas = null;
        }
    }

    private BJYRtcEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BJYRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new BJYRtcEngine(context);
        }
        return instance;
    }

    public void initEngine(Map<String, Object> params) {
        Object type = params.get("engine_type");
        if (type instanceof BJYRtcCommon.BJYEngineType) {
            engineType = (BJYRtcCommon.BJYEngineType) type;
        }
    }

    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        this.observer = observer;
    }

    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type) {
        remoteDefaultStreamType = type;
    }

    public BJYRtcCommon.DualStreamType getRemoteDefaultVideoStreamType() {
        return remoteDefaultStreamType;
    }

    public void enableSpeakerphone(boolean enable) {
        speakerphone = enable;
    }

    /** 0 when the join started; the result comes through onJoinRoomResult */
    public int joinRoom(Map<String, Object> params) {
        joinParams = new HashMap<>(params);
        Object id = params.get("uid");
        uid = id == null ? null : String.valueOf(id);
        joined = true;
        post(o -> o.onJoinRoomResult(0));
        return 0;
    }

    /** the parameters of the last join */
    public Map<String, Object> getJoinParams() {
        return joinParams;
    }

    public boolean isJoined() {
        return joined;
    }

    public synchronized void dispose() {
        joined = false;
        published = false;
        audioAttached = false;
        videoAttached = false;
        subscribed.clear();
        observer = null;
        if (instance == this) {
            instance = null;
        }
    }

    public boolean isPublished() {
        return published;
    }

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    public void publish(boolean audio, boolean video) {
        published = true;
        audioAttached = audio;
        videoAttached = video;
        final String id = uid;
        post(o -> o.onPublishResult(0, id));
    }

    public void unpublish() {
        if (!published) return;
        published = false;
        audioAttached = false;
        videoAttached = false;
        final String id = uid;
        post(o -> o.onUnpublishResult(0, id));
    }

    public BJYRtcCommon.BJYEngineType getEngineType() {
        return engineType;
    }

    public String getMediaServers() {
        return mediaServer;
    }

    public void switchMediaServer(String server) {
        mediaServer = server;
    }

    public void muteLocalMic(boolean mute) {
        audioAttached = !mute;
    }

    public void muteLocalCamera(boolean mute) {
        videoAttached = !mute;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startPreview(BJYVideoCanvas canvas) {
        preview = canvas;
    }

    public void stopPreview() {
        preview = null;
    }

    public BJYVideoCanvas createVideoCanvas(boolean useSurface) {
        View view = useSurface ? new SurfaceView(context) : new TextureView(context);
        return new BJYVideoCanvas(view);
    }

    public int enableDualStreamMode(boolean enable) {
        dualStream = enable;
        return 0;
    }

    public boolean isDualStreamModeEnabled() {
        return dualStream;
    }

    public void saveScreenshot(String path, int sessionType) {
        final String id = uid;
        post(o -> o.onScreenshotReady(id, path));
    }

    /** codes: 0 LOW, 1 HIGH, 2 720, 3 1080, 4 360 */
    public BJYVideoResolution getVideoResolution() {
        switch (resolutionCode) {
            case 0:
                return new BJYVideoResolution(320, 240);
            case 2:
                return new BJYVideoResolution(1280, 720);
            case 3:
                return new BJYVideoResolution(1920, 1080);
            case 4:
                return new BJYVideoResolution(640, 360);
            default:
                return new BJYVideoResolution(640, 480);
        }
    }

    public void setVideoResolution(int code) {
        resolutionCode = code;
    }

    public void setEncVideoMirrorMode(BJYRtcCommon.VideoEncMirrorMode mode) {
        encMirrorMode = mode;
    }

    public BJYRtcCommon.VideoEncMirrorMode getEncVideoMirrorMode() {
        return encMirrorMode;
    }

    public void setLocalVideoMirror(boolean enable) {
        localMirror = enable;
    }

    public boolean isLocalVideoMirror() {
        return localMirror;
    }

    /**
     * Subscribes a remote stream (user id, publish index). The stream answers as a live one would:
     * subscribed, its tracks available, then its first frame.
     */
    public void subscribe(String userId, boolean audio, boolean video, int publishIndex) {
        synchronized (this) {
            subscribed.add(userId + "#" + publishIndex);
        }
        post(o -> {
            o.onSubscribeResult(0, userId, String.valueOf(publishIndex));
            if (audio) o.onRemoteAudioAvailable(userId, publishIndex);
            if (video) {
                o.onRemoteVideoAvailable(userId, publishIndex);
                o.onFirstFrameAvailable(userId, publishIndex);
            }
        });
    }

    public void unsubscribe(String userId, int publishIndex) {
        boolean removed;
        synchronized (this) {
            removed = subscribed.remove(userId + "#" + publishIndex);
        }
        if (removed) {
            post(o -> o.onUnsubscribeResult(0, userId));
        }
    }

    public synchronized boolean isSubscribed(String userId, int publishIndex) {
        return subscribed.contains(userId + "#" + publishIndex);
    }

    /** renders a subscribed stream into the canvas; the stand-in draws nothing */
    public void play(String userId, int publishIndex, BJYVideoCanvas canvas) {
    }

    public void setRemoteVideoStreamType(String userId, BJYRtcCommon.DualStreamType type) {
    }

    private interface Call {
        void on(BJYRtcEventObserver observer);
    }

    private void post(Call call) {
        handler.post(() -> {
            BJYRtcEventObserver o = observer;
            if (o != null) call.on(o);
        });
    }

    /** a user's link quality ("0" = own), as the engine reports it, for a test or a driver */
    public void reportNetworkQuality(String userId, int txQuality, int rxQuality) {
        post(o -> o.onNetworkQuality(userId, txQuality, rxQuality));
    }

    /** the volumes by user id ("0" = own), as the engine reports them, for a test or a driver */
    public void reportVolumes(HashMap<String, String> volumes) {
        post(o -> o.onAudioVolumeIndication(volumes));
    }

    /** the own stream's sending statistics, as the engine reports them, for a test or a driver */
    public void reportLocalStreamStats(BJYRtcEventObserver.LocalStreamStats stats) {
        post(o -> o.onLocalStreamStats(stats));
    }

    /** a remote stream's receiving statistics, as the engine reports them, for a test or a driver */
    public void reportRemoteStreamStats(BJYRtcEventObserver.RemoteStreamStats stats) {
        post(o -> o.onRemoteStreamStats(stats.userId, stats));
    }
}
