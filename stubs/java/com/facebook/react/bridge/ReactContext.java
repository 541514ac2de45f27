package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.JsRuntime;

import java.lang.reflect.Proxy;

/**
 * Stand-in for React Native's ReactContext. There is no JS engine: a JS module asked for with getJSModule
 * is a proxy that records every call (an event sent to JS) in {@link JsRuntime}, where a driver or test
 * reads them.
 */
public class ReactContext extends ContextWrapper {
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("toString") ? jsInterface.getSimpleName() : method.invoke(this, args);
                    }
                    JsRuntime.record(jsInterface.getSimpleName(), method.getName(), args);
                    return null;
                });
    }

    public boolean hasActiveCatalystInstance() {
        // Always true here; React Native reports whether a live catalyst instance exists.
        return true;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void onHostResume(ReactContext context, Activity activity) {
        // Only stores the activity, where React Native's instance method onHostResume also
        // notifies lifecycle listeners.
        context.setCurrentActivity(activity);
    }
}
