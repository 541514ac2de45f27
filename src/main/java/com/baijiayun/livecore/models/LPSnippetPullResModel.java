/*
 * Snippet state: id, activity, timing, teacher publish flag, and the users who submitted or took
 * part.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;
import java.util.ArrayList;
import java.util.List;

public class LPSnippetPullResModel {
    /**
     * The id and both user lists start empty rather than null.
     */
    public String id = "";
    public boolean isActive;
    public long duration;
    /** epoch seconds */
    public long timeStart;
    public List<IUserModel> userSubmittedList = new ArrayList<>();
    public List<IUserModel> userParticipatedList = new ArrayList<>();
    public boolean isTeacherInPublishStatus;
}
