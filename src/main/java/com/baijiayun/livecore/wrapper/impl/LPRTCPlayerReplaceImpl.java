/*
 * Routes playback of a user's logical main stream (index 0) and sub stream (index 1) onto the
 * replacement streams that are actually subscribed. Index 0 maps to 2 or 4, and index 1 maps to 3.
 * resolveStreamId does this mapping, using pendingSourceIndex when onPublishResult has fixed it,
 * and otherwise whichever of 2 or 4 is present in streamModelMap. The engine callbacks subscribe
 * to new replacement streams, queue or start their playback, and re-point the logical stream's
 * view at them. playVideo and playAVClose act on both the logical and the mapped id, and
 * mergeMediaModels ORs the audio and video flags of related sources so either one counts.
 */
package com.baijiayun.livecore.wrapper.impl;

import io.reactivex.Flowable;

import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPRTCDownStreamStatus;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;
import com.baijiayun.livecore.wrapper.model.LPRTCUserAction;


import java.util.Queue;

/**
 * Replace模式：
 * 主流/辅流的播放会映射到实际订阅的替换流上。
 */

public class LPRTCPlayerReplaceImpl extends LPRTCPlayerBase {
    // 记录主流当前映射到的流序号（2或4），-1表示未确定
    private int pendingSourceIndex = -1;

    LPRTCPlayerReplaceImpl(BJYRtcEngine engine, LPSDKContext lpSDKContext) {
        super(engine, lpSDKContext);
    }

    /**
     * 是否有未来可能要播放的流，目前是subscribing，后续queue的流如果peek的是PLAY_VIDEO也考虑在内
     * 与{@link #isSuperVideoPlaying(String)}设计互补，是否正在在播放
     *
     * @param streamID 要查询的流
     * @return 是否即将播放
     */
    private boolean isStreamPendingPlay(String streamID) {
        LPRTCStreamModel model = streamModelMap.get(streamID);
        // An id with no stream model is never pending.
        if (model == null)
            return false;
        if (model.status == LPRTCDownStreamStatus.SUBSCRIBING) {
            return true;
        }
        // Only the head of the queue is checked, so a PLAY_VIDEO queued behind another action does
        // not count.
        Queue<LPRTCUserAction> actions = model.actionQueue;
        return actions != null && actions.peek() == LPRTCUserAction.PLAY_VIDEO;
    }

    /**
     * 是否当前正在播放
     * 与{@link #isStreamPendingPlay(String)}设计互补
     *
     * @param streamId 要查询的流
     * @return 是否正在播放
     */
    private boolean isSuperVideoPlaying(String streamId) {
        // Skips the overridden isVideoPlaying, so neither the "-1" shortcut nor the mapping to
        // replacement streams applies; onPublishResult uses this to ask about the logical id
        // itself.
        return super.isVideoPlaying(streamId);
    }

    @Override
    public boolean isVideoPlaying(String streamId) {
        // The id "-1" is always reported as playing, and resolveStreamId never maps it.
        if ("-1".equals(streamId))
            return true;
        // 本身正在播放
        if (super.isVideoPlaying(streamId))
            return true;
        // 找到当前应该播放的流和当前streamid的实际定义做比较
        String playingStreamId = resolveStreamId(streamId);
        if (TextUtils.isEmpty(playingStreamId))
            return false;
        return super.isVideoPlaying(playingStreamId);
    }

