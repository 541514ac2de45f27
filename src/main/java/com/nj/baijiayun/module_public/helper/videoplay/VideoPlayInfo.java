package com.nj.baijiayun.module_public.helper.videoplay;

/**
 * Read-only view of a course that is played or downloaded: its title, validity, type, id and cover.
 */
public interface VideoPlayInfo {
    String getTitle();

    int getValidEndTime();

    int getCourseType();

    String getCourseIdString();

    String getCoverUrl();
}
