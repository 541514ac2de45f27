package com.facebook.react.modules.core;

/** Stand-in for React Native's DefaultHardwareBackBtnHandler: what runs when JS does not handle the back key. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
