package com.nj.baijiayun.module_public.provider;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nj.baijiayun.basic.bus.MessageBus;
import com.nj.baijiayun.basic.utils.ClickUtils;
import com.nj.baijiayun.module_public.helper.FastClickHelper;
import com.nj.baijiayun.module_public.model.TextHolder;

import java.util.Set;

@Interceptor(priority = 1, name = "route")
public class RouteInterceptor implements IInterceptor {

    // Joins the extras into "key=value" pairs separated by '&'
    private static String buildQueryString(Bundle bundle) {
        if (bundle == null) return "";
        Set<String> keys = bundle.keySet();
        if (keys.size() == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append("&")
                    .append(key)
                    .append("=")
                    .append(bundle.get(key));
        }
        // Drops the leading '&' added before the first pair.
        return sb.substring(1);
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // A rapid repeat navigation is dropped (interrupted, so the router does not wait for it).
        if (ClickUtils.isFastClick("router")) {
            callback.onInterrupt(null);
            return;
        }

        // The matched paths open React Native pages and interrupt the route; only learn_calendar
        // with isFromMain set and unmatched paths are passed on.
        switch (postcard.getPath()) {
            // 登录
            case "/public/login":
                FastClickHelper.openPage("Login", null);
                callback.onInterrupt(null);
                break;
            // 课程
            case "/course/my_course":
                FastClickHelper.openPage("MyCourse", null);
                callback.onInterrupt(null);
                break;
            case "/main/select_course":
                // A route given as an address carries its parameters in the address's query.
                FastClickHelper.openPage("SelectCourse", postcard.getUri() != null
                        ? postcard.getUri().getQuery() : buildQueryString(postcard.getExtras()));
                callback.onInterrupt(null);
                break;
            // 分销商品
            case "/distribution/goods":
                FastClickHelper.openPage("Distribution", null);
                callback.onInterrupt(null);
                break;
            case "/course/learn_calendar": {
                // Reads extras without a null check, so this path assumes the postcard always
                // carries a Bundle.
                if (postcard.getExtras().getBoolean("isFromMain", false)) {
                    callback.onContinue(postcard);
                } else {
                    // Outside the main screen the calendar is requested through the message bus
                    // instead of routing.
                    MessageBus.getInstance().post(new TextHolder("StudyCalendar"));
                    callback.onInterrupt(null);
                }
                break;
            }
            default:
                callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {

    }
}
