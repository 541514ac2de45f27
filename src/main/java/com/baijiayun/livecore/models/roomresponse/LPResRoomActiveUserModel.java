/*
 * An active user as the room reports it, serving both as a user and as that user's media stream.
 * Further streams arrive in ext_media as nested entries of the same type. getMediaModel flattens
 * one entry into an LPMediaModel, and relies on the fallbacks in getUser, getMediaId and
 * getMediaSourceType so that missing fields still give a complete model.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class LPResRoomActiveUserModel extends LPUserModel implements IMediaModel {
    @SerializedName("is_mixed_stream")
    public boolean isMixedStream;
    @SerializedName("is_presenter_quit")
    public boolean isPresenterQuit;
    @SerializedName("ext_media")
    public List<LPResRoomActiveUserModel> extMedia;
    /**
     * Transient, so it is never read from the JSON; once set, getUser returns it instead of this
     * object.
     */
    private transient LPUserModel user;
    public LPMediaModel getMediaModel() {
    LPMediaModel model = new LPMediaModel();
    // getUser returns this when no user was set, and this is an LPUserModel, so the cast holds
    // either way.
    model.user = (LPUserModel) getUser();
    model.userId = userId;
    model.mediaId = getMediaId();
    model.audioOn = audioOn;
    model.videoOn = videoOn;
    model.mediaSourceType = getMediaSourceType();
    // Both kinds of screen share set the flag; a null source type reads as MainCamera, so the flag
    // is then false.
    model.isScreenShare = model.mediaSourceType == LPConstants.MediaSourceType.MainScreenShare
            || model.mediaSourceType == LPConstants.MediaSourceType.ExtScreenShare;
    return model;
    }
    public LPConstants.MediaSourceType getMediaSourceType() {
    return mediaSourceType == null ? LPConstants.MediaSourceType.MainCamera : mediaSourceType;
    }
    @Override
    public boolean hasExtraStreams() { return extMedia != null && !extMedia.isEmpty(); }
    @Override
    public List<LPResRoomActiveUserModel> getExtraStreams() {
    // Creates and keeps the list on the first call so callers may add to it; hasExtraStreams stays
    // false until it has entries.
    if (extMedia == null) extMedia = new ArrayList<>();
    return extMedia;
    }
    @Override
    public IUserModel getUser() { return user != null ? user : this; }
    public void setUser(LPUserModel user) { this.user = user; }
    /**
     * A missing media id falls back to the user id, so a user's main stream is addressed by the
     * user's id.
     */
    @Override
    public String getMediaId() { return mediaId != null ? mediaId : userId; }
    @Override
    public boolean isVideoOn() { return videoOn; }
    @Override
    public boolean isHandUp() { return isHandUp; }
    @Override
    public boolean isAudioOn() { return audioOn; }
}
