/*
 * Keeps a process-wide count of failed logins under the class lock; needCaptcha turns true once
 * the count reaches three.
 */
package com.nj.baijiayun.module_public.helper;

/**
 * Counts failed logins in this run; from the third failure on, a login needs a picture captcha.
 */
public final class LoginStateHelper {
    /** Failed logins after which a captcha is required. */
    public static final int CAPTCHA_AFTER_FAILS = 3;
    private static int failCount;

    private LoginStateHelper() {
    }

    public static synchronized boolean needCaptcha() {
        // After two failures this is false and after the third it is true, until clearFailCount
        // sets the count back to 0.
        return failCount >= CAPTCHA_AFTER_FAILS;
    }

    public static synchronized void addFailCount() {
        failCount++;
    }

    public static synchronized void clearFailCount() {
        failCount = 0;
    }
}