    private String resolveStreamId(String streamId) {
        // Null is returned for "-1" and for any index other than 0 or 1, so an id that already
        // names a replacement stream (2, 3 or 4) is never remapped.
        if ("-1".equals(streamId))
            return null;
        String userId = parseUserId(streamId);
        int type = parseStreamIndex(streamId);
        // 主流(0)映射到2或4，辅流(1)映射到3
        if (type == 0) {
            // A source pinned by onPublishResult wins even before its stream model exists. After
            // onStreamStatusChanged resets it to -1, index 2 is preferred over 4 by presence in
            // streamModelMap.
            if (pendingSourceIndex != -1)
                return buildStreamId(userId, pendingSourceIndex);
            String voteId = buildStreamId(userId, 2);
            if (streamModelMap.containsKey(voteId))
                return voteId;
            voteId = buildStreamId(userId, 4);
            if (streamModelMap.containsKey(voteId))
                return voteId;
            return null;
        } else if (type == 1) {
            String voteId = buildStreamId(userId, 3);
            if (streamModelMap.containsKey(voteId))
                return voteId;
            return null;
        }
        return null;
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType() {
        // Emits no items and completes at once.
        return Flowable.empty();
    }

    @Override
    public void playAVClose(String streamId) {
        String playingStreamId = resolveStreamId(streamId);
        // With no mapping, the base close runs on the given id only.
        if (TextUtils.isEmpty(playingStreamId)) {
            super.playAVClose(streamId);
        } else {
            // 同时关闭映射的流和原始流
            closeStreamPlay(playingStreamId);
            closeStreamPlay(streamId);
        }
    }

    @Override
    public void playVideo(String streamId, LPVideoView videoView, LPConstants.VideoDefinition def) {
        // The definition argument is dropped.
        playVideo(streamId, videoView);
    }

    @Override
    public void playVideo(String streamId, LPVideoView videoView) {
        String playingStreamId = resolveStreamId(streamId);
        if (TextUtils.isEmpty(playingStreamId)) {
            super.playVideo(streamId, videoView);
        } else {
            // The mapped stream's media flags decide which id carries video. With video on, audio
            // comes from the logical id and video from the mapped one. With only audio on, the
            // roles swap. With both off, nothing is played.
            LPMediaModel m = mediaModelMap.get(playingStreamId);
            if (m != null) {
                if (m.videoOn) {
                    super.playAudio(streamId);
                    super.playVideo(playingStreamId, videoView);
                } else if (m.audioOn) {
                    super.playAudio(playingStreamId);
                    super.playVideo(streamId, videoView);
                }
            } else {
                // With no media model for the mapped stream yet, playback falls back to the
                // logical id.
                super.playVideo(streamId, videoView);
            }
        }
    }

    @Override
    public void setPlayTcpWitIjk(boolean enable) {
        // 不支持
    }

    @Override
    void notifyReadyToPlay(String streamId) {
        // Ready-to-play passes the full stream id, while the success and close callbacks below
        // pass only the parsed user id, so those callbacks alone do not tell a user's main and sub
        // streams apart.
        for (LPPlayerListener listener : playerListeners) {
            // 数据源是streamId
            listener.onReadyToPlay(streamId);
        }
    }

    @Override
    void notifyPlayVideoSuccess(String streamId) {
        String userId = parseUserId(streamId);
        for (LPPlayerListener listener : playerListeners) {
            // 数据源是userId
            listener.onPlayVideoSuccess(userId);
        }
    }

    @Override
    void notifyPlayAudioSuccess(String streamId) {
        String userId = parseUserId(streamId);
        for (LPPlayerListener listener : playerListeners) {
            // 数据源是userId
            listener.onPlayAudioSuccess(userId);
        }
    }

    @Override
    void notifyPlayClose(String streamId) {
        String userId = parseUserId(streamId);
        for (LPPlayerListener listener : playerListeners) {
            // 数据源是userId
            listener.onPlayClose(userId);
        }
    }

    /**
     * 流状态变化后，把播放重新映射到replace模式维护的视频view上
     *
     * @param status   变化的流序号
     * @param streamId 流所属的id
     */
    @Override
    void onStreamStatusChanged(int status, String streamId) {
        super.onStreamStatusChanged(status, streamId);
        // Here streamId is combined with the new status index, so status 2 names the index-2 id
        // whose registered view is reused below.
        String newStreamId = buildStreamId(streamId, status);
        // 状态切换时重置主流序号
        pendingSourceIndex = -1;
        // Because pendingSourceIndex is now -1, the playAVClose and playVideo calls below resolve
        // index 0 by presence, preferring 2 over 4.
        switch (status) {
            default:
                break;
            case 2:
            case 4:
                String mainStreamId = buildStreamId(streamId, 0);
                LPMediaModel m = mediaModelMap.get(mainStreamId);
                if (m != null) {
                    // Closing stops both the logical stream and its current mapping. Playback then
                    // restarts in the view registered for the replacement id. A model with audio
                    // and video both off is only closed.
                    playAVClose(mainStreamId);
                    // 接着播放当前的视频
                    LPVideoView lpVideoView = videoViewMap.get(newStreamId);
                    if (m.videoOn) {
                        playVideo(mainStreamId, lpVideoView);
                    } else if (m.audioOn) {
                        playAudio(mainStreamId);
                    }
                }
                break;
            case 3:
                String subStreamId = buildStreamId(streamId, 1);
                LPMediaModel m2 = mediaModelMap.get(subStreamId);
                if (m2 != null) {
                    // Same close-and-replay for the sub stream, which maps only to index 3.
                    playAVClose(subStreamId);
                    // 接着播放当前的视频
                    if (m2.videoOn) {
                        LPVideoView lpVideoView = videoViewMap.get(newStreamId);
                        playVideo(subStreamId, lpVideoView);
                    } else if (m2.audioOn) {
                        playAudio(subStreamId);
                    }
                }
                break;
        }
    }

    @Override
    void onFirstFrameAvailable(String streamId, int publisherId) {
        super.onFirstFrameAvailable(streamId, publisherId);
        // Only the replacement main streams 2 and 4 send ready-to-play, with the id the engine
        // passed; other publishers get just the base handling.
        switch (publisherId) {
            default:
                break;
            case 2:
            case 4:
                notifyReadyToPlay(streamId);
                break;
        }
    }

    /**
     * 处理推流成功后的行为
     *
     * @param streamId    流所属的id
     * @param publisherId 推流序号
     */
    @Override
    void onPublishResult(int publisherId, String streamId) {
        super.onPublishResult(publisherId, streamId);
        switch (publisherId) {
            default:
                break;
            case 0:
            case 1:
                // Indices 0 and 1 go to handleOwnStreamPublished with the composed id.
                handleOwnStreamPublished(buildStreamId(streamId, publisherId));
                break;
            case 4:
                String selfMainStreamId = buildStreamId(streamId, publisherId);
                LPRTCStreamModel candidateStream = streamModelMap.get(selfMainStreamId);
                // Index 4 is adopted only when its stream model already exists. The main source is
                // then pinned to 4 before playVideo runs with the given id and the view stored
                // under it.
                if (candidateStream == null)
                    break;
                pendingSourceIndex = 4;
                playVideo(streamId, videoViewMap.get(streamId));
                break;
            case 2:
                // Both checks use the logical index-0 id, so a main stream that is playing or
                // still subscribing, or whose queue head is PLAY_VIDEO, triggers the subscribe.
                if (isSuperVideoPlaying(buildStreamId(streamId, 0)) || isStreamPendingPlay(buildStreamId(streamId, 0))) {
                    // 主流正在或即将播放时，订阅新的主流并排队播放
                    streamSubscriber.subscribe(streamId, true, true, publisherId);
                    LPRTCStreamModel candidateStream2 = streamModelMap.get(buildStreamId(streamId, publisherId));
                    // If no model exists after subscribing, this break leaves the switch, so
                    // pendingSourceIndex keeps its previous value.
                    if (candidateStream2 == null)
                        break;
                    // This queued action is what isStreamPendingPlay looks for at the head of the
                    // queue.
                    candidateStream2.actionQueue.offer(LPRTCUserAction.PLAY_VIDEO);
                }
                // Also reached when the main stream is neither playing nor pending: index 2
                // becomes the main source without a subscribe.
                pendingSourceIndex = 2;
                break;
            case 3:
                // 辅流正在播放的状态才对切换的流进行订阅
                if (isSuperVideoPlaying(buildStreamId(streamId, 1))) {
                    // Unlike index 2, a sub stream that is only pending does not trigger a
                    // subscribe.
                    streamSubscriber.subscribe(streamId, true, true, publisherId);
                }
                break;
        }
    }

    @Override
    void onRemoteVideoAvailable(String streamId, int publishIndex) {
        super.onRemoteVideoAvailable(streamId, publishIndex);
        String newStreamId = buildStreamId(streamId, publishIndex);
        boolean onPlayStream;
        switch (publishIndex) {
            default:
                break;
            case 2:
                // 切换流并播放
                LPVideoView lpVideoView = videoViewMap.get(streamId);
                // The index-2 video is shown in the view stored under the id passed in, not under
                // the replacement id.
                playVideo(newStreamId, lpVideoView);
                break;
            case 3:
                String oldPlayingSubStreamId = buildStreamId(streamId, 1);
                // Only a sub stream that is already playing is switched; otherwise the new index-3
                // video is not started here.
                onPlayStream = isSuperVideoPlaying(oldPlayingSubStreamId);
                if (onPlayStream) {
                    // The old sub stream's view is fetched before closing and reused for the
                    // index-3 video, so the picture stays in the same place.
                    LPVideoView lpVideoView1 = videoViewMap.get(oldPlayingSubStreamId);
                    // 旧流的audio和video都关闭掉
                    playAVClose(oldPlayingSubStreamId);
                    // 然后播放video辅流
                    playVideo(newStreamId, lpVideoView1);
                    // 后播放旧流的audio
                    playAudio(oldPlayingSubStreamId);
                }
                break;
        }
    }

    @Override
    boolean shouldSkipVideoPlay(LPMediaModel lpMediaModel) {
        // Cameras are never started from here. ExtScreenShare waits until the index-1 stream model
        // exists. MainScreenShare and Media play only when an index-0 media model exists with
        // video on. Every other source type plays.
        if (lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtCamera || lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
            // 摄像头不能主动播放
            return true;
        } else if (lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtScreenShare) {
            // 辅流还没有对应的流时跳过
            String mediaId = buildStreamId(lpMediaModel.getUser().getUserId(), 1);
            if (!streamModelMap.containsKey(mediaId)) {
                return true;
            }
        } else if (lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare || lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media) {
            String mediaId = buildStreamId(lpMediaModel.getUser().getUserId(), 0);
            if (mediaModelMap.containsKey(mediaId)) {
                LPMediaModel currentSelectedMediaModel = mediaModelMap.get(mediaId);
                return !currentSelectedMediaModel.videoOn;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void refreshMediaPlayback(LPMediaModel lpMediaModel) {
        // Both the media's own id and the logical main id are closed. When audio or video is on,
        // the logical main stream is then replayed, and its mapping picks the replacement stream.
        String mediaId = buildStreamId(lpMediaModel.getUser().getUserId(), 0);
        // 直接把这个streamId涉及到的播放停掉
        playAVClose(lpMediaModel.getMediaId());
        playAVClose(mediaId);
        if (lpMediaModel.isAudioOn() || lpMediaModel.isVideoOn()) {
            playVideo(mediaId, videoViewMap.get(mediaId));
        }
    }

    @Override
    LPMediaModel mergeMediaModels(LPMediaModel lpMediaModel) {
        LPMediaModel candidateMediaModel = null;
        LPMediaModel currentSubMediaModel = null;
        String userId = lpMediaModel.getUser().getUserId();
        // Picks the stored model each source type merges with: index 0 for Media and
        // MainScreenShare, 1 for ExtScreenShare, 3 for ExtCamera, and for MainCamera 2 when
        // present, else 4.
        switch (lpMediaModel.getMediaSourceType()) {
            case Media: {
                candidateMediaModel = lpMediaModel;
                currentSubMediaModel = mediaModelMap.get(buildStreamId(userId, 0));
                break;
            }
            case ExtScreenShare: {
                candidateMediaModel = lpMediaModel;
                currentSubMediaModel = mediaModelMap.get(buildStreamId(userId, 1));
                break;
            }
            case MainScreenShare: {
                candidateMediaModel = lpMediaModel;
                currentSubMediaModel = mediaModelMap.get(buildStreamId(userId, 0));
                break;
            }
            case ExtCamera: {
                candidateMediaModel = lpMediaModel;
                currentSubMediaModel = mediaModelMap.get(buildStreamId(userId, 3));
                break;
            }
            case MainCamera: {
                // 主摄像头优先合并序号2的流，没有时取序号4的流
                if (mediaModelMap.get(buildStreamId(userId, 2)) == null) {
                    currentSubMediaModel = mediaModelMap.get(buildStreamId(userId, 4));
                    candidateMediaModel = lpMediaModel;
                } else {
                    currentSubMediaModel = mediaModelMap.get(buildStreamId(userId, 2));
                    candidateMediaModel = lpMediaModel;
                }
                break;
            }
            default:
                // Source types not listed are returned unchanged.
                return lpMediaModel;
        }
        // 合并model
        if (candidateMediaModel != null && currentSubMediaModel != null) {
            // A new model is built, so neither input is edited. Fields come from the incoming
            // model, and only audioOn and videoOn are ORed: for example, stored video on plus
            // incoming video off gives video on.
            LPMediaModel m = new LPMediaModel();
            m.user = lpMediaModel.user;
            m.classId = lpMediaModel.classId;
            m.userId = lpMediaModel.userId;
            m.messageType = lpMediaModel.messageType;
            m.isScreenShare = lpMediaModel.isScreenShare;
            m.keepAlive = lpMediaModel.keepAlive;
            m.link_type = lpMediaModel.link_type;
            m.publishServer = lpMediaModel.publishServer;
            m.publishIndex = lpMediaModel.publishIndex;
            m.audioOn = currentSubMediaModel.audioOn || candidateMediaModel.audioOn;
            m.videoOn = currentSubMediaModel.videoOn || candidateMediaModel.videoOn;
            m.mediaId = lpMediaModel.mediaId;
            return m;
        } else {
            return lpMediaModel;
        }
    }
}
