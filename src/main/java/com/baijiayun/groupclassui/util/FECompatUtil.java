package com.baijiayun.groupclassui.util;

/**
 * Media ids as the other clients (web, iOS) write them in player-view updates, and as this client
 * knows them. Here a main camera stream has the user's id and an extra stream "userId_index"; the
 * other clients may write the main camera as "userId_0".
 */
public class FECompatUtil {
    private static final String MAIN_CAMERA_SUFFIX = "_0";

    /** the media id of this client for an id sent by another client */
    public static String getMediaIdFromFEUserId(String id) {
        if (id != null && id.endsWith(MAIN_CAMERA_SUFFIX)) {
            return id.substring(0, id.length() - MAIN_CAMERA_SUFFIX.length());
        }
        return id;
    }

    /** the id other clients understand for a media id of this client */
    public static String getIOSMediaIdFromMediaId(String mediaId) {
        return mediaId;
    }
}
