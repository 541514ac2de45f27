/*
 * Reads a channel header and answers which of the five channel kinds it is. Each kind test
 * compares its constant against channelType, so a null or unknown kind makes every test false and
 * never throws. The recommend flag counts as set only for exactly 1. A caller typically tests the
 * kind first and then reads courseType or recommendId to fetch the channel's items.
 */
package com.nj.baijiayun.module_main.bean.wx;

/**
 * Header of a home-page channel: its kind ("channelType"), the course type it lists, the recommend
 * list it shows (recommendId, isRecommend 1 = the channel is a recommend list) and its title.
 */
public class ChannelInfoBean {
    public static final String TYPE_COURSE = "course";
    public static final String TYPE_PUBLIC_OPEN_COURSE = "open_course";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_TEACHER = "teacher";

    private String channelType;
    private int courseType;
    private int recommendId;
    private int isRecommend;
    private String title;

    public boolean isCourseType() {
        return TYPE_COURSE.equals(channelType);
    }

    public boolean isPublicOpenCourse() {
        return TYPE_PUBLIC_OPEN_COURSE.equals(channelType);
    }

    public boolean isBookType() {
        return TYPE_BOOK.equals(channelType);
    }

    public boolean isNewsType() {
        return TYPE_NEWS.equals(channelType);
    }

    public boolean isTeacherType() {
        return TYPE_TEACHER.equals(channelType);
    }

    /**
     * Only 1 counts as a recommend list; 0, 2 or a missing field (0) all give false.
     */
    public boolean isRecommend() {
        return isRecommend == 1;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getRecommendId() {
        return recommendId;
    }

    public String getTitle() {
        return title;
    }
}
