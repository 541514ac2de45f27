/*
 * Award tally for one user, a name and a count, with constructors setting neither, only the count,
 * or both.
 */
package com.baijiayun.livecore.models;


public class LPAwardUserInfo {
    public String name;
    public int count;
    public LPAwardUserInfo() {
    }
    public LPAwardUserInfo(int count) {
    this.count = count;
    }
    public LPAwardUserInfo(String name, int count) {
    this.name = name;
    this.count = count;
    }
}
