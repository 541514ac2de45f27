/*
 * Publishes the local audio and video stream through an RTC engine, and turns the mic and camera
 * on and off by muting the engine's local tracks. It also owns the camera preview canvas, the
 * capture resolution and the mirror settings. Publishing is staged across engine callbacks:
 * publish() records the request, onJoinRoomResult publishes once the channel is joined, and any
 * attach made before the engine reports published sets a pending flag that onPublishResult
 * replays. The constructor subscribes to room-server, relogin, debug and mirror-mode streams, and
 * release() disposes them. Members that this engine does not support return fixed values or empty
 * streams.
 */
package com.baijiayun.livecore.wrapper.impl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.viewmodels.debug.DebugEvent;
import com.baijiayun.livecore.wrapper.LPRecorder;


import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Debug events pushed into debugPublishSubject are handled on the main thread and can toggle
 * audio, the debug video state or the media server.
 */
public class LPRTCRecorderImpl implements IDebugLink, LPRecorder {

    private final String TAG = LPRTCRecorderImpl.class.getCanonicalName();

    private LPSDKContext sdkContext;
    private BJYRtcEngine rtcEngine;
    // 推流窗口的状态
    private LPKVOSubject<Boolean> cameraOnSubject;
    /**
     * Tracks whether the mic was last unmuted through this class; it starts false and feeds
     * getObservableOfMicOn.
     */
    private LPKVOSubject<Boolean> micOnSubject;
    /**
     * The volume, packet-loss, network-quality and screenshot subjects start empty and are only
     * read in this class; values reach them through their package-level getters.
     */
    private LPKVOSubject<LPConstants.VolumeLevel> volumeSubject;
    private LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> upPacketLossSubject;
    private LPKVOSubject<LPConstants.MediaNetworkQuality> networkQualitySubject;
    private LPKVOSubject<LPVideoScreenshot> screenshotSubject;

    /**
     * Starts true; a debug AV switch sets it true when video is requested but not attached, and
     * false in the opposite case.
     */
    public LPKVOSubject<Boolean> debugStateSubject;
    private Disposable debugSubscription;
    private PublishSubject<DebugEvent> debugPublishSubject;
    /**
     * Set by a debug link switch so that onJoinRoomResult rebuilds the preview once publishing
     * restarts after the rejoin.
     */
    private boolean mediaServerSwitching = false;

    private Disposable reLoginSubscription;
    private Disposable mirrorModeSubscription;
    /**
     * Forwards remote media-control commands from the room server to subscribers after the command
     * has been echoed back; completed in unSubscribeObservers.
     */
    private PublishSubject<LPResRoomMediaControlModel> mediaControlPublishSubject;
    private Disposable mediaRemoteControlSubscription;
    /**
     * Forwards remote media-control denials from the room server; completed together with the
     * control subject.
     */
    private PublishSubject<LPResRoomMediaControlModel> mediaControlDenySubject;
    private Disposable mediaRemoteControlDenySubscription;

    /**
     * Main-looper handler used only to delay the publish retry; it is nulled in release after
     * pending retries are removed.
     */
    private Handler mainHandler;
    private RetryRunnable retryRunnable;

    private LPCameraView cameraView;
    private BJYRtcEngine.BJYVideoCanvas previewCanvas;
    /**
     * Cached camera facing, refreshed from the engine in openVideo and inverted in switchCamera;
     * getCameraOrientation returns it.
     */
    private boolean frontCamera = true;
    /**
     * The pending flags record an attach requested before the engine was published, so
     * onPublishResult can replay it; publishRequested lets onJoinRoomResult publish once the
     * channel is joined.
     */
    private boolean audioPendingPublish, videoPendingPublish, publishRequested;
    /**
     * Becomes true in onJoinRoomResult and goes back to false only when a null engine is set, so
     * publish() issues no engine call until a join callback has arrived.
     */
    private boolean joinedChannel;
    /**
     * Counts publish retries; onOccurError stops scheduling new retries once it reaches 3.
     */
    private int retryCount;
    /**
     * True when the room's mirror mode value is 1; it decides the encoder mirror mode after
     * publish and the local mirror on the back camera.
     */
    private boolean frontMirror;

