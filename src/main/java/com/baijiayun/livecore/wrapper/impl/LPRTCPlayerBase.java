/*
 * Drives remote playback over the RTC engine. playVideo and playAudio record the request in the
 * playing sets and chmUserStream. If the stream is already subscribed they act at once; otherwise
 * they ask StreamSubscriber to subscribe and queue the action on the stream model, and
 * onSubscribeResult later drains that queue. closeStreamPlay undoes the sets, canvas, model and
 * engine subscription, notifying listeners only if something was playing. Subclasses supply the
 * notify methods and pass engine callbacks into the on... methods.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.wrapper.model.LPRTCDownStreamStatus;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;
import com.baijiayun.livecore.wrapper.model.LPRTCUserAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;

/**
 * Plays the other users' streams through the RTC engine. A stream id is the user id for the main
 * camera (index 0) and "userId_index" for the user's other published streams. playVideo / playAudio
 * subscribe the stream when needed and queue the action until the engine reports the stream
 * subscribed; the render view of the engine is put into the LPVideoView.
 */
public abstract class LPRTCPlayerBase extends LPPlayerBase {

    private static final String TAG = "LPRTCPlayerBase";

    /**
     * May be null: every engine call here checks it first, and setting null resets all stream
     * models to unsubscribed.
     */
    BJYRtcEngine engine;
    BJYRtcCommon.BJYEngineType engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;
    /**
     * Subscription state per stream id. An entry exists from the first subscribe until a close or
     * a stream stop removes it.
     */
    final Map<String, LPRTCStreamModel> streamModelMap = new ConcurrentHashMap<>();
    final Map<String, LPVideoView> videoViewMap = new ConcurrentHashMap<>();
    /**
     * These are plain HashSets, so every access goes through a synchronized block or a
     * synchronized method on this player.
     */
    private final Set<String> videoPlaying = new HashSet<>();
    private final Set<String> audioPlaying = new HashSet<>();
    /**
     * One render canvas per stream, created on first render, reused afterwards and disposed on
     * close.
     */
    private final Map<String, BJYRtcEngine.BJYVideoCanvas> canvasMap = new ConcurrentHashMap<>();
    /**
     * Latest stats per user, kept in the order users first reported. Guarded by locking on the map
     * itself.
     */
    private final Map<String, BJYRtcEventObserver.RemoteStreamStats> remoteStats = new LinkedHashMap<>();
    final StreamSubscriber streamSubscriber = new StreamSubscriber();

    /** subscribes a user's stream of a publish index at the engine */
    class StreamSubscriber {
        void subscribe(String userId, boolean audio, boolean video, int publishIndex) {
            // The id is built from the parsed user id, so passing "7_1" with index 0 gives "7".
            String streamId = buildStreamId(userId, publishIndex);
            LPRTCStreamModel model = streamModelMap.get(streamId);
            if (model == null) {
                model = new LPRTCStreamModel();
                model.streamId = streamId;
                streamModelMap.put(streamId, model);
            }
            // Computed before the flags are OR-ed in, so it is true only when video is newly
            // requested for this stream.
            boolean addVideo = video && !model.videoSubscribed;
            // The flags only ever gain true here; a later audio-only request does not drop video.
            model.audioSubscribed |= audio;
            model.videoSubscribed |= video;
            if (model.status == LPRTCDownStreamStatus.UNSUBSCRIBED) {
                model.status = LPRTCDownStreamStatus.SUBSCRIBING;
                // First request for the stream; for example, playAudio on a new stream sends
                // subscribe(user, true, false, index). Without an engine the status still becomes
                // SUBSCRIBING.
                if (engine != null) engine.subscribe(userId, audio, video, publishIndex);
            } else if (addVideo) {
                model.status = LPRTCDownStreamStatus.SUBSCRIBING;
                if (engine != null) engine.subscribe(userId, model.audioSubscribed, true, publishIndex);
            }
        }
    }

    LPRTCPlayerBase(BJYRtcEngine engine, LPSDKContext sdkContext) {
        super(sdkContext);
        this.engine = engine;
    }

    /**
     * Splits off a trailing "_digits" part, so "42_2" gives "42". An underscore at position 0, a
     * trailing underscore or a non-numeric suffix leaves the id whole; "ab_c" stays "ab_c".
     */
    String parseUserId(String streamId) {
        if (streamId == null) return null;
        int i = streamId.lastIndexOf('_');
        if (i > 0 && TextUtils.isDigitsOnly(streamId.substring(i + 1)) && i + 1 < streamId.length()) {
            return streamId.substring(0, i);
        }
        return streamId;
    }

