// Stand-in for the video player SDK's record of a downloaded video (the SDK is not served): the
// video's id and the local file it was saved to.
package com.baijiayun.download;

public class DownloadModel {
    public final String videoId;
    public final String targetFilePath;

    public DownloadModel(String videoId, String targetFilePath) {
        this.videoId = videoId;
        this.targetFilePath = targetFilePath;
    }
}
