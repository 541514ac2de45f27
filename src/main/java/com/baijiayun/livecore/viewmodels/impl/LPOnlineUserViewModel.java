/*
 * Keeps an insertion-ordered map of online users by id, fed by the room server's user-in and
 * user-out streams, and after every change publishes a full copy to a behavior subject. It also
 * tracks who holds a seat from media publishes and the room's active-user list, emitting add or
 * remove events only when a user's seat status flips, and builds group lists from group_info
 * signals. start() must be called once before anything flows and seeds the map with the current
 * user; onDestroy disposes every subscription. The map is guarded by synchronizing on itself
 * because signals may arrive on different threads.
 */
package com.baijiayun.livecore.viewmodels.impl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Users in the room, kept from the user-in / user-out signals, and the users on stage.
 */
public class LPOnlineUserViewModel extends LPBaseViewModel implements OnlineUserVM {

    /**
     * Insertion order is what getUser(position) indexes; a user-in for an id already present
     * replaces the model but keeps its original position.
     */
    private final Map<String, IUserModel> users = new LinkedHashMap<>();
    /**
     * Keyed by group id and rebuilt from scratch on each group_info signal.
     */
    private final Map<Integer, LPGroupItem> groups = new ConcurrentHashMap<>();
    private final BehaviorSubject<List<IUserModel>> onlineUsers = BehaviorSubject.create();
    private final PublishSubject<List<LPGroupItem>> groupItem = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> activeUserAdd = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> activeUserAddDeny = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> activeUserRemove = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** ids of the users on a seat, as the room's active list and media publishes tell */
    private final Set<String> seated = ConcurrentHashMap.newKeySet();

