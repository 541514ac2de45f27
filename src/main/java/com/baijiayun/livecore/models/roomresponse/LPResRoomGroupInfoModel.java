/*
 * The room's groups, each with a numeric id, a name and a colour.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;

public class LPResRoomGroupInfoModel extends LPResRoomModel {
    public List<GroupItem> groups;
    public static class GroupItem {
    public int id;
    public String name;
    /** "#RRGGBB" */
    public String color;
    }
}
