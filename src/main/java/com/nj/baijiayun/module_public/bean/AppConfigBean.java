/*
 * Holds the start-path part of the app configuration. The JSON keys message_badge and
 * course_name_map map to Java names through SerializedName, and domain keeps its own name. An
 * absent badge flag reads false, and an absent map stays null, so the getter can return null.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The app's configuration from the back-end (start-path part).
 */
public class AppConfigBean {
    private String domain;
    @SerializedName("message_badge")
    private boolean messageBadge;
    /** The course type names the school uses, by type code ("1" → "一对一"); may be absent. */
    @SerializedName("course_name_map")
    private HashMap<String, String> courseNameMap;

    public String getDomain() {
        return domain;
    }

    public HashMap<String, String> getCourseNameMap() {
        return courseNameMap;
    }

    public boolean isMessageBadge() {
        return messageBadge;
    }
}