    /**
     * One address object whose tag, ipAddr and url are all set to the same string by
     * setUpLinkAddress.
     */
    private LPIpAddress upLinkServer;
    /**
     * Setting this to true makes the preview rebuild on the main thread, if a camera view is
     * present.
     */
    private LPKVOSubject<Boolean> linkSwitchSubject;
    private Disposable linkSwitchSubscription;
    /**
     * One-second timer started by publish() on the BJY engine type; it is disposed before a new
     * one starts and again on release.
     */
    private Disposable publishTimerSubscription;

    /**
     * Last resolution handed to the engine; it starts at LOW and only applyResolution changes it.
     */
    private LPConstants.LPResolutionType videoDefinition = LPConstants.LPResolutionType.LOW;
    /**
     * Upper bound on the capture height: the 720 height by default, or the partner's small-course
     * height in NewSmallGroup rooms when one is configured.
     */
    private int maxResolutionHeight = LPConstants.LPResolutionType._720.getResolutionHeight();
    /**
     * Keeps publish() from issuing a second engine publish while one is outstanding; only
     * stopPublishing clears it.
     */
    private boolean publishingInProgress = false;

    /**
     * Package-private constructor; fields are set up before subscribeObservers runs, because the
     * handlers it registers read the context and the subjects.
     */
    LPRTCRecorderImpl(BJYRtcEngine engine, LPSDKContext sdkContext) {
        this.rtcEngine = engine;
        this.sdkContext = sdkContext;

        cameraOnSubject = new LPKVOSubject<>(false);
        micOnSubject = new LPKVOSubject<>(false);
        volumeSubject = new LPKVOSubject<>();
        upPacketLossSubject = new LPKVOSubject<>();
        networkQualitySubject = new LPKVOSubject<>();
        screenshotSubject = new LPKVOSubject<>();
        debugStateSubject = new LPKVOSubject<>(true);

        mainHandler = new Handler(Looper.getMainLooper());
        retryRunnable = new RetryRunnable();

        upLinkServer = new LPIpAddress();

        // In a NewSmallGroup room with a small-course resolution of, for example, height 540, the
        // cap becomes 540 instead of the 720 default.
        if (sdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup && sdkContext.getPartnerConfig().smallCourseResolution != null) {
            maxResolutionHeight = sdkContext.getPartnerConfig().smallCourseResolution.height;
        }
        LPLogger.d(TAG, "resolutionType:" + maxResolutionHeight);
        subscribeObservers();
    }

    /**
     * Posted 2000 ms after a publish failure: it rebuilds the preview on the last camera view,
     * publishes again and reattaches video. If the engine is not yet published, attachVideo only
     * sets videoPendingPublish for onPublishResult to replay.
     */
    class RetryRunnable implements Runnable {
        @Override
        public void run() {
            if (rtcEngine == null) return;
            setPreview(cameraView);
            rtcEngine.publish(false, false);
            attachVideo();
            // The count grows only here, so together with the check in onOccurError at most three
            // retries run.
            retryCount++;
            LPLogger.d(TAG, "onOccurError: publish failed,try again count=" + retryCount);
        }
    }

    /**
     * Clearing the engine also clears joinedChannel, so a replacement engine must report a join
     * before publish() acts.
     */
    @Override
    public void setWebrtcEngine(BJYRtcEngine webrtcEngine) {
        rtcEngine = webrtcEngine;

        if (null == rtcEngine) {
            joinedChannel = false;
        }
    }

    @Override
    public PublishSubject<DebugEvent> getDebugPublishSubject() {
        return debugPublishSubject;
    }

    @Override
    public boolean isAudioAttached() {
        // With no engine, audio counts as not attached.
        return rtcEngine == null ? false : rtcEngine.isAudioAttached();
    }

    @Override
    public boolean isVideoAttached() {
        return rtcEngine == null ? false : rtcEngine.isVideoAttached();
    }