    /**
     * Same rules as parseUserId: ids without a numeric suffix are index 0, the main camera. For
     * example, "42_2" gives 2 and "42" gives 0.
     */
    int parseStreamIndex(String streamId) {
        if (streamId == null) return 0;
        int i = streamId.lastIndexOf('_');
        // The length check comes before isDigitsOnly, so an empty suffix such as in "42_" never
        // reaches parseInt.
        if (i > 0 && i + 1 < streamId.length() && TextUtils.isDigitsOnly(streamId.substring(i + 1))) {
            return Integer.parseInt(streamId.substring(i + 1));
        }
        return 0;
    }

    /**
     * The user id is normalized first, so a bare user id and a stream id give the same result. For
     * example, ("42_2", 0) gives "42" and ("42", 3) gives "42_3".
     */
    String buildStreamId(String userId, int index) {
        String user = parseUserId(userId);
        return index == 0 ? user : user + "_" + index;
    }

    void setEngineType(BJYRtcCommon.BJYEngineType engineType) {
        this.engineType = engineType;
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine engine) {
        this.engine = engine;
        // Dropping the engine marks every stream unsubscribed, so the next play call takes the
        // first-subscribe branch again instead of waiting as SUBSCRIBING or SUBSCRIBED.
        if (engine == null) {
            for (LPRTCStreamModel model : streamModelMap.values()) {
                model.status = LPRTCDownStreamStatus.UNSUBSCRIBED;
            }
        }
    }

    @Override
    public void setRemoteVideoStreamType(String mediaId, BJYRtcCommon.DualStreamType streamType) {
        if (engine != null) engine.setRemoteVideoStreamType(mediaId, streamType);
    }

    @Override
    public synchronized boolean isVideoPlaying(String streamId) {
        return videoPlaying.contains(streamId);
    }

    @Override
    public synchronized boolean isAudioPlaying(String streamId) {
        return audioPlaying.contains(streamId);
    }

    @Override
    public void playVideo(String streamId, LPVideoView videoView, LPConstants.VideoDefinition definition) {
        playVideo(streamId, videoView);
    }

    @Override
    public void playVideo(String streamId, LPVideoView videoView) {
        if (TextUtils.isEmpty(streamId)) return;
        // A null view keeps any view stored earlier for this stream.
        if (videoView != null) videoViewMap.put(streamId, videoView);
        synchronized (this) {
            // Playing video implies playing audio, so isAudioPlaying is true for a stream shown as
            // video.
            videoPlaying.add(streamId);
            audioPlaying.add(streamId);
        }
        // The stream id is stored as its own value; release walks these keys to close every played
        // stream.
        chmUserStream.put(streamId, streamId);
        LPRTCStreamModel model = streamModelMap.get(streamId);
        // Acts at once only if the subscription already includes video; an audio-only subscription
        // goes through the subscriber to add video.
        if (model != null && model.status == LPRTCDownStreamStatus.SUBSCRIBED && model.videoSubscribed) {
            renderVideo(streamId);
            notifyPlayAudioSuccess(streamId);
        } else {
            // subscribe creates the model when it is missing, so the lookup below finds it. The
            // queued action then waits for onSubscribeResult.
            streamSubscriber.subscribe(parseUserId(streamId), true, true, parseStreamIndex(streamId));
            LPRTCStreamModel pending = streamModelMap.get(streamId);
            if (pending != null) pending.actionQueue.offer(LPRTCUserAction.PLAY_VIDEO);
        }
    }

    @Override
    public void playAudio(String streamId) {
        if (TextUtils.isEmpty(streamId)) return;
        synchronized (this) {
            audioPlaying.add(streamId);
        }
        chmUserStream.put(streamId, streamId);
        LPRTCStreamModel model = streamModelMap.get(streamId);
        // Any subscription serves audio, whether or not it includes video.
        if (model != null && model.status == LPRTCDownStreamStatus.SUBSCRIBED) {
            notifyPlayAudioSuccess(streamId);
        } else {
            streamSubscriber.subscribe(parseUserId(streamId), true, false, parseStreamIndex(streamId));
            LPRTCStreamModel pending = streamModelMap.get(streamId);
            if (pending != null) pending.actionQueue.offer(LPRTCUserAction.PLAY_AUDIO);
        }
    }

    @Override
    public void playAVClose(String streamId) {
        closeStreamPlay(streamId);
    }

