/*
 * One subject carries debug-video strings: callers both emit and subscribe through the getter, and
 * onDestroy completes it, ending subscriptions so later emissions are dropped.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;

import io.reactivex.subjects.PublishSubject;

/** Debug commands of the room: the video-debug requests go out on a subject. */
public class LPDebugViewModel extends LPBaseViewModel {

    private final PublishSubject<String> publishSubjectOfDebugVideo = PublishSubject.create();

    public LPDebugViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return publishSubjectOfDebugVideo;
    }

    public void onDestroy() {
        publishSubjectOfDebugVideo.onComplete();
    }
}