    @Override
    public void publish() {
        if (sdkContext == null) {
            AliYunLogHelper.getInstance().addErrorLog("LPRTCRecorderImpl.publish() sdkContext == null");
        }

        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53L, "上课状态才能开始推流"));
            return;
        }

        // Recorded before the join check, so a request made before the channel is joined is
        // carried out later by onJoinRoomResult.
        publishRequested = true;
        // Publishes only when the engine is not already published, the channel is joined and no
        // earlier publish is outstanding.
        if (!rtcEngine.isPublished() && joinedChannel && !publishingInProgress) {
            publishingInProgress = true;
            rtcEngine.publish(false, false);
            LPLogger.d(TAG, "rtcEngine publishing");
        }
        // On the BJY engine type the encoder mirror mode is applied one second later on the main
        // thread; other engine types apply it immediately.
        if (rtcEngine.getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
            // Disposing the previous timer means repeated publish() calls leave only one pending
            // mirror update.
            LPRxUtils.dispose(publishTimerSubscription);
            publishTimerSubscription = Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPublishTimeout);
        } else {
            // frontMirror true maps to a horizontal mirror; otherwise the engine's auto mode is
            // used.
            setEncVideoMirrorMode(frontMirror ? BJYRtcCommon.VideoEncMirrorMode.HORIZONTAL_MIRROR : BJYRtcCommon.VideoEncMirrorMode.AUTO_MIRROR);
        }
    }

    /**
     * Timer callback; the tick value is ignored and the same frontMirror mapping as publish() is
     * applied.
     */
    private void onPublishTimeout(Long aLong) throws Exception {
        setEncVideoMirrorMode(frontMirror ? BJYRtcCommon.VideoEncMirrorMode.HORIZONTAL_MIRROR : BJYRtcCommon.VideoEncMirrorMode.AUTO_MIRROR);
    }

    @Override
    public LPIpAddress getUpLinkServer() {
        return upLinkServer;
    }

    /**
     * Package-level setter that writes the same string into all three address fields.
     */
    void setUpLinkAddress(String upLinkAddress) {
        upLinkServer.tag = upLinkAddress;
        upLinkServer.ipAddr = upLinkAddress;
        upLinkServer.url = upLinkAddress;
    }

    @Override
    public LivePlayerInfo getUpStreamInfo(int index) {
        return new LivePlayerInfo();
    }

    @Override
    public void switchUDPLink(String url, int bindingLevel) {
        // no op
    }

    @Override
    public boolean setTcpWithCdn(String url) {
        return false;
    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        return false;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return LPConstants.LPLinkType.UDP;
    }

    @Override
    public String getStreamName() {
        return "";
    }

    @Override
    public int getStreamId() {
        return 0;
    }

    @Override
    public String getPublishSession() {
        return null;
    }

    @Override
    public int getPublishIndex() {
        return 0;
    }

    /**
     * Package-level accessors return the subjects themselves rather than their observables, so
     * callers can push values into them.
     */
    LPKVOSubject<LPConstants.VolumeLevel> getVolumeSubject() {
        return volumeSubject;
    }

    LPKVOSubject<LPConstants.MediaNetworkQuality> getNetworkQualitySubject() {
        return networkQualitySubject;
    }

    public LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> getUpPacketLossSubject() {
        return upPacketLossSubject;
    }

    LPKVOSubject<LPVideoScreenshot> getScreenshotSubject() {
        return screenshotSubject;
    }

    /**
     * Called once from the constructor; each subscription made here is disposed in
     * unSubscribeObservers.
     */
    private void subscribeObservers() {
        // Relogin events go to republish with no scheduler switch, so it runs on whatever thread
        // the relogin subject emits on.
        reLoginSubscription = sdkContext.getReLoginPublishSubject().subscribe(this::republish);

        mediaControlPublishSubject = PublishSubject.create();
        // Remote-control commands are delayed by 100 ms and then handled on the main thread.
        mediaRemoteControlSubscription = sdkContext.getRoomServer().getObservableOfMediaRemoteControl()
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onRemoteMediaControl);

        mediaControlDenySubject = PublishSubject.create();
        mediaRemoteControlDenySubscription = sdkContext.getRoomServer().getObservableOfMediaRemoteControlDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemoteMediaControlDeny);

        debugPublishSubject = PublishSubject.create();
        debugSubscription = debugPublishSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DebugEvent>() {
            @Override
            public void accept(DebugEvent debugMessageEvent) throws Exception {
                onDebugEvent(debugMessageEvent);
            }

            public void onDebugEvent(DebugEvent type) throws Exception {
                DebugEvent.Type msgType = type.type;
                // For video only the debug state flag changes, and observers of
                // getObservableDebugStateUI react to it; audio is attached or detached right here.
                if (msgType == DebugEvent.Type.TYPE_DEBUG_AV_SWITCH) {
                    if (type.videoOn) {
                        if (!isVideoAttached()) {
                            debugStateSubject.setParameter(true);
                        }
                    } else {
                        if (isVideoAttached()) {
                            debugStateSubject.setParameter(false);
                        }
                    }
                    if (type.audioOn) {
                        if (!isAudioAttached()) attachAudio();
                    } else {
                        if (isAudioAttached()) detachAudio();
                    }
                } else if (msgType == DebugEvent.Type.TYPE_DEBUG_LINK_SWITCH) {
                    // A null engine logs no media servers and skips the switch. mediaServerSwitching
                    // makes onJoinRoomResult rebuild the preview after the rejoin.
                    String linkId = rtcEngine == null ? null : rtcEngine.getMediaServers();
                    LPLogger.d(TAG, "mediaServers : " + linkId);
                    mediaServerSwitching = true;
                    if (null != rtcEngine) {
                        rtcEngine.switchMediaServer(type.name);
                    }
                }
            }

        });

        // Starts false; only a change to true triggers a preview rebuild, through refreshPreview.
        linkSwitchSubject = new LPKVOSubject<>(false);
        linkSwitchSubscription = linkSwitchSubject
                .newObservableOfParameterChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> refreshPreview(enabled));

        // Mirror-mode updates from the room are applied on the main thread.
        mirrorModeSubscription = sdkContext.getGlobalVM().getObservableOfMirrorMode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(type -> applyMirrorMode(type));
    }

    /**
     * Rebuilds the preview on the current view only for a true value and when a view exists.
     */
    private void refreshPreview(Boolean enabled) throws Exception {
        if (enabled && null != cameraView) {
            setPreview(cameraView);
        }
    }

    /**
     * Example: type 1 sets frontMirror and turns the local mirror on; type 0 on the back camera
     * turns it off with encoder AUTO_MIRROR; on the front camera the local mirror stays on
     * whatever the type.
     */
    private void applyMirrorMode(Integer type) throws Exception {
        frontMirror = type == 1;
        if (!getCameraOrientation()) {
            setLocalVideoMirror(type == 1);
        } else {
            setLocalVideoMirror(true);
        }
        // Only type 0 selects AUTO_MIRROR; every other value selects a horizontal mirror.
        setEncVideoMirrorMode(type == 0 ? BJYRtcCommon.VideoEncMirrorMode.AUTO_MIRROR : BJYRtcCommon.VideoEncMirrorMode.HORIZONTAL_MIRROR);
    }

    /**
     * The forwarding subjects are completed so their subscribers receive completion, and the
     * source subscriptions are then disposed.
     */
    private void unSubscribeObservers() {
        mediaControlPublishSubject.onComplete();
        mediaControlDenySubject.onComplete();
        LPRxUtils.dispose(reLoginSubscription);
        LPRxUtils.dispose(mediaRemoteControlSubscription);
        LPRxUtils.dispose(mediaRemoteControlDenySubscription);

        debugPublishSubject.onComplete();
        LPRxUtils.dispose(debugSubscription);
        LPRxUtils.dispose(linkSwitchSubscription);
        LPRxUtils.dispose(publishTimerSubscription);
        LPRxUtils.dispose(mirrorModeSubscription);
    }

    /**
     * Acts only while published; the relogin id is ignored. It restarts the engine publish and
     * restores whatever audio and video were attached beforehand.
     */
    private void republish(Integer id) throws Exception {
        if (isPublishing()) {
            // Attach states are read before unpublish so the same tracks can be turned back on
            // afterwards.
            boolean videoAttached = isVideoAttached();
            boolean audioAttached = isAudioAttached();

            rtcEngine.unpublish();
            rtcEngine.publish(false, false);
            // If the engine is not yet published again at this point, the attach calls set the
            // pending flags and onPublishResult replays them.
            if (audioAttached) {
                attachAudio();
            }
            if (videoAttached) {
                attachVideo();
            }

            updateMediaState(true);
        }
    }

    /**
     * The received audio and video states are reported back to the room server under the current
     * user id before subscribers are notified.
     */
    private void onRemoteMediaControl(LPResRoomMediaControlModel model) throws Exception {
        sdkContext.getRoomServer().sendRemoteControl(sdkContext.getCurrentUser().getUserId(), model.isAudioOn(), model.isVideoOn());
        mediaControlPublishSubject.onNext(model);
    }

    private void onRemoteMediaControlDeny(LPResRoomMediaControlModel model) throws Exception {
        mediaControlDenySubject.onNext(model);
    }

    /**
     * Returns true only when the class is started and the engine is published. An unpublished
     * engine sets audioPendingPublish and returns false; manul decides whether this call reports
     * the media-state change itself.
     */
    private boolean openAudio(boolean manul) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53L, "上课状态才能开始推流"));
            return false;
        }
        if (!rtcEngine.isPublished()) {
            AliYunLogHelper.getInstance().addDebugLog("打开音频 isPublished=false");
            audioPendingPublish = true;
            return false;
        }
        // Cleared on success so a later onPublishResult does not reattach audio.
        audioPendingPublish = false;
        micOnSubject.setParameter(true);

        rtcEngine.muteLocalMic(false);
        AliYunLogHelper.getInstance().addDebugLog("打开音频成功");

        if (manul) {
            updateMediaState(true);
        }

        return true;
    }

    /**
     * Works whether or not the engine is published; with manul set it reports false while video is
     * still attached and true otherwise.
     */
    private boolean closeAudio(boolean manul) {
        if (rtcEngine == null) {
            return false;
        }
        audioPendingPublish = false;
        micOnSubject.setParameter(false);
        rtcEngine.muteLocalMic(true);
        AliYunLogHelper.getInstance().addDebugLog("关闭音频成功");

        if (manul) {
            if (isVideoAttached()) {
                updateMediaState(false);
            } else {
                updateMediaState(true);
            }
        }
        return true;
    }

    @Override
    public boolean isPublishing() {
        return rtcEngine == null ? false : rtcEngine.isPublished();
    }

    @Override
    public void stopPublishing() {
        publishingInProgress = false;
        if (rtcEngine == null) {
            return;
        }

        // 关闭麦克风
        if (micOnSubject.getParameter()) {
            micOnSubject.setParameter(false);
        }

        // 关闭摄像头
        if (cameraOnSubject.getParameter()) {
            cameraOnSubject.setParameter(false);
        }

        rtcEngine.unpublish();
        rtcEngine.stopPreview();
        updateMediaState(true);
        // Dropping the view means a later retry or link switch has no preview to rebuild until
        // setPreview is called again.
        cameraView = null;

        LPLogger.d(TAG, "stop publishing");
    }

    @Override
    public void release() {
        unSubscribeObservers();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(retryRunnable);
            mainHandler = null;
            retryRunnable = null;
        }
        if (previewCanvas != null) {
            previewCanvas.dispose();
            previewCanvas = null;
        }
        if (rtcEngine != null) {
            rtcEngine = null;
        }
        sdkContext = null;
        cameraView = null;
    }

    /**
     * Forwards to the media view model, passing the flag through unchanged.
     */
    private void updateMediaState(boolean update) {
        sdkContext.getMediaVM().onMediaStateChanged(update);
    }

    @Override
    public void attachAudio() {
        openAudio(true);
    }

    @Override
    public void detachAudio() {
        closeAudio(true);
    }

    @Override
    public void attachVideo() {
        openVideo(true);
    }

    @Override
    public void detachVideo() {
        closeVideo(true);
    }

    /**
     * Opens video then audio without per-call updates and sends one combined update if either
     * succeeded. Example: on an unpublished engine both return false and set their pending flags,
     * so no update is sent until onPublishResult calls this again.
     */
    @Override
    public void attachAVideo() {
        boolean videoSucc = openVideo(false);
        boolean audioSucc = openAudio(false);

        if (videoSucc || audioSucc) {
            updateMediaState(true);
        }
    }

    @Override
    public void detachAVideo() {
        boolean videoSucc = closeVideo(false);
        boolean audioSucc = closeAudio(false);

        if (videoSucc || audioSucc) {
            updateMediaState(true);
        }
    }

    /**
     * Same gates as openAudio; the camera is unmuted only when video is not already attached, and
     * the facing is refreshed from the engine at that point.
     */
    private boolean openVideo(boolean manul) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53L, "上课状态才能开始推流"));
            return false;
        }
        if (!rtcEngine.isPublished()) {
            videoPendingPublish = true;
            AliYunLogHelper.getInstance().addDebugLog("打开视频 isPublished=false");
            return false;
        }
        // videoPendingPublish is cleared after a successful open, as openAudio clears
        // audioPendingPublish, so a later onPublishResult does not re-attach video by itself.
        videoPendingPublish = false;
        if (!isVideoAttached()) {
            rtcEngine.muteLocalCamera(false);
            frontCamera = rtcEngine.isFrontCamera();
            AliYunLogHelper.getInstance().addDebugLog("打开视频成功");
        }
        // Set even when video was already attached, so the flag matches after a repeated attach.
        cameraOnSubject.setParameter(true);

        if (manul) {
            updateMediaState(true);
        }
        return true;
    }

    /**
     * Besides muting the camera it stops the preview and drops the view, so turning video back on
     * needs a fresh setPreview.
     */
    private boolean closeVideo(boolean manul) {
        if (rtcEngine == null) {
            return false;
        }
        videoPendingPublish = false;
        cameraOnSubject.setParameter(false);

        rtcEngine.muteLocalCamera(true);
        rtcEngine.stopPreview();
        cameraView = null;
        AliYunLogHelper.getInstance().addDebugLog("关闭视频成功");
        if (manul) {
            if (isAudioAttached()) {
                updateMediaState(false);
            } else {
                updateMediaState(true);
            }
        }
        return true;
    }

    @Override
    public void switchCamera() {
        if (rtcEngine == null) {
            return;
        }
        //先判断，再更新状态
        boolean beforeSwitchCamera = rtcEngine.isFrontCamera();
        rtcEngine.switchCamera();
        // Example: front before the switch gives frontCamera false, so the local mirror follows
        // frontMirror; switching to the front camera always turns the mirror on.
        frontCamera = !beforeSwitchCamera;
        if (frontCamera) {
            setLocalVideoMirror(true);
        } else {
            setLocalVideoMirror(frontMirror);
        }
    }

    @Override
    public boolean getCameraOrientation() {
        return frontCamera;
    }

    @Override
    public boolean isBeautyFilterOn() {
        return false;
    }

    /**
     * Returns -1 when there is no engine, otherwise the engine's result; applyResolution treats
     * any value of zero or more as enabled.
     */
    @Override
    public int enableDualStreamMode(boolean enable) {
        if (rtcEngine == null) {
            return -1;
        }
        return rtcEngine.enableDualStreamMode(enable);
    }

    @Override
    public int getCameraCount() {
        // Counts the device cameras through the Android Camera API, independent of the engine.
        return Camera.getNumberOfCameras();
    }

    @Override
    public void openBeautyFilter() {
        // no op
    }

    @Override
    public void closeBeautyFilter() {
        // no op
    }

    @Override
    public void openFlashLight() {
        // no op
    }

    @Override
    public void closeFlashLight() {
        // no op
    }

    /**
     * Passes index 0 to the engine; no result is delivered through screenshotSubject in this
     * class.
     */
    @Override
    public void takeVideoScreenshot(String fileName) {
        if (rtcEngine != null) {
            rtcEngine.saveScreenshot(fileName, 0);
        }
    }

    @Override
    public LPCameraView getCameraView() {
        return cameraView;
    }

    /**
     * The holder view is cast without a check to whatever view type the caller expects.
     */
    @Override
    public <T extends View> T getPreview() {
        return cameraView != null ? (T) cameraView.getHolderView() : null;
    }

    /**
     * Requires a started class. The view is stored even with no engine, and any previous canvas is
     * disposed before a new one is made.
     */
    @Override
    public void setPreview(LPCameraView cameraView) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53L, "上课状态才能开始推流"));
            return;
        }
        this.cameraView = cameraView;
        if (previewCanvas != null) {
            previewCanvas.dispose();
        }
        if (rtcEngine != null && cameraView != null) {
            // A surface view is used when the room's webRTCType is 2 or the view asks for one;
            // otherwise the engine picks its other canvas kind.
            boolean useSurface = sdkContext.getRoomInfo().webRTCType == 2 || cameraView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW;
            previewCanvas = rtcEngine.createVideoCanvas(useSurface);
            // Fit aspect ratio maps to fit rendering; every other ratio fills.
            previewCanvas.setRenderMode(cameraView.getAspectRatio() == LPConstants.LPAspectRatio.Fit ? BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit : BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill);
            cameraView.setHolderView(previewCanvas.getCanvas());
            rtcEngine.startPreview(previewCanvas);
        }
    }

    @Override
    public void invalidVideo() {
        // no op
    }

    @Override
    public Observable<byte[]> getObservableOfAudioData() {
        return Observable.empty();
    }

    /**
     * The error code is ignored: any join result marks the channel joined. A publish requested
     * earlier is issued here, and after a media-server switch the preview is rebuilt through
     * linkSwitchSubject.
     */
    void onJoinRoomResult(int err) {
        joinedChannel = true;
        LPLogger.d(TAG, "join WebRTC channel success......");
        if (!rtcEngine.isPublished() && publishRequested) {
            rtcEngine.publish(false, false);
            LPLogger.d(TAG, "rtcEngine publishing...");

            if (mediaServerSwitching && cameraView != null) {
                linkSwitchSubject.setParameter(true);
            }
        }
    }

    /**
     * Only logs; the second argument is printed as the uid.
     */
    void onUnpublishResult(int err, String errMsg) {
        LPLogger.d(TAG, "unpublish result......uid=" + errMsg);
    }

    /**
     * The error code is not checked. Pending attaches are replayed, and when both are pending a
     * single attachAVideo sends one media-state update.
     */
    void onPublishResult(int err, String errMsg) {
        AliYunLogHelper.getInstance().addDebugLog("LPRTCRecorderImpl onPublishResult uid=" + errMsg);
        if (audioPendingPublish && videoPendingPublish) {
            attachAVideo();
        } else if (videoPendingPublish) {
            attachVideo();
        } else if (audioPendingPublish) {
            attachAudio();
        }
    }

    /**
     * Only code 20004 is handled. Example: when the fourth such error arrives, retryCount is
     * already 3 and nothing is retried; otherwise the flags are reset, the engine is unpublished
     * and a retry is posted after 2000 ms.
     */
    void onOccurError(BJYRtcErrors error) {
        LPLogger.e(TAG, "onOccurError: " + error.toString());
        if (error.getErrCode() == 20004) {//20004 发布失败
            if (retryCount >= 3) {
                LPLogger.e(TAG, "publish again three times,camera may be used.....");
                return;
            }
            micOnSubject.setParameter(false);
            cameraOnSubject.setParameter(false);
            if (rtcEngine == null) {
                return;
            }
            rtcEngine.unpublish();
            mainHandler.postDelayed(retryRunnable, 2000);
        }
    }

    /**
     * Logs every key and value of the engine's stream info.
     */
    void onStreamInfo(HashMap<String, String> info) {
        for (String key : info.keySet()) {
            LPLogger.d(TAG, "onStreamInfo: " + key + " = " + info.get(key));
        }
    }

    /**
     * Reports 0 by 0 when there is no engine or the engine has no resolution yet.
     */
    @Override
    public LPMediaResolutionModel getResolution() {
        if (rtcEngine == null) {
            return new LPMediaResolutionModel(0, 0);
        }
        BJYRtcEngine.BJYVideoResolution resolution = rtcEngine.getVideoResolution();
        if (resolution == null) {
            return new LPMediaResolutionModel(0, 0);
        }
        return new LPMediaResolutionModel(resolution.width, resolution.height);
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoEncMirrorMode mirrorMode) {
        if (rtcEngine != null) {
            rtcEngine.setEncVideoMirrorMode(mirrorMode);
        }
    }

    /**
     * Without an engine the reported mode is AUTO_MIRROR.
     */
    @Override
    public BJYRtcCommon.VideoEncMirrorMode getEncVideoMirrorMode() {
        if (rtcEngine != null) {
            return rtcEngine.getEncVideoMirrorMode();
        }
        return BJYRtcCommon.VideoEncMirrorMode.AUTO_MIRROR;
    }

    @Override
    public void setLocalVideoMirror(boolean enable) {
        if (rtcEngine != null) {
            rtcEngine.setLocalVideoMirror(enable);
        }
    }

    /**
     * Clamps the request to between LOW and the cap. Example: with a cap of 720, a 1080 request
     * applies the 720 type and returns error -38; a request below LOW applies LOW and returns -37;
     * otherwise it returns null.
     */
    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType resolutionType) {
        // The cap can never go above the 1080 height, even when the small-course height is larger.
        int resolutionHeight = Math.min(maxResolutionHeight, LPConstants.LPResolutionType._1080.getResolutionHeight());
        if (resolutionType.getResolutionHeight() > resolutionHeight) {
            applyResolution(LPConstants.LPResolutionType.from(LPConstants.LPResolutionType.getTypeValue(resolutionHeight)));
            return LPError.getNewError(-38L, "超出可设置分辨率范围，已设置最高分辨率");
        } else if (resolutionType.getResolutionHeight() < LPConstants.LPResolutionType.LOW.getResolutionHeight()) {
            applyResolution(LPConstants.LPResolutionType.LOW);
            return LPError.getNewError(-37L, "超出可设置分辨率范围，已设置最低分辨率");
        }
        applyResolution(resolutionType);
        return null;
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return videoDefinition;
    }

    /**
     * Only NewSmallGroup rooms report the configured cap; Multi and every other room type report
     * 720.
     */
    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        int maxSupportedHeight = Math.min(maxResolutionHeight, LPConstants.LPResolutionType._1080.getResolutionHeight());
        LPConstants.LPRoomType roomType = sdkContext.getRoomInfo().roomType;
        if (roomType == LPConstants.LPRoomType.Multi) {
            return LPConstants.LPResolutionType._720;
        } else if (roomType == LPConstants.LPRoomType.NewSmallGroup) {
            return LPConstants.LPResolutionType.from(LPConstants.LPResolutionType.getTypeValue(maxSupportedHeight));
        }
        return LPConstants.LPResolutionType._720;
    }

    /**
     * Stores the resolution after partner downgrades and maps each type to the engine's numeric
     * resolution code, with unknown types falling back to the same code as LOW.
     */
    private void applyResolution(LPConstants.LPResolutionType resolutionType) {
        resolutionType = getSupportedResolution(resolutionType);
        videoDefinition = resolutionType;
        switch (videoDefinition) {
            case HIGH:
                rtcEngine.setVideoResolution(1);
                break;
            case LOW:
                rtcEngine.setVideoResolution(0);
                break;
            case _1080:
                rtcEngine.setVideoResolution(3);
                break;
            case _720:
                rtcEngine.setVideoResolution(2);
                break;
            case _360:
                rtcEngine.setVideoResolution(4);
                break;
            default:
                rtcEngine.setVideoResolution(0);
                break;
        }

        // In NewSmallGroup rooms whose partner uses dual streams, a resolution taller than the low
        // stream turns dual-stream mode on and records whether the engine accepted it.
        if (sdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup
                && sdkContext.getPartnerConfig().shouldUseDualStream()
                && resolutionType.getResolutionHeight() > sdkContext.getPartnerConfig().videoStreamLowHeight) {
            int result = enableDualStreamMode(true);
            sdkContext.setDualStreamModeEnabled(result >= 0);
        }

        // Outside NewSmallGroup, when the current user is the presenter and class has started, the
        // server is asked to change the cloud-recording resolution to the applied width and
        // height.
        if (sdkContext.getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup
                && sdkContext.getCurrentUser().equals(sdkContext.getPresenterUser())
                && sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext
                    .getRoomServer()
                    .requestCloudRecordChangeResolution(
                            sdkContext.getCurrentUser().userId,
                            resolutionType.getResolutionWidth(),
                            resolutionType.getResolutionHeight());
        }
    }

    /**
     * NewSmallGroup rooms keep the request as is. Otherwise 1080 steps down to 720 and 720 to HIGH
     * when the partner does not support them; the recursion takes at most two steps, for example
     * 1080 to 720 to HIGH when both flags are off.
     */
    private LPConstants.LPResolutionType getSupportedResolution(LPConstants.LPResolutionType resolutionType) {
        if (sdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            return resolutionType;
        }

        if (!sdkContext.getPartnerConfig().support1080p && resolutionType == LPConstants.LPResolutionType._1080) {
            resolutionType = LPConstants.LPResolutionType._720;
            return getSupportedResolution(resolutionType);
        } else if (!sdkContext.getPartnerConfig().support720p && resolutionType == LPConstants.LPResolutionType._720) {
            resolutionType = LPConstants.LPResolutionType.HIGH;
            return getSupportedResolution(resolutionType);
        }
        return resolutionType;
    }


    /**
     * Returns the subject itself, so callers can also emit into it.
     */
    @Override
    public PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject() {
        return mediaControlPublishSubject;
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getMediaControlDenySubject() {
        return mediaControlDenySubject;
    }

    /**
     * Link-type, beauty-filter and definition streams are empty and complete at once.
     */
    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return Flowable.empty();
    }

    @Override
    public Flowable<Boolean> getObservableOfBeautyFilterChange() {
        return Flowable.empty();
    }

    /**
     * Each call builds a new observable on the camera flag subject.
     */
    @Override
    public Flowable<Boolean> getObservableOfCameraOn() {
        return cameraOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableOfMicOn() {
        return micOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableDebugStateUI() {
        return debugStateSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume() {
        return volumeSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate() {
        return upPacketLossSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality() {
        return networkQualitySubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot() {
        return screenshotSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition() {
        return Flowable.empty();
    }
}
