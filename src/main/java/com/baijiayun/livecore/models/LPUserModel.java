/*
 * Gson model of a room user: identity, role, group, end type, online state, device states, chat
 * ban and camera cover. It extends LPMediaModel so it can serve as an IMediaModel, but as one it
 * always reports no audio or video, MainCamera, and no hand-up or extra streams. newLPUserModel
 * builds fresh copies.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class LPUserModel extends LPMediaModel implements IUserModel {
    /**
     * Hides the inherited userId: this one reads key id and the inherited one user_id, and the
     * getters, equals and hashCode here use only this one.
     */
    @SerializedName("id")
    public String userId;
    public String number;
    public String name;
    public String avatar;
    /**
     * The Student, Android and Online defaults stay when their keys are absent from parsed JSON.
     */
    public LPConstants.LPUserType type = LPConstants.LPUserType.Student;
    @SerializedName("group")
    public int groupId;
    @SerializedName("end_type")
    public LPConstants.LPEndType endType = LPConstants.LPEndType.Android;
    public LPConstants.LPUserState status = LPConstants.LPUserState.Online;
    /** state of the user's camera / microphone device, LPConstants.MediaState codes */
    @SerializedName("video_state")
    public int videoState;
    @SerializedName("audio_state")
    public int audioState;
    @SerializedName("is_forbid_chat")
    public boolean isForbidChat;
    @SerializedName("camera_cover")
    public String cameraCover;
    public LPUserModel() {
    }
    public LPUserModel(String userId) {
    this.userId = userId;
    }
    /**
     * Null gives null; an LPUserModel goes through copy and also keeps status, device states, chat
     * ban and camera cover; any other IUserModel carries only its seven getters' values, with the
     * rest left at defaults.
     */
    public static LPUserModel newLPUserModel(IUserModel user) {
    if (user == null) return null;
    if (user instanceof LPUserModel) return copy((LPUserModel) user);
    LPUserModel model = new LPUserModel(user.getUserId());
    model.number = user.getNumber();
    model.name = user.getName();
    model.avatar = user.getAvatar();
    model.type = user.getType();
    model.groupId = user.getGroup();
    model.endType = user.getEndType();
    return model;
    }
    /**
     * Copies only the fields declared here; inherited media fields such as audioOn or mediaId stay
     * at their defaults in the new object.
     */
    private static LPUserModel copy(LPUserModel user) {
    LPUserModel model = new LPUserModel(user.userId);
    model.number = user.number;
    model.name = user.name;
    model.avatar = user.avatar;
    model.type = user.type;
    model.groupId = user.groupId;
    model.endType = user.endType;
    model.status = user.status;
    model.videoState = user.videoState;
    model.audioState = user.audioState;
    model.isForbidChat = user.isForbidChat;
    model.cameraCover = user.cameraCover;
    return model;
    }
    @Override
    public String getUserId() { return userId; }
    @Override
    public String getNumber() { return number; }
    @Override
    public String getName() { return name; }
    @Override
    public String getAvatar() { return avatar; }
    @Override
    public LPConstants.LPUserType getType() { return type; }
    @Override
    public int getGroup() { return groupId; }
    @Override
    public LPConstants.LPEndType getEndType() { return endType; }
    @Override
    public IUserModel getUser() { return this; }
    /**
     * Overrides the media-model rule: the media id is always the user id, never media_id.
     */
    @Override
    public String getMediaId() { return userId; }
    @Override
    public boolean isVideoOn() { return false; }
    @Override
    public boolean isAudioOn() { return false; }
    @Override
    public boolean hasExtraStreams() { return false; }
    @Override
    public LPConstants.MediaSourceType getMediaSourceType() { return LPConstants.MediaSourceType.MainCamera; }
    @Override
    public boolean isHandUp() { return false; }
    /** the user's identity */
    public IUserModel getUserInfo() { return this; }
    @Override
    public List<? extends IMediaModel> getExtraStreams() { return Collections.emptyList(); }
    /**
     * Matches on userId; only when both ids are null does it compare numbers, e.g. null ids with
     * numbers "12" and "12" are equal, while null ids and a null number never match another
     * object.
     */
    @Override
    public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LPUserModel)) return false;
    LPUserModel other = (LPUserModel) o;
    return userId != null ? userId.equals(other.userId) : other.userId == null && number != null && number.equals(other.number);
    }
    /**
     * Users matched by number alone have null ids and hash to 0 together, which keeps hashing
     * consistent with equals.
     */
    @Override
    public int hashCode() { return userId != null ? userId.hashCode() : 0; }
    @Override
    public String toString() { return "LPUserModel{" + userId + "," + number + "," + name + "," + type + "}"; }
}
