/*
 * Read-only Gson bean for a forming group: id identifies the group, and lackNum is the number of
 * places still open.
 */
package com.nj.baijiayun.module_course.bean.wx;

/**
 * A group that is being formed: its leader and how many places are left.
 */
public class AssembleJoinBean {
    private int id;
    private String nickname;
    private int lackNum;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLackNum() {
        return lackNum;
    }
}
