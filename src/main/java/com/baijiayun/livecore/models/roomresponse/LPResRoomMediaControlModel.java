/*
 * A speak-apply result or remote media-control signal: the user it is about, the audio and video
 * flags and the speak state, read through IMediaControlModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPResRoomMediaControlModel extends LPResRoomModel implements IMediaControlModel {
    public LPUserModel user;
    public boolean audio_on;
    public boolean video_on;
    /** 0 open, 1 close */
    public int speak_state;
    @Override
    public IUserModel getUser() { return user; }
    @Override
    public boolean isAudioOn() { return audio_on; }
    @Override
    public boolean isVideoOn() { return video_on; }
    @Override
    public boolean isApplyAgreed() { return speak_state == 0; }
    @Override
    public String getSenderUserId() { return userId; }
}
