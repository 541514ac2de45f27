package com.facebook.react.bridge;

/** Stand-in for React Native's ReactContextBaseJavaModule: a native module that keeps its React context. */
public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule() {
        this(null);
    }

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        // Returns null after the no-argument constructor, where React Native throws.
        return reactApplicationContext;
    }
}
