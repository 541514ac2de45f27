/*
 * Read-only holder of a one-to-one room's sub type, token and room id; room_id stays 0 when
 * absent.
 */
package com.nj.baijiayun.module_public.helper.videoplay;

/**
 * A one-to-one lesson's room token as the back-end gives it: the room, its token and sub type.
 */
public class OneToOneTokenWrapper {
    private String sub_type;
    private String token;
    private long room_id;

    public String getSubType() {
        return sub_type;
    }

    public String getToken() {
        return token;
    }

    public long getRoom_id() {
        return room_id;
    }
}
