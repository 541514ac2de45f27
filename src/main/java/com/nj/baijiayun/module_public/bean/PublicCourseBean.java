/*
 * Holds one course row as read from a list answer. Everything is read-only except id, title and
 * courseType, which have setters so a row can also be built or changed in code. The three flags
 * hasBuy, joinSpell and hasCoupon mark the badges; absent flags read false and absent numbers read
 * 0.
 */
package com.nj.baijiayun.module_public.bean;

/**
 * A course in a list: what its row shows (cover, title, prices, sales, badges) and what a tap
 * opens (id, or playId for a public course).
 */
public class PublicCourseBean {
    private int id;
    /**
     * Used in place of id when a public course is tapped.
     */
    private int playId;
    private int courseType;
    private String title;
    private String cover;
    /**
     * Prices are kept as text exactly as the back-end sends them.
     */
    private String price;
    /**
     * The price shown struck through beside the current price.
     */
    private String underlinedPrice;
    private int salesNum;
    private boolean hasBuy;
    private boolean joinSpell;
    private boolean hasCoupon;

    public int getId() {
        return id;
    }

    public int getPlayId() {
        return playId;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getUnderlinedPrice() {
        return underlinedPrice;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public boolean isJoinSpell() {
        return joinSpell;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }
}
