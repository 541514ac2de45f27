/*
 * Stores the context given at construction in a final field; subclasses reach the room server,
 * current user and sibling view models only through getLPSDKContext.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;

/** Base of the room's view models: they reach the room through the context. */
public class LPBaseViewModel {

    private final LPSDKContext sdkContext;

    public LPBaseViewModel(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public LPSDKContext getLPSDKContext() {
        return sdkContext;
    }
}
