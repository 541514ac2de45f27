/*
 * Contract of the online-user view model. It gives indexed and by-id lookup of online users, the
 * active users, and the groups. Rx streams report list changes and users added to, denied from or
 * removed from the active list. loadMoreUser asks for more of the user list.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public interface OnlineUserVM {
    int getUserCount();
    /**
     * position indexes the online users counted by getUserCount.
     */
    IUserModel getUser(int position);
    IUserModel getUserById(String userId);
    List<IUserModel> getActiveUserList();
    boolean isActiveUser(IUserModel user);
    List<LPGroupItem> getGroupList();
    Map<Integer, LPGroupItem> getGroupMap();
    Observable<List<IUserModel>> getObservableOfOnlineUser();
    Observable<List<LPGroupItem>> getObservableOfOnGroupItem();
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd();
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny();
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove();
    void loadMoreUser();
    /** invites the user on stage */
    void requestAddActiveUser(IUserModel user);
}
