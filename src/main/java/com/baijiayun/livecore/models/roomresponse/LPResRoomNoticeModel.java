/*
 * A room announcement: its text, a link and a sticky flag; IAnnouncementModel exposes the text and
 * the link, but isSticky has no accessor there.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomNoticeModel extends LPResRoomModel implements IAnnouncementModel {
    public String content;
    public String link;
    @SerializedName("is_sticky")
    public boolean isSticky;
    @Override
    public String getContent() { return content; }
    @Override
    public String getLink() { return link; }
}
