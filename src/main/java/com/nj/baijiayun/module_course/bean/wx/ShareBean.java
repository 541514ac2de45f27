/*
 * Holds what sharing a course sends. The detail screen passes on the title, text and link, joining
 * text and link into one message for the system share sheet.
 */
package com.nj.baijiayun.module_course.bean.wx;

/**
 * What sharing a course sends: title, text, picture and link.
 */
public class ShareBean {
    private String title;
    private String content;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
