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

    /** asks the room for all shapes of a page; they come back to the receiver listener */
    public void requestPageAllShape(String docId, int page) {
        JsonObject body = new JsonObject();
        body.addProperty("doc_id", docId);
        body.addProperty("page", page);
        getLPSDKContext().getRoomServer().sendSignal("shape_all_req", body);
    }

    /** erases the page's shapes (all of them, or those drawn under the tag) for the room */
    public void eraseShapes(String docId, int index, String tag) {
        JsonObject body = new JsonObject();
        body.addProperty("doc_id", docId);
        body.addProperty("page", index);
        body.addProperty("tag", tag);
        getLPSDKContext().getRoomServer().sendSignal("shape_del", body);
    }

    public void destroy() {
        disposable.dispose();
    }
}
