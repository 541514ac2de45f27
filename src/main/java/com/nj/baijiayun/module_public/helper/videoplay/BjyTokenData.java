/*
 * One room to open from a play answer; isPlayback decides between the playback room and the live
 * class room.
 */
package com.nj.baijiayun.module_public.helper.videoplay;

/**
 * One room token of a play answer: live or playback ("type"), its sub type, room id, token and title.
 */
public class BjyTokenData {
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_PLAYBACK = "playback";

    private String type;
    private String sub_type;
    private long room_id;
    private String token;
    /** the lesson's title, the room's name */
    private String title;
    /** A recorded lesson's signal file, offset file and video (http URLs), its picture host and backup hosts. */
    private String signal_url;
    private String offset_url;
    private String video_url;
    private String pic_host;
    /**
     * ArrayList rather than List, since putStringArrayListExtra in VideoPlayHelper needs that
     * type.
     */
    private java.util.ArrayList<String> backup_pic_hosts;

    public boolean isPlayback() {
        // Any other type, null included, counts as live.
        return TYPE_PLAYBACK.equals(type);
    }

    public void setTypeLive() {
        // There is a setter for the live type only; a playback entry has to carry its type
        // already.
        type = TYPE_LIVE;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public long getRoom_id() {
        // 0 when the answer gave no room id.
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTitle() {
        return title;
    }

    public String getSignal_url() {
        return signal_url;
    }

    public String getOffset_url() {
        return offset_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getPic_host() {
        return pic_host;
    }

    public java.util.ArrayList<String> getBackup_pic_hosts() {
        return backup_pic_hosts;
    }
}
