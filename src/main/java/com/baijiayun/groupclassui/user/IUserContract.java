/*
 * Gives a user-list row a way back to the list that owns it, so the row holds no room logic of its
 * own. The list supplies the context and carries out the row's seat, chat and kick requests.
 */
package com.baijiayun.groupclassui.user;

import android.content.Context;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * The actions a row of the user list asks of its list.
 */
public interface IUserContract {
    Context getContext();

    void upOrDownSeatContainer(IUserModel user, boolean up);

    void forbidChat(IUserModel user);

    void unForbidChat(IUserModel user);

    void kickUserOut(String userId, String name);
}
