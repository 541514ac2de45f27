/*
 * Logs the result of push registration: the device token on success, or both failure strings on
 * failure. Nothing is stored.
 */
package com.nj.baijiayun.startup;

import com.nj.baijiayun.logger.core.AppLogger;
import com.umeng.message.IUmengRegisterCallback;

class UmengRegisterCallback implements IUmengRegisterCallback {
    @Override
    public void onSuccess(String deviceToken) {
        //注册成功会返回device token
        AppLogger.info("umengSdk 注册成功：deviceToken：-------->  " + deviceToken);
    }

    @Override
    public void onFailure(String s, String s1) {
        AppLogger.info("umengSdk 注册失败：-------->  " + "s:" + s + ",s1:" + s1);
    }
}
