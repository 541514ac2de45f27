// Stand-in for the RTC media engine's error value (not served).
package com.baijiayun.bjyrtcengine.Defines;

/**
 * Stand-in for the RTC media engine's error value (the engine is not served): a code and its text.
 */
public class BJYRtcErrors {

    private final int errCode;
    private final String errDescription;

    public BJYRtcErrors(int errCode, String errDescription) {
        this.errCode = errCode;
        this.errDescription = errDescription;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }

    @Override
    public String toString() {
        return "BJYRtcErrors{" + errCode + ", " + errDescription + "}";
    }
}
