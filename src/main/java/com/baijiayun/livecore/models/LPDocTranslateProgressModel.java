/*
 * Transcoding progress of one file, named by fid, with an error type and, once finished, the
 * result size and picture.
 */
package com.baijiayun.livecore.models;


public class LPDocTranslateProgressModel {
    public String fid;
    /** percent; below 0 the transfer failed */
    public int progress;
    public int errorType;
    /** the size of the transcoded pages, once done */
    public int width;
    public int height;
    /** the picture of the transcoded pages, once done */
    public String url;
}
