/*
 * Snippet pull request for an id, with count, cursor and active users.
 */
package com.baijiayun.livecore.models;


public class LPSnippetPullReqModel {
    public String id;
    public int count;
    public String cursor;
    public String[] activedUser;
    public LPSnippetPullReqModel(String id) {
    this.id = id;
    }
}