    /** stops playing the stream: its view loses the render view, the engine unsubscribes it */
    void closeStreamPlay(String streamId) {
        if (TextUtils.isEmpty(streamId)) return;
        boolean wasPlaying;
        synchronized (this) {
            // The non-short-circuit | makes both removals happen even when the first one already
            // succeeded.
            wasPlaying = videoPlaying.remove(streamId) | audioPlaying.remove(streamId);
        }
        chmUserStream.remove(streamId);
        LPVideoView view = videoViewMap.get(streamId);
        // The view stays in videoViewMap, so a later playVideo with a null view renders into it
        // again.
        if (view != null) view.clearHolderView();
        BJYRtcEngine.BJYVideoCanvas canvas = canvasMap.remove(streamId);
        if (canvas != null) canvas.dispose();
        // Removing the model means a later play starts a new subscription from UNSUBSCRIBED, and a
        // late subscribe answer for this id is ignored.
        LPRTCStreamModel model = streamModelMap.remove(streamId);
        if (model != null && engine != null) {
            engine.unsubscribe(parseUserId(streamId), parseStreamIndex(streamId));
        }
        // Listeners hear the close only if the stream was in a playing set, so closing an idle
        // stream is silent.
        if (wasPlaying) notifyPlayClose(streamId);
    }

    private void renderVideo(String streamId) {
        LPVideoView view = videoViewMap.get(streamId);
        // Without a view or an engine nothing renders and no video success is reported.
        if (view == null || engine == null) return;
        BJYRtcEngine.BJYVideoCanvas canvas = canvasMap.get(streamId);
        if (canvas == null) {
            // The canvas type follows the view's preferred view type. Its render mode follows the
            // view's aspect ratio: Fit maps to fit, anything else to fill.
            canvas = engine.createVideoCanvas(view.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW);
            canvas.setRenderMode(view.getAspectRatio() == LPConstants.LPAspectRatio.Fit
                    ? BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit : BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill);
            canvasMap.put(streamId, canvas);
        }
        // Runs on every render, including when the canvas is reused, so a replaced view gets the
        // existing canvas.
        view.setHolderView(canvas.getCanvas());
        // the room's watermark over every remote video
        if (sdkContext.getEnterRoomConfig() != null && sdkContext.getEnterRoomConfig().waterMark != null) {
            view.setWaterMark(sdkContext.getEnterRoomConfig().waterMark);
        }
        // Ids are split back into user id and index for the engine; "42_1" plays user "42" at
        // index 1.
        engine.play(parseUserId(streamId), parseStreamIndex(streamId), canvas);
        notifyPlayVideoSuccess(streamId);
    }

    abstract void notifyReadyToPlay(String streamId);

    abstract void notifyPlayVideoSuccess(String streamId);

    abstract void notifyPlayAudioSuccess(String streamId);

    abstract void notifyPlayClose(String streamId);

    /** the engine answered a subscription: queued actions run now */
    void onSubscribeResult(String userId, int status, String userType) {
        // userType carries the publish index as text. Anything unparsable, including null, falls
        // back to 0, the main camera.
        int index = 0;
        try {
            index = Integer.parseInt(userType);
        } catch (NumberFormatException ignored) {
        }
        String streamId = buildStreamId(userId, index);
        LPRTCStreamModel model = streamModelMap.get(streamId);
        // Answers for streams already closed are ignored, because closing removed their model.
        if (model == null) return;
        // Any non-zero status is a failure: the stream returns to UNSUBSCRIBED and its pending
        // actions are dropped without notifying listeners.
        if (status != 0) {
            model.status = LPRTCDownStreamStatus.UNSUBSCRIBED;
            model.actionQueue.clear();
            return;
        }
        model.status = LPRTCDownStreamStatus.SUBSCRIBED;
        LPRTCUserAction action;
        // Actions run in the order they were queued.
        while ((action = model.actionQueue.poll()) != null) {
            switch (action) {
                case PLAY_VIDEO:
                    // Each action rechecks the playing sets, because they may have changed since
                    // the action was queued.
                    if (isVideoPlaying(streamId)) {
                        renderVideo(streamId);
                        notifyPlayAudioSuccess(streamId);
                    }
                    break;
                case PLAY_AUDIO:
                    if (isAudioPlaying(streamId)) notifyPlayAudioSuccess(streamId);
                    break;
                case CLOSE:
                    // closeStreamPlay removes the model from the map, while this loop keeps
                    // polling the queue of the model it already holds.
                    closeStreamPlay(streamId);
                    break;
            }
        }
    }

    void onUnsubscribeResult(String userId, int status) {
        LPLogger.d(TAG, "unsubscribed " + userId + " " + status);
    }

    /** a remote user published (result = the publish index) */
    void onPublishResult(int publishIndex, String userId) {
        LPLogger.d(TAG, "remote publish " + userId + " index " + publishIndex);
    }

    /** a remote user's stream stopped (status = the publish index) */
    void onStreamStatusChanged(int status, String userId) {
        // The status is used as the publish index, so user "42" with status 1 names stream "42_1".
        String streamId = buildStreamId(userId, status);
        if (streamModelMap.containsKey(streamId)) {
            // Only the model leaves the map, so the next play call for this id subscribes afresh;
            // the playing sets are left as they were.
            LPRTCStreamModel model = streamModelMap.remove(streamId);
            if (model != null) model.status = LPRTCDownStreamStatus.UNSUBSCRIBED;
        }
    }

