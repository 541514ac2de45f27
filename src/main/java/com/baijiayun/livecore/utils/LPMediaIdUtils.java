/*
 * Derives the extra-stream media id from a user id by appending an underscore and index 1.
 */
package com.baijiayun.livecore.utils;

/**
 * Media ids: a user's main camera stream has the user's id; an extra stream (screen share, media
 * file) of that user has "userId_index" with the stream's publish index.
 */
public class LPMediaIdUtils {

    public static final int EXTRA_STREAM_INDEX = 1;

    /** the media id of the extra stream of the user (the id may already carry its index) */
    public static String transferMediaId(String userIdOfExtraStream) {
        if (userIdOfExtraStream == null) return null;
        // Any id with an underscore is taken as already indexed: "42" becomes "42_1", while "42_1"
        // or "a_b" is returned as it is.
        if (userIdOfExtraStream.contains("_")) return userIdOfExtraStream;
        return userIdOfExtraStream + "_" + EXTRA_STREAM_INDEX;
    }
}
