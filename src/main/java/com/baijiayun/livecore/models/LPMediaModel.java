/*
 * Gson model of one user's media stream signal: owner, ids, audio and video flags, keep-alive,
 * screen share, hand-up, link type and publish server. As an IMediaModel it derives the media id
 * and source type when the signal leaves them out, and it never reports extra streams. LPUserModel
 * extends it and overrides these rules.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class LPMediaModel implements IMediaModel {
    public LPUserModel user;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("class_id")
    public String classId;
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("keep_alive")
    public boolean keepAlive;
    @SerializedName("is_screen_share")
    public boolean isScreenShare;
    @SerializedName("is_hand_up")
    public boolean isHandUp;
    /**
     * No annotation here, so the field name itself is the JSON key link_type.
     */
    public int link_type;
    @SerializedName("publish_server")
    public String publishServer;
    @SerializedName("publish_index")
    public int publishIndex;
    /** where the stream comes from; MainCamera unless set */
    @SerializedName("media_source_type")
    public LPConstants.MediaSourceType mediaSourceType;
    /**
     * An explicit media_source_type wins; otherwise is_screen_share picks MainScreenShare, else
     * MainCamera.
     */
    public LPConstants.MediaSourceType getMediaSourceType() {
    if (mediaSourceType != null) return mediaSourceType;
    return isScreenShare ? LPConstants.MediaSourceType.MainScreenShare : LPConstants.MediaSourceType.MainCamera;
    }
    @Override
    public IUserModel getUser() { return user; }
    /**
     * Falls back from media_id to the embedded user's id, then to user_id; e.g. no media_id and a
     * user with id "7" gives "7".
     */
    @Override
    public String getMediaId() {
    if (mediaId != null) return mediaId;
    return user != null ? user.getUserId() : userId;
    }
    @Override
    public boolean isVideoOn() { return videoOn; }
    @Override
    public boolean isAudioOn() { return audioOn; }
    /**
     * Always false, matching the empty list getExtraStreams returns.
     */
    @Override
    public boolean hasExtraStreams() { return false; }
    @Override
    public boolean isHandUp() { return isHandUp; }
    @Override
    public List<? extends IMediaModel> getExtraStreams() { return Collections.emptyList(); }
    /**
     * Short form showing the derived media id and the audio and video flags.
     */
    @Override
    public String toString() { return "LPMediaModel{" + getMediaId() + ", a=" + audioOn + ", v=" + videoOn + "}"; }
}
