package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

/**
 * Whiteboard shapes of the room: shapes drawn here go to the room, shapes from the room reach the
 * receiver listener.
 */
public class ShapeVM extends LPBaseViewModel {

    public interface LPShapeReceiverListener {
        void onShapeReceived(JsonObject shape);
    }

    private final Disposable disposable;

    public ShapeVM(LPSDKContext sdkContext, LPShapeReceiverListener listener) {
        super(sdkContext);
        disposable = sdkContext.getRoomServer().getObservableOfSignal("shape_add").subscribe(json -> {
            if (listener != null) listener.onShapeReceived(json);
        });
    }

    public void sendShape(JsonObject shape) {
        getLPSDKContext().getRoomServer().sendSignal("shape_add", shape);
    }

    public void destroy() {
        disposable.dispose();
    }
}
