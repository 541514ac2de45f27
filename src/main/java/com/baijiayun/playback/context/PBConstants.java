package com.baijiayun.playback.context;

/**
 * All members are static. IS_STATIC_PPT_MODE is mutable, so one setting applies to every room in
 * the process.
 */
public class PBConstants {
    /**
     * Side of the square the scaled page image is fitted into.
     */
    public static final int STATIC_PPT_SIZE = 2000;

    /**
     * Forces static (image) course-ware even where animated PPT could be shown.
     */
    public static boolean IS_STATIC_PPT_MODE = false;

    public enum LPPPTShowWay {
        SHOW_COVERED, SHOW_FULL_SCREEN
    }

    public enum LPSpeakState {
        Free, Limit
    }

    public enum LPLinkType {
        TCP, UDP
    }
}
