/*
 * build() only copies the builder's settings into static fields, preferring the application
 * context.
 */
package com.baijiayun;

import android.content.Context;

/**
 * Stand-in for the video player SDK's set-up entry (BJYPlayerSDK): keeps the settings the app
 * gives at start-up.
 */
public class BJYPlayerSDK {
    public static Context context;
    public static String CUSTOM_DOMAIN;
    public static boolean ENCRYPT;

    public static class Builder {
        private final Context context;
        private String customDomain;
        private boolean encrypt;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCustomDomain(String customDomain) {
            this.customDomain = customDomain;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public void build() {
            BJYPlayerSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            CUSTOM_DOMAIN = customDomain;
            ENCRYPT = encrypt;
        }
    }
}
