package com.facebook.react.bridge;

/** Stand-in for React Native's JavaScriptModule: marker of the interfaces native code calls JS through. */
public interface JavaScriptModule {
}
