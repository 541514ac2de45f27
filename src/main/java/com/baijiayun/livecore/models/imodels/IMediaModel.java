/*
 * Read view of a media stream: owner, id, audio and video state, source type, hand-up, and extra
 * streams.
 */
package com.baijiayun.livecore.models.imodels;

import java.util.List;

public interface IMediaModel {
    IUserModel getUser();
    String getMediaId();
    boolean isVideoOn();
    boolean isAudioOn();
    boolean hasExtraStreams();
    com.baijiayun.livecore.context.LPConstants.MediaSourceType getMediaSourceType();
    boolean isHandUp();
    List<? extends IMediaModel> getExtraStreams();
}
