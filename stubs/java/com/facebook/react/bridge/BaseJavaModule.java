package com.facebook.react.bridge;

import java.util.Map;

/** Stand-in for React Native's BaseJavaModule: a native module without constants unless it overrides getConstants. */
public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }
}