    void onFirstFrameAvailable(String userId, int publishIndex) {
        // Only index 0 and index 1 report ready-to-play; higher indexes are not announced.
        if (publishIndex == 0 || publishIndex == 1) {
            notifyReadyToPlay(buildStreamId(userId, publishIndex));
        }
    }

    void onRemoteVideoAvailable(String userId, int publishIndex) {
    }

    void onRemoteAudioAvailable(String userId, int publishIndex) {
    }

    void onVideoResolution(String userId, int result) {
    }

    /** the remote video's size: the watermark follows the visible picture */
    void onFrameResolution(String userId, int sessionType, int width, int height) {
        // The view is looked up by userId exactly as passed, and sizes that are zero or negative
        // are skipped.
        LPVideoView view = videoViewMap.get(userId);
        if (view != null && width > 0 && height > 0) {
            view.resizeWaterMark(height, width);
        }
    }

    void onRemoteStreamStats(BJYRtcEventObserver.RemoteStreamStats stats) {
        List<BJYRtcEventObserver.RemoteStreamStats> list;
        synchronized (remoteStats) {
            // Keyed by user id, so a new report replaces that user's previous one and the list
            // holds one entry per user.
            remoteStats.put(String.valueOf(stats.userId), stats);
            // The copy is taken under the lock and emitted outside it, so subscribers get a stable
            // list and the lock is not held while they run.
            list = new ArrayList<>(remoteStats.values());
        }
        downLinkLossRateSubject.onNext(list);
    }

    /** whether a changed media state of this stream needs no automatic playback */
    boolean shouldSkipVideoPlay(LPMediaModel mediaModel) {
        // Returns true for every model in this class, so addMediaModel here never reaches
        // refreshMediaPlayback.
        return true;
    }

    /** plays a changed stream again as its new state says */
    protected void refreshMediaPlayback(LPMediaModel mediaModel) {
        // Closing first makes the replay go through a fresh subscription. The stored view is
        // reused, since closing keeps videoViewMap.
        playAVClose(mediaModel.getMediaId());
        if (mediaModel.isVideoOn()) {
            playVideo(mediaModel.getMediaId(), videoViewMap.get(mediaModel.getMediaId()));
        } else if (mediaModel.isAudioOn()) {
            playAudio(mediaModel.getMediaId());
        }
    }

    /** the media state to keep for a stream, given the other streams of its user */
    LPMediaModel mergeMediaModels(LPMediaModel mediaModel) {
        // Returns the model unchanged in this class.
        return mediaModel;
    }

    /** a remote user's own camera / screen stream was published again: a played stream is played anew */
    void handleOwnStreamPublished(String streamId) {
        // Video is checked first because playing video also marks audio, so a video stream is
        // replayed as video.
        if (isVideoPlaying(streamId)) {
            LPVideoView view = videoViewMap.get(streamId);
            // The stream is closed before replaying, so the replay starts a new subscription
            // instead of finding the old one subscribed.
            closeStreamPlay(streamId);
            playVideo(streamId, view);
        } else if (isAudioPlaying(streamId)) {
            closeStreamPlay(streamId);
            playAudio(streamId);
        }
    }

    @Override
    public void addMediaModel(LPMediaModel mediaModel) {
        LPMediaModel merged = mergeMediaModels(mediaModel);
        super.addMediaModel(merged);
        // A model with both audio and video off closes the stream right away.
        if (!merged.isAudioOn() && !merged.isVideoOn()) {
            playAVClose(merged.getMediaId());
        } else if (!shouldSkipVideoPlay(merged)) {
            refreshMediaPlayback(merged);
        }
    }

    @Override
    public void addExtraMediaModel(LPMediaModel mediaModel) {
        // Extra streams follow the same path as main streams here.
        addMediaModel(mediaModel);
    }

    public Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType() {
        // An empty Flowable: subscribers complete at once with no link type.
        return Flowable.empty();
    }

    @Override
    public void setPlayTcpWitIjk(boolean enable) {
    }

    @Override
    public void release() {
        // Iterates over a copy because closeStreamPlay removes keys from chmUserStream; each close
        // also unsubscribes and notifies listeners.
        for (String streamId : new ArrayList<>(chmUserStream.keySet())) {
            closeStreamPlay(streamId);
        }
        // Clears the models and views of streams that were never played. super.release runs last,
        // so the listeners were still registered for the closes above.
        streamModelMap.clear();
        videoViewMap.clear();
        super.release();
    }
}
