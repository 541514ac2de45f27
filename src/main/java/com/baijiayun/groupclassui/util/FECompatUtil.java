/*
 * Converts media ids between Android's form and the web/iOS form, which always carries a stream
 * index.
 */
package com.baijiayun.groupclassui.util;

/**
 * Media ids as the other ends (web and iOS) spell them: they always carry the stream's index
 * ("userId_0" for the main camera), where Android leaves the main camera's index out ("userId").
 */
public class FECompatUtil {
    private static final String MAIN_CAMERA_SUFFIX = "_0";

    /** the web/iOS spelling of an Android media id */
    public static String getIOSMediaIdFromMediaId(String mediaId) {
        // Any underscore counts as an index already present. For example, "u1_2" is returned
        // unchanged, while "u1" becomes "u1_0".
        if (mediaId == null || mediaId.contains("_")) {
            return mediaId;
        }
        return mediaId + MAIN_CAMERA_SUFFIX;
    }

    /** the Android media id of a web/iOS stream id */
    public static String getMediaIdFromFEUserId(String feUserId) {
        // Only the main-camera suffix is stripped. "u1_0" becomes "u1", while "u1_1" keeps its
        // index because it names another stream.
        if (feUserId != null && feUserId.endsWith(MAIN_CAMERA_SUFFIX)) {
            return feUserId.substring(0, feUserId.length() - MAIN_CAMERA_SUFFIX.length());
        }
        return feUserId;
    }
}
