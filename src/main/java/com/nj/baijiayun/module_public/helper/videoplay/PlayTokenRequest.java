/*
 * Holds a play answer: room token entries, the wrappers they were made from, and the video info;
 * the two list getters never return null.
 */
package com.nj.baijiayun.module_public.helper.videoplay;

import com.nj.baijiayun.module_public.helper.videoplay.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The play-token answer: the room tokens to open.
 */
public class PlayTokenRequest {
    private List<BjyTokenData> tokenDataList;
    /** The one-to-one token wrappers the entries were made from, in the same order. */
    private List<OneToOneTokenWrapper> wrapperList;
    /** The lesson's video, for the embedded player (recorded lessons). */
    private VideoInfo videoInfo;

    public List<BjyTokenData> getTokenDataList() {
        // Created on first access, so an answer without the list reads as empty and callers can
        // add to the list returned.
        if (tokenDataList == null) {
            tokenDataList = new ArrayList<>();
        }
        return tokenDataList;
    }

    public List<OneToOneTokenWrapper> getWrapperList() {
        if (wrapperList == null) {
            wrapperList = new ArrayList<>();
        }
        return wrapperList;
    }

    /** The first room's token, or null when there is none. */
    public String getToken() {
        // Only the first entry's token, the same entry VideoPlayHelper.play opens.
        return getTokenDataList().isEmpty() ? null : getTokenDataList().get(0).getToken();
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
