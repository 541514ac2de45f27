/*
 * Chat-server requests to forbid chat, either for one user by another or for a whole group, each
 * in a given room.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPUserModel;

/**
 * Client of the live room's chat server.
 */
public interface ChatServer {
    void requestForbidChat(long roomId, LPUserModel from, LPUserModel to, long duration);
    void requestForbidAll(long roomId, LPUserModel from, int groupId, int duration);
}
