/*
 * Read-only pair of a numeric course type and its display name; courseType is 0 when unset.
 */
package com.nj.baijiayun.module_main.bean;

/**
 * A course type offered by the app (its number and name).
 */
public class CourseTypeBean {
    private int courseType;
    private String name;

    public int getCourseType() {
        return courseType;
    }

    public String getName() {
        return name;
    }
}
