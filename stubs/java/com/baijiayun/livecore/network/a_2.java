// Stand-in for the live room's chat-server client (not served).
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPUserModel;

/**
 * Stand-in for the live room's chat-server client (the server is not served). The forbid requests
 * are also sent through the room server, which hands them to the room; here they are only kept.
 */
public class a_2 implements ChatServer {

    private boolean connected = true;
    private long lastForbidDuration;

    @Override
    public void requestForbidChat(long roomId, LPUserModel from, LPUserModel to, long duration) {
        lastForbidDuration = duration;
    }

    @Override
    public void requestForbidAll(long roomId, LPUserModel from, int groupId, int duration) {
        lastForbidDuration = duration;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
