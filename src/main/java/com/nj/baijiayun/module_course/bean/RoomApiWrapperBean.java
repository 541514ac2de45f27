/*
 * Carries the parameters needed to open a course room: the chapter, course, course type and period
 * ids, a big or small class type, and whether the room is for download or playback. Every setter
 * returns this, so calls can be chained after create(). The type starts as TYPE_BIG, so a bean
 * stays a normal class unless setMinClass or setType(TYPE_SMALL) is called.
 */
package com.nj.baijiayun.module_course.bean;

public class RoomApiWrapperBean {
    public static final int TYPE_BIG = 1;
    public static final int TYPE_SMALL = 2;
    private int chapterId;
    private int courseId;
    private int courseType;
    private int type = TYPE_BIG;
    private int periodsId;
    private boolean isDownload;

    public static RoomApiWrapperBean create() {
        return new RoomApiWrapperBean();
    }

    public RoomApiWrapperBean setNormalClass() {
        this.type = TYPE_BIG;
        return this;
    }


    /**
     * Any int is accepted here, but only TYPE_SMALL makes isMinClass true, so a value such as 3 is
     * treated like a big class.
     */
    public RoomApiWrapperBean setType(int type) {
        this.type = type;
        return this;
    }

    public RoomApiWrapperBean setMinClass() {
        this.type = TYPE_SMALL;
        return this;
    }

    public RoomApiWrapperBean setDownload(boolean download) {
        isDownload = download;
        return this;
    }

    public RoomApiWrapperBean setChapterId(int chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public RoomApiWrapperBean setCourseId(int courseId) {
        this.courseId = courseId;
        return this;
    }

    public RoomApiWrapperBean setCourseType(int courseType) {
        this.courseType = courseType;
        return this;
    }

    public RoomApiWrapperBean setPeriodsId(int periodsId) {
        this.periodsId = periodsId;
        return this;
    }


    public boolean isMinClass() {
        return type == TYPE_SMALL;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getPeriodsId() {
        return periodsId;
    }

    /**
     * 不是下载，就是是播放
     */
    public boolean isPlay() {
        // This is always the inverse of isDownload, and the flag defaults to false, so a fresh
        // bean reports playback.
        return !isDownload;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public int getType() {
        return type;
    }
}
