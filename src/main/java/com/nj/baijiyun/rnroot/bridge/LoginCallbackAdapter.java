/*
 * Converts login results into an "authorLogin" JS event whose payload is a JSON string with
 * callBackStatus "success" or "fail" plus a data field.
 */
package com.nj.baijiyun.rnroot.bridge;

import com.nj.baijiayun.rn_interface.services.ILoginService;
import com.nj.baijiyun.rnroot.ReactUtils;

import org.json.JSONObject;

class LoginCallbackAdapter implements ILoginService.LoginCallback {
    final BaseActionModule shopCarModuleB;

    LoginCallbackAdapter(BaseActionModule BaseActionModule) {
        shopCarModuleB = BaseActionModule;
    }

    @Override
    public void onLoginSuccess(String loginInfo) {

        // loginInfo is inserted unquoted, so it must already be JSON text; {"id":1} yields
        // {"callBackStatus":"success","data":{"id":1}}.
        String data = "{\"callBackStatus\":\"success\",\"data\":" + loginInfo + "}";

        ReactUtils.emitEvent("authorLogin", data);

    }

    @Override
    public void onLoginFail(String errorInfo) {

        // quote turns the error text into an escaped JSON string literal, so a plain message still
        // yields valid JSON.
        String data = "{\"callBackStatus\":\"fail\",\"data\":" + JSONObject.quote(errorInfo) + "}";

        ReactUtils.emitEvent("authorLogin", data);

    }
}
