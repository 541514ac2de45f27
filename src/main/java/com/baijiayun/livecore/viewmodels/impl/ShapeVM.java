/*
 * Relays whiteboard shapes between this client and the room server. The constructor subscribes
 * once to four shape signals and forwards each JSON payload unchanged to the listener. The other
 * methods send shapes, page requests and erasures as signals. destroy drops the subscriptions,
 * after which received shapes stop arriving while sending still works.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Whiteboard shapes of the room: shapes drawn here go to the room, shapes from the room reach the
 * receiver listener.
 */
public class ShapeVM extends LPBaseViewModel {

    public interface LPShapeReceiverListener {
        void onShapeReceived(JsonObject shape);
    }

    /**
     * Holds the four signal subscriptions made in the constructor; disposing it ends all of them
     * at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ShapeVM(LPSDKContext sdkContext, LPShapeReceiverListener listener) {
        super(sdkContext);
        // added, changed and erased shapes, and the answer to a page's request
        for (String type : new String[]{"shape_add", "shape_update", "shape_del", "shape_all_res"}) {
            disposables.add(sdkContext.getRoomServer().getObservableOfSignal(type).subscribe(json -> {
                // A null listener is allowed: the subscriptions still exist, but their payloads
                // are dropped.
                if (listener != null) listener.onShapeReceived(json);
            }));
        }
    }

    public void sendShape(JsonObject shape) {
        // The shape JSON is sent as given; no fields are added or checked.
        getLPSDKContext().getRoomServer().sendSignal("shape_add", shape);
    }

    public void updateShape(JsonObject shape) {
        getLPSDKContext().getRoomServer().sendSignal("shape_update", shape);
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
        disposables.dispose();
    }
}
