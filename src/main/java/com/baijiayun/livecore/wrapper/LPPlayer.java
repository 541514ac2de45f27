/*
 * Declares playback of remote streams keyed by media id. Callers use playVideo into an
 * LPVideoView, playAudio, and playAVClose to stop, and can query state with isVideoPlaying and
 * isAudioPlaying. Listener registration, per-user volume and network quality streams and down-link
 * stats let callers follow playback. In the implementations shown, a stream played as video also
 * counts as playing audio, and release clears the kept state.
 */
package com.baijiayun.livecore.wrapper;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * Plays the other users' streams.
 */
public interface LPPlayer {
    void setWebrtcEngine(BJYRtcEngine engine);
    void release();
    void setPlayTcpWitIjk(boolean enable);
    /** media id → the stream's media state */
    Map<String, LPMediaModel> getChmUserMediaModel();
    /** media ids of the streams being played */
    Map<String, Object> getChmUserStream();
    void playAVClose(String mediaId);
    void playVideo(String mediaId, LPVideoView videoView);
    /**
     * Both implementations shown ignore the definition and call the two-argument form.
     */
    void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition definition);
    void playAudio(String mediaId);
    boolean isVideoPlaying(String mediaId);
    boolean isAudioPlaying(String mediaId);
    Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType();
    void setRemoteVideoStreamType(String mediaId, BJYRtcCommon.DualStreamType streamType);
    void addPlayerListener(LPPlayerListener listener);
    void removePlayerListener(LPPlayerListener listener);
    Observable<LPConstants.VolumeLevel> getObservableOfVolume(String userId);
    Observable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String userId);
    Observable<List<BJYRtcEventObserver.RemoteStreamStats>> getObservableOfDownLinkLossRate();
}
