/*
 * Signal that this login clashed with another; end_type is exposed as getConflictEndType through
 * ILoginConflictModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomLoginConflictModel extends LPResRoomModel implements ILoginConflictModel {
    @SerializedName("end_type")
    public String endType;
    @Override
    public String getConflictEndType() { return endType; }
}
