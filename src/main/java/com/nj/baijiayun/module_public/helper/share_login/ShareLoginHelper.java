/*
 * Wraps the share SDK's authorize call: picks the platform from the ShareType, then turns the
 * SDK's completion or error into one LoginCallback.onResult.
 */
package com.nj.baijiayun.module_public.helper.share_login;

import com.nj.baijiayun.module_common.constant.ShareType;

import cn.jiguang.share.android.api.JShareInterface;

/**
 * Third-party sign-in through the share SDK: the callback gets the platform user's raw JSON, or
 * null and the SDK's message.
 */
public final class ShareLoginHelper {
    private static final ShareLoginHelper INSTANCE = new ShareLoginHelper();

    /** The outcome of a sign-in; info is null on failure. */
    public interface LoginCallback {
        void onResult(LoginInfo info, boolean success, String message);
    }

    /** The signed-in platform user. */
    public static final class LoginInfo {
        private final String originData;

        LoginInfo(String originData) {
            this.originData = originData;
        }

        public String getOriginData() {
            return originData;
        }
    }

    private ShareLoginHelper() {
    }

    public static ShareLoginHelper getInstance() {
        return INSTANCE;
    }

    public void login(ShareType type, LoginCallback callback) {
        // Only QQ maps to QQ; every other ShareType is sent to WECHAT.
        String platform = type == ShareType.QQ ? JShareInterface.QQ : JShareInterface.WECHAT;
        JShareInterface.authorize(platform, new JShareInterface.AuthListener() {
            @Override
            public void onComplete(String p, String originData) {
                // The SDK's originData is passed on unparsed with a null message; no thread switch
                // is made, so the callback runs on whatever thread the SDK calls back on.
                callback.onResult(new LoginInfo(originData), true, null);
            }

            @Override
            public void onError(String p, String message) {
                // Failure gives null info, false and the SDK's message.
                callback.onResult(null, false, message);
            }
        });
    }
}
