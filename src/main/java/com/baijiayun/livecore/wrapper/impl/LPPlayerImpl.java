/*
 * Player for the LivePlayer path that tracks play state itself. chmUserStream records played media
 * ids, with Boolean.TRUE for video and Boolean.FALSE for audio only. Play calls report success to
 * the player listeners at once. Engine callbacks arrive with integer stream ids, which are turned
 * into decimal strings before reaching a listener. The RTC-specific setters do nothing here.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.Flowable;

/**
 * Player over the legacy LivePlayer (rtcType 0): it keeps which streams are played and tells the
 * listeners; the LivePlayer's callbacks (by stream id) reach the AV listener.
 */
public class LPPlayerImpl extends LPPlayerBase {

    private final LivePlayer livePlayer;
    private final LPMediaServerInfoModel mediaServerInfo;
    private boolean playTcpWithIjk;

    LPPlayerImpl(LivePlayer livePlayer, LPMediaServerInfoModel mediaServerInfo, LPSDKContext sdkContext) {
        super(sdkContext);
        this.livePlayer = livePlayer;
        this.mediaServerInfo = mediaServerInfo;
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine engine) {
    }

    @Override
    public void setPlayTcpWitIjk(boolean enable) {
        playTcpWithIjk = enable;
    }

    @Override
    public void playAVClose(String mediaId) {
        // Listeners hear onPlayClose only when the id was being played, so closing twice notifies
        // once.
        if (chmUserStream.remove(mediaId) != null) {
            for (LPPlayerListener listener : playerListeners) listener.onPlayClose(mediaId);
        }
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView) {
        // Video overwrites an earlier audio-only FALSE entry with TRUE.
        chmUserStream.put(mediaId, Boolean.TRUE);
        for (LPPlayerListener listener : playerListeners) listener.onPlayVideoSuccess(mediaId);
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition definition) {
        playVideo(mediaId, videoView);
    }

    @Override
    public void playAudio(String mediaId) {
        // Audio stores FALSE even over a video entry: after playVideo then playAudio on one id,
        // isVideoPlaying returns false.
        chmUserStream.put(mediaId, Boolean.FALSE);
        for (LPPlayerListener listener : playerListeners) listener.onPlayAudioSuccess(mediaId);
    }

    @Override
    public boolean isVideoPlaying(String mediaId) {
        return Boolean.TRUE.equals(chmUserStream.get(mediaId));
    }

    @Override
    public boolean isAudioPlaying(String mediaId) {
        // Any entry counts, so a stream played as video is also reported as playing audio.
        return chmUserStream.containsKey(mediaId);
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType() {
        // An empty Flowable completes at once without items, so no link type is ever reported by
        // this player.
        return Flowable.empty();
    }

    @Override
    public void setRemoteVideoStreamType(String mediaId, BJYRtcCommon.DualStreamType streamType) {
    }

    void onDownserverDisconnect(int streamId, LPAVListener listener) {
        // A down-server disconnect reaches the AV listener as a connect failure; stream id 5
        // becomes "5".
        if (listener != null) listener.onAVConnectFailed(String.valueOf(streamId));
    }

    void onStreamVideoSizeChanged(int width, int height, int degrees) {
    }

    void onAVConnectFailed(int streamId, LPAVListener listener) {
        if (listener != null) listener.onAVConnectFailed(String.valueOf(streamId));
    }

    void onAVPlaySuccess(int streamId) {
        // Ready-to-play goes to every player listener, whereas the failure and lag callbacks reach
        // only the single AV listener passed in, and only when it is not null.
        for (LPPlayerListener listener : playerListeners) listener.onReadyToPlay(String.valueOf(streamId));
    }

    void onAVPlayFailed(int streamId, LPAVListener listener) {
        if (listener != null) listener.onAVPlayFailed(String.valueOf(streamId));
    }

    void onAVPlaySwitch(int streamId, LPAVListener listener) {
    }

    void onAVPlayLag(int streamId, int state, LPAVListener listener) {
        if (listener != null) listener.onPlayLag(String.valueOf(streamId), state);
    }
}
