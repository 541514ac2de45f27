/*
 * Plain Gson bean with read-only getters; its prices stay as strings, exactly as they arrive.
 */
package com.nj.baijiayun.module_course.bean.wx;

/**
 * A course's group buy: its price, the group size, how many joined and its end (seconds).
 */
public class AssembleCourseBean {
    private int id;
    private int joinNum;
    private int userNum;
    /**
     * In seconds, so multiply by 1000 before feeding a millisecond timer.
     */
    private long endTime;
    private String spellPrice;
    private String price;
    /**
     * Read through needShowAssembleGroup() rather than a get or is getter.
     */
    private boolean showGroup;

    public int getId() {
        return id;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSpellPrice() {
        return spellPrice;
    }

    public String getPrice() {
        return price;
    }

    /** Whether the groups one may join are listed. */
    public boolean needShowAssembleGroup() {
        return showGroup;
    }
}
