/*
 * A screenshot tied to a user id and a path, with plain accessors.
 */
package com.baijiayun.livecore.models;


public class LPVideoScreenshot {
    private String userId;
    private String path;
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
