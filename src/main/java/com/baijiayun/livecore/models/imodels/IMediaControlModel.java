/*
 * Answer to a media request: target user, audio and video flags, agreement, and the sender.
 */
package com.baijiayun.livecore.models.imodels;


public interface IMediaControlModel {
    IUserModel getUser();
    boolean isAudioOn();
    boolean isVideoOn();
    /** the teacher agreed to the raised hand */
    boolean isApplyAgreed();
    /** the user who sent the answer (the teacher, or the applicant cancelling) */
    String getSenderUserId();
}
