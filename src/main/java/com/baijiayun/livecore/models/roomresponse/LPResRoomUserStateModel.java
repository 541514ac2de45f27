/*
 * A user's state as the room reports it, nested as user_state, then forbid_send_message, then a
 * duration. Gson leaves any level it doesn't find null.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomUserStateModel extends LPResRoomModel {
    @SerializedName("user_state")
    public UserState userState;
    public static class UserState {
    @SerializedName("forbid_send_message")
    public ForbidSendMessage forbidSendMessage;
    }
    public static class ForbidSendMessage {
    public long duration;
    }
}
