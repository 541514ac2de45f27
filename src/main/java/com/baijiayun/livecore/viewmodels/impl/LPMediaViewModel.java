/*
 * Reads media-state publishes from the room server and sends the current user's own state.
 * Publishes without a user are dropped before any subscriber sees them, and the mixed-stream view
 * keeps only user id "-1". onMediaStateChanged reads the recorder at the moment of the call, so it
 * must follow a track change to report it. The online user view model turns these publishes into
 * seat events.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.Observable;

/**
 * Media states of the room: every user's published audio/video state, and the current user's own
 * state sent to the room each time a track is attached or detached.
 */
public class LPMediaViewModel extends LPBaseViewModel {

    public LPMediaViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    /** media states published in the room (the current user's included) */
    public Observable<LPMediaModel> getObservableOfMediaPublish() {
        return getLPSDKContext().getRoomServer().getObservableOfMediaPublish()
                .filter(model -> model.user != null);
    }

    /** the mixed stream's state (the synthetic presenter "-1") */
    public Observable<LPMediaModel> getObservableOfMixModeMedia() {
        return getObservableOfMediaPublish().filter(model -> model.user != null && "-1".equals(model.user.userId));
    }

    /** sends the current user's audio/video state to the room */
    public void onMediaStateChanged(boolean keepAlive) {
        // With no AV manager or no recorder, the state sent is audio off, video off, publish index
        // 0.
        LPRecorder recorder = getLPSDKContext().getAVManager() == null ? null : getLPSDKContext().getAVManager().getRecorder();
        LPMediaModel model = new LPMediaModel();
        LPUserModel user = LPUserModel.newLPUserModel(getLPSDKContext().getCurrentUser());
        model.user = user;
        model.userId = user.userId;
        model.mediaId = user.userId;
        model.audioOn = recorder != null && recorder.isAudioAttached();
        model.videoOn = recorder != null && recorder.isVideoAttached();
        // True keeps the user on a seat even with both tracks off; the online user view model
        // counts keepAlive as seated.
        model.keepAlive = keepAlive;
        model.publishIndex = recorder == null ? 0 : recorder.getPublishIndex();
        getLPSDKContext().getRoomServer().requestMediaPublish(model);
    }
}
