/*
 * Names a course and gives it equality by id alone, so tasks can be grouped by course.
 */
package com.nj.baijiayun.downloader.realmbean;

/**
 * The course a download belongs to. Two instances of one course id are equal, so tasks can be
 * grouped by course.
 */
public class DownloadCourse {
    private String courseId;
    private String name;

    public DownloadCourse() {
    }

    public DownloadCourse(String courseId, String name) {
        this.courseId = courseId;
        this.name = name;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadCourse)) return false;
        String other = ((DownloadCourse) o).courseId;
        return courseId == null ? other == null : courseId.equals(other);
    }

    @Override
    public int hashCode() {
        return courseId == null ? 0 : courseId.hashCode();
    }
}
