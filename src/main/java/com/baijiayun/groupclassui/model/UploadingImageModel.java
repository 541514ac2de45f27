/*
 * Describes one image queued for upload. Url, name and file extension are fixed at construction,
 * and only the status changes.
 */
package com.baijiayun.groupclassui.model;

/**
 * An image waiting for or in upload (its local path as url); status 1 = failed.
 */
public class UploadingImageModel {
    private final String url;
    private final String name;
    private final String fext;
    /**
     * Starts at 0 and changes only through setStatus, where 1 marks a failed upload.
     */
    private int status;

    public UploadingImageModel(String url, String name, String fext) {
        this.url = url;
        this.name = name;
        this.fext = fext;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getFext() {
        return fext;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
