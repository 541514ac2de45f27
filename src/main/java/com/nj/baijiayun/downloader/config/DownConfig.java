/*
 * Holds the immutable download settings built by Builder: the application context, the storage
 * path, the user id and the custom domain. The constructor fills in defaults for an empty user id
 * or path.
 */
package com.nj.baijiayun.downloader.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Settings of the download manager: where files go, whose downloads they are, and the player's
 * domain.
 */
public class DownConfig {
    private final Context context;
    private final String path;
    private final String uid;
    private final String customDomain;

    private DownConfig(Builder builder) {
        context = builder.context;
        // A null or empty user id becomes "-1", so there is always a directory name for the user.
        uid = TextUtils.isEmpty(builder.uid) ? "-1" : builder.uid;
        customDomain = builder.customDomain;
        // No usable external directory: the app's own files directory.
        path = TextUtils.isEmpty(builder.path)
                ? new File(context.getFilesDir(), "FileDownload").getAbsolutePath() : builder.path;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public String getUid() {
        return uid;
    }

    public String getCustomDomain() {
        return customDomain;
    }

    public static class Builder {
        private final Context context;
        private String path;
        private String uid;
        private String customDomain;

        public Builder(Context context) {
            // Keeps the application context, not the caller's, since DownloadManager holds the
            // config in a static field for the app's lifetime.
            this.context = context.getApplicationContext();
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setCustomDomain(String customDomain) {
            this.customDomain = customDomain;
            return this;
        }

        public DownConfig build() {
            return new DownConfig(this);
        }
    }
}
