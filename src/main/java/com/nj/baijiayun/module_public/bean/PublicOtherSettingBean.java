/*
 * Exposes the back-end's password-login switch, which is on only for the value 1, so 0 or a
 * missing key means off.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Other app settings from the back-end.
 */
public class PublicOtherSettingBean {
    @SerializedName("password_login")
    private int passwordLogin;

    public boolean isPasswordLoginOpen() {
        return passwordLogin == 1;
    }
}
