/*
 * Declares the local publisher for the current user's camera and microphone. Audio and video are
 * attached and detached separately or together, and publish and stopPublishing control the
 * upstream. Link type, upstream server and stream identity can be queried. Camera settings cover
 * switching, flash, beauty filter, mirroring and capture definition; the definition setter returns
 * an LPError. State changes are reported on Flowable streams, while raw audio data and refused
 * remote-control requests come as Observable streams.
 */
package com.baijiayun.livecore.wrapper;

import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The local publisher: camera and microphone of the current user.
 */
public interface LPRecorder {
    void setWebrtcEngine(BJYRtcEngine webrtcEngine);
    boolean isAudioAttached();
    boolean isVideoAttached();
    void publish();
    LPIpAddress getUpLinkServer();
    LivePlayerInfo getUpStreamInfo(int index);
    void switchUDPLink(String url, int bindingLevel);
    boolean setTcpWithCdn(String url);
    boolean setLinkType(LPConstants.LPLinkType linkType);
    LPConstants.LPLinkType getLinkType();
    String getStreamName();
    int getStreamId();
    String getPublishSession();
    int getPublishIndex();
    boolean isPublishing();
    void stopPublishing();
    void release();
    void attachAudio();
    void detachAudio();
    void attachVideo();
    void detachVideo();
    void attachAVideo();
    void detachAVideo();
    void switchCamera();
    boolean getCameraOrientation();
    boolean isBeautyFilterOn();
    int enableDualStreamMode(boolean enable);
    int getCameraCount();
    void openBeautyFilter();
    void closeBeautyFilter();
    void openFlashLight();
    void closeFlashLight();
    void takeVideoScreenshot(String fileName);
    LPCameraView getCameraView();
    <T extends View> T getPreview();
    void setPreview(LPCameraView cameraView);
    void invalidVideo();
    Observable<byte[]> getObservableOfAudioData();
    LPMediaResolutionModel getResolution();
    void setEncVideoMirrorMode(BJYRtcCommon.VideoEncMirrorMode mirrorMode);
    BJYRtcCommon.VideoEncMirrorMode getEncVideoMirrorMode();
    void setLocalVideoMirror(boolean enable);
    LPError setCaptureVideoDefinition(LPConstants.LPResolutionType resolutionType);
    LPConstants.LPResolutionType getVideoDefinition();
    LPConstants.LPResolutionType getMaxVideoDefinition();
    /**
     * The subject itself is returned, so holders can both observe it and push media-control models
     * into it. The deny stream below is exposed only as an Observable.
     */
    PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject();
    /** remote-control requests the current user refused */
    Observable<LPResRoomMediaControlModel> getMediaControlDenySubject();
    Flowable<LPConstants.LPLinkType> getObservableOfLinkType();
    Flowable<Boolean> getObservableOfBeautyFilterChange();
    Flowable<Boolean> getObservableOfCameraOn();
    Flowable<Boolean> getObservableOfMicOn();
    Flowable<LPConstants.VolumeLevel> getObservableOfVolume();
    Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate();
    Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality();
    Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot();
    Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition();
}