    public LPOnlineUserViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    /** starts following the room's users, the current user first */
    public void start() {
        synchronized (users) {
            users.put(getLPSDKContext().getCurrentUser().getUserId(), getLPSDKContext().getCurrentUser());
        }
        publish();
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfUserIn().subscribe(in -> {
            // A user-in without a user is ignored and triggers no publish.
            if (in.getUser() == null) return;
            synchronized (users) {
                users.put(in.getUser().getUserId(), in.getUser());
            }
            publish();
        }));
        // Removed on the main thread, after the global view model (subscribed earlier) has
        // published the leave, so its listeners can still look up who left.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfUserOut().observeOn(AndroidSchedulers.mainThread()).subscribe(out -> {
            synchronized (users) {
                users.remove(out.getSenderUserId());
            }
            // Cleared here so the user's next seated publish after rejoining emits an add again.
            seated.remove(out.getSenderUserId());
            publish();
        }));
        // a user is added or removed as active only when the publish changes whether it is on a seat
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfMediaPublish().subscribe(media -> {
            if (media.user == null) return;
            LPResRoomUserInModel model = new LPResRoomUserInModel();
            model.user = media.user;
            // Seated when audio, video or keepAlive is on. Example: video on emits an add; a later
            // audio and video publish finds the id present and emits nothing; all off then emits a
            // remove.
            if (media.audioOn || media.videoOn || media.keepAlive) {
                if (seated.add(media.user.getUserId())) activeUserAdd.onNext(model);
            } else if (seated.remove(media.user.getUserId())) {
                activeUserRemove.onNext(model);
            }
        }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfUserActive().subscribe(active -> {
            // Replaces the seat set wholesale without emitting events, so later publishes are
            // compared against the room's list.
            seated.clear();
            if (active.user_list != null) {
                for (IMediaModel media : active.user_list) seated.add(media.getUser().getUserId());
            }
        }));
        // a chat forbid (0 s lifts it) marks the user in the list
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfForbidChat().subscribe(forbid -> {
            IUserModel user = forbid.to == null ? null : getUserById(forbid.to.getUserId());
            // Only a user present in the map as an LPUserModel is marked; otherwise the list is
            // still republished unchanged.
            if (user instanceof LPUserModel) ((LPUserModel) user).isForbidChat = forbid.duration > 0;
            publish();
        }));
        // the room's groups (id, name, colour); a group's members are the online users in it
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfSignal("group_info").subscribe(json -> {
            LPResRoomGroupInfoModel info = LPJsonUtils.gson.fromJson(json, LPResRoomGroupInfoModel.class);
            // Members are taken from the users online when the signal arrives; anyone joining
            // later joins a group only at the next group_info.
            groups.clear();
            if (info.groups != null) {
                for (LPResRoomGroupInfoModel.GroupItem group : info.groups) {
                    LPGroupItem item = new LPGroupItem();
                    item.id = group.id;
                    item.groupItemModel = group;
                    for (IUserModel user : snapshot()) {
                        if (user.getGroup() == group.id && user instanceof LPUserModel) item.userModelList.add((LPUserModel) user);
                    }
                    groups.put(group.id, item);
                }
            }
            groupItem.onNext(getGroupList());
        }));
        // Only the "user" object of the deny is parsed and passed on.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfSignal("active_user_add_deny").subscribe(json -> {
            LPResRoomUserInModel model = new LPResRoomUserInModel();
            model.user = LPJsonUtils.gson.fromJson(json.getAsJsonObject("user"), LPUserModel.class);
            activeUserAddDeny.onNext(model);
        }));
    }

    private void publish() {
        onlineUsers.onNext(snapshot());
    }

    /**
     * The copy is made under the lock, so subscribers and callers iterate it without holding the
     * lock.
     */
    private List<IUserModel> snapshot() {
        synchronized (users) {
            return new ArrayList<>(users.values());
        }
    }

    @Override
    public int getUserCount() {
        synchronized (users) {
            return users.size();
        }
    }

    @Override
    public IUserModel getUser(int position) {
        List<IUserModel> list = snapshot();
        // An index outside the current list gives null rather than an exception.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public IUserModel getUserById(String userId) {
        synchronized (users) {
            return users.get(userId);
        }
    }

    @Override
    public List<IUserModel> getActiveUserList() {
        List<IUserModel> list = new ArrayList<>();
        if (getLPSDKContext().getSpeakQueueVM() == null) return list;
        for (IMediaModel media : getLPSDKContext().getSpeakQueueVM().getActiveUserList()) {
            list.add(media.getUser());
        }
        return list;
    }

    @Override
    public boolean isActiveUser(IUserModel user) {
        if (user == null) return false;
        for (IUserModel active : getActiveUserList()) {
            if (active != null && user.getUserId().equals(active.getUserId())) return true;
        }
        return false;
    }

    @Override
    public List<LPGroupItem> getGroupList() {
        return new ArrayList<>(groups.values());
    }

    @Override
    public Map<Integer, LPGroupItem> getGroupMap() {
        // The live map, unlike getGroupList, so it changes with the next group_info.
        return groups;
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUsers;
    }

    @Override
    public Observable<List<LPGroupItem>> getObservableOfOnGroupItem() {
        return groupItem;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd() {
        return activeUserAdd;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny() {
        return activeUserAddDeny;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove() {
        return activeUserRemove;
    }

    @Override
    public void loadMoreUser() {
        publish();
    }

    @Override
    public void requestAddActiveUser(IUserModel user) {
        // the own seat is taken by publishing the own media state kept alive; others are invited
        if (user.getUserId().equals(getLPSDKContext().getCurrentUser().getUserId())) {
            getLPSDKContext().getMediaVM().onMediaStateChanged(true);
            return;
        }
        JsonObject body = new JsonObject();
        // The invite goes to that user id with invite set to 1.
        body.addProperty("to", user.getUserId());
        body.addProperty("invite", 1);
        getLPSDKContext().getRoomServer().sendSignal("speak_invite_req", body);
    }

    /**
     * After this no room signal changes the user map or seat set.
     */
    public void onDestroy() {
        disposables.dispose();
    }
}
