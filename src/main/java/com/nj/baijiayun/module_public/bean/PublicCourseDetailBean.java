/*
 * Holds a course's detail page. It extends the list row with validity, stock, collect, face-course
 * and discount data, and answers ICourseStudy from its own status and goToStudy fields. Validity
 * works through three exclusive tests on validType, and a type outside 1 to 3 (or a missing one,
 * 0) makes all three false. The collect and teacher fields have setters, so the page can update
 * this bean in place.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A course's detail page data: the list fields plus validity, sign-up, face-course and discount
 * information. Times are in seconds.
 */
public class PublicCourseDetailBean extends PublicCourseBean implements ICourseStudy {
    /** validType: 1 = long valid, 2 = a number of days after buying, 3 = until a fixed date. */
    private int validType;
    /** Days (validType 2) or the end date in seconds (validType 3). */
    private long validTime;
    /**
     * Read and written as an int, apart from validTime.
     */
    private int validEndTime;
    /**
     * Text of the days left, read through a getter that turns null into "".
     */
    private String validEndDays;
    private boolean needContinueBuy;
    private int totalPeriods;
    private int storeNum;
    private boolean showStore;
    private boolean collect;
    private int collectId;
    /**
     * Play start and end dates, in seconds like the other times.
     */
    private long startPlayDate;
    private long endPlayDate;
    private long faceCourseSignUpEndTime;
    private String address;
    private boolean showPriceDiscount;
    private String priceDiscount;
    private boolean noStock;
    private boolean faceCourseEnd;
    private int status;
    @SerializedName("goToStudy")
    private int goToStudy;
    private boolean buy;
    private int studyProgress;
    /**
     * Raw list; its element type is not fixed here.
     */
    private List teachers;

    public int getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(int validEndTime) {
        this.validEndTime = validEndTime;
    }

    public String getValidEndDays() {
        // Never returns null, so callers can show or join the text without checking. A missing
        // value gives "".
        return validEndDays == null ? "" : validEndDays;
    }

    public long getValidTime() {
        return validTime;
    }

    public boolean isNeedContinueBuy() {
        return needContinueBuy;
    }

    public boolean isValidLonger() {
        return validType == 1;
    }

    /**
     * For example, validType 2 with validTime 30 means valid for 30 days after buying.
     */
    public boolean isValidByDays() {
        return validType == 2;
    }

    /**
     * With validType 3, validTime holds the end date in seconds.
     */
    public boolean isValidByEndTime() {
        return validType == 3;
    }

    public int getTotalPeriods() {
        return totalPeriods;
    }

    public int getStoreNum() {
        return storeNum;
    }

    public boolean isShowStore() {
        return showStore;
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * Lets the page flip the collect state locally, together with setCollectId.
     */
    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public long getStartPlayDate() {
        return startPlayDate;
    }

    public long getEndPlayDate() {
        return endPlayDate;
    }

    public long getFaceCourseSignUpEndTime() {
        return faceCourseSignUpEndTime;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Reads the showPriceDiscount field; priceDiscount holds the text to show.
     */
    public boolean isShowPriceDisCount() {
        return showPriceDiscount;
    }

    public String getPriceDiscount() {
        return priceDiscount;
    }

    public boolean isNoStock() {
        return noStock;
    }

    public boolean isFaceCourseEnd() {
        return faceCourseEnd;
    }

    public boolean isBuy() {
        return buy;
    }

    public int getStudyProgress() {
        return studyProgress;
    }

    public List getTeachers() {
        return teachers;
    }

    public void setTeachers(List teachers) {
        this.teachers = teachers;
    }

    @Override
    public int courseStatus() {
        // Answers ICourseStudy from the status field, where 2 means taken off.
        return status;
    }

    @Override
    public int isGoToStudy() {
        return goToStudy;
    }
}
