/*
 * Plain holder with public, mutable fields; the two-argument constructor leaves awardCount at 0,
 * and the three-argument one calls it before it sets the count.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * An award for a user: the count, and the screen point the award animation ends at.
 */
public class NotifyAwardModel {
    public IUserModel userModel;
    public int awardCount;
    /**
     * Kept as the array passed in, not copied, so later changes to that array show here.
     */
    public int[] endPointLocation;

    public NotifyAwardModel(IUserModel userModel, int[] endPointLocation) {
        this.userModel = userModel;
        this.endPointLocation = endPointLocation;
    }

    public NotifyAwardModel(IUserModel userModel, int awardCount, int[] endPointLocation) {
        this(userModel, endPointLocation);
        this.awardCount = awardCount;
    }
}
