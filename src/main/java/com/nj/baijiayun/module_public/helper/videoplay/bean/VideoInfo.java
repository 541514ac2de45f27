/*
 * Carries a video's token and video id, which have getters but no setters here, plus a course id
 * and a chapter id. setCourseInfo sets those two together, and both stay 0 until it is called.
 */
package com.nj.baijiayun.module_public.helper.videoplay.bean;

/**
 * A recorded lesson's video as the player takes it: its play token and video id.
 */
public class VideoInfo {
    private String token;
    private String video_id;
    private int courseId;
    private int chapterId;

    public String getToken() {
        return token;
    }

    public String getVideo_id() {
        return video_id;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setCourseInfo(int courseId, int chapterId) {
        this.courseId = courseId;
        this.chapterId = chapterId;
    }
}
