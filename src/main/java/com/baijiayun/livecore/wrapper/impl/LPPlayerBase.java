/*
 * Holds the state shared by every player implementation and fans out its events. Media models and
 * played streams are kept in concurrent maps keyed by media id. Listeners sit in a copy-on-write
 * list, so they can be iterated while others register or leave. Volume and quality events from
 * subclasses each go through one subject and are filtered per user on subscription. The subjects
 * are hot, so a subscriber sees only events emitted after it subscribed; release clears the maps
 * and listeners but not the subjects.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * What every player keeps: the media state of each stream in the room (key = media id, the user id
 * for a main camera stream), the streams being played, the listeners, volumes and link quality.
 */
public abstract class LPPlayerBase implements LPPlayer {

    protected final LPSDKContext sdkContext;
    /**
     * addMediaModel and addExtraMediaModel both write here by media id, so a later model for the
     * same id replaces the earlier one.
     */
    final Map<String, LPMediaModel> mediaModelMap = new ConcurrentHashMap<>();
    final Map<String, Object> chmUserStream = new ConcurrentHashMap<>();
    final List<LPPlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    /**
     * One subject carries the volumes of all users; getObservableOfVolume filters it, so each call
     * gives a separate filtered view over the same events.
     */
    private final PublishSubject<VolumeEvent> volumeSubject = PublishSubject.create();
    private final PublishSubject<QualityEvent> qualitySubject = PublishSubject.create();
    final PublishSubject<List<BJYRtcEventObserver.RemoteStreamStats>> downLinkLossRateSubject = PublishSubject.create();

    private static class VolumeEvent {
        final String userId;
        final LPConstants.VolumeLevel level;

        VolumeEvent(String userId, LPConstants.VolumeLevel level) {
            this.userId = userId;
            this.level = level;
        }
    }

    private static class QualityEvent {
        final String userId;
        final LPConstants.MediaNetworkQuality quality;

        QualityEvent(String userId, LPConstants.MediaNetworkQuality quality) {
            this.userId = userId;
            this.quality = quality;
        }
    }

    LPPlayerBase(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    /** a user's (main or extra) stream state from the room */
    public void addMediaModel(LPMediaModel mediaModel) {
        mediaModelMap.put(mediaModel.getMediaId(), mediaModel);
    }

    /** an extra stream (screen share, media file) of a user */
    public void addExtraMediaModel(LPMediaModel mediaModel) {
        mediaModelMap.put(mediaModel.getMediaId(), mediaModel);
    }

    @Override
    public Map<String, LPMediaModel> getChmUserMediaModel() {
        return mediaModelMap;
    }

    @Override
    public Map<String, Object> getChmUserStream() {
        return chmUserStream;
    }

    @Override
    public void addPlayerListener(LPPlayerListener listener) {
        // Null and duplicate listeners are ignored, so a listener registered twice is still called
        // once per event.
        if (listener != null && !playerListeners.contains(listener)) playerListeners.add(listener);
    }

    @Override
    public void removePlayerListener(LPPlayerListener listener) {
        playerListeners.remove(listener);
    }

    void onAudioVolume(String userId, LPConstants.VolumeLevel level) {
        volumeSubject.onNext(new VolumeEvent(userId, level));
    }

    void onNetworkQuality(String userId, LPConstants.MediaNetworkQuality quality) {
        qualitySubject.onNext(new QualityEvent(userId, quality));
    }

    @Override
    public Observable<LPConstants.VolumeLevel> getObservableOfVolume(String userId) {
        // Matching uses equals on the event's user id, so only the exact string matches. For
        // example, volume for "12" is not delivered to a subscriber asking for "12_1".
        return volumeSubject.filter(e -> e.userId.equals(userId)).map(e -> e.level);
    }

    @Override
    public Observable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String userId) {
        return qualitySubject.filter(e -> e.userId.equals(userId)).map(e -> e.quality);
    }

    @Override
    public Observable<List<BJYRtcEventObserver.RemoteStreamStats>> getObservableOfDownLinkLossRate() {
        // The subject itself is returned as an Observable; subclasses push the full list of latest
        // stats into it.
        return downLinkLossRateSubject;
    }

    @Override
    public void release() {
        mediaModelMap.clear();
        chmUserStream.clear();
        playerListeners.clear();
    }
}
