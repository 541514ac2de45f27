/*
 * Holds extra display data for a downloaded course: its type code, a small-class flag, a display
 * tag and an end time. The two-argument constructor derives the tag from the type and the flag,
 * and the setters can overwrite any field afterwards.
 */
package com.nj.baijiayun.module_public.bean;

import com.nj.baijiayun.module_public.config.CourseTypes;

public class DownloadExtraInfoBean {
    int courseType;
    boolean isSmallClass;
    private String showTag;

    private int validEndTime;

    public DownloadExtraInfoBean() {}

    public int getCourseType() {
        return courseType;
    }

    public String getShowTag() {
        // A tag that was never set reads as an empty string, so callers need no null check.
        return showTag == null ? "" : showTag;
    }

    public int getValidEndTime() {
        return validEndTime;
    }

    public boolean isSmallClass() {
        return isSmallClass;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setShowTag(String showTag) {
        this.showTag = showTag;
    }

    public void setSmallClass(boolean smallClass) {
        isSmallClass = smallClass;
    }

    public void setValidEndTime(int validEndTime) {
        this.validEndTime = validEndTime;
    }

    public DownloadExtraInfoBean(int courseType, boolean isSmallClass) {
        this.courseType = courseType;
        this.isSmallClass = isSmallClass;
        // Only type 16 gets a tag here: (16, true) sets "[小教室]" and (16, false) sets "[大教室]",
        // while (5, true) leaves it null.
        if (CourseTypes.isCourseType16(courseType)){
            showTag =  isSmallClass ? "[小教室]" : "[大教室]";
        }
    }
}
