/*
 * Parcelable holder of the three strings a share needs, so it can travel inside an Intent; the
 * fields are final and set only in the constructors.
 */
package com.nj.baijiayun.module_public.helper.share_login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared: a title, a short abstract and the page's link (passed to the share-as-image
 * screen as "shareInfo").
 */
public class ShareInfo implements Parcelable {
    private final String title;
    private final String abstractText;
    private final String url;

    public ShareInfo(String title, String abstractText, String url) {
        this.title = title;
        this.abstractText = abstractText;
        this.url = url;
    }

    /**
     * Reads in the order writeToParcel writes (title, abstract, url); changing one order without
     * the other mixes the values up.
     */
    protected ShareInfo(Parcel in) {
        title = in.readString();
        abstractText = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getAbstract() {
        return abstractText;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(abstractText);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a ShareInfo from a parcel, one
     * object or an array.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
