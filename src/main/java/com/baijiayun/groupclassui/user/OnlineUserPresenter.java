/*
 * Builds the user window's lists from the room's view models and carries out a teacher's actions
 * on users. subscribe needs a router that already has a live room. It fills downUsers, the online
 * users who hold no seat. Each room stream is observed on the main thread. The online and
 * active-user streams rebuild downUsers before the view is told, so the view always reads a fresh
 * list. Hands-up data is never cached here; it is read from the speak queue on each call. destroy
 * drops the subscriptions and the view, so later stream events reach no one.
 */
package com.baijiayun.groupclassui.user;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The room's users for the user window: those online but not on a seat (with a "load more" row
 * while the room has more), those raising hands, and the seat, forbid and kick actions.
 */
public class OnlineUserPresenter {
    /** a day: forbidding chat lasts the class */
    static final long FORBID_SECONDS = 24 * 3600;

    private IUserInteractionListener view;
    private IRouter router;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Online users not on a video seat, in the room's user order; rebuilt in full by
     * refreshDownUsers and never edited piecemeal.
     */
    private final List<IUserModel> downUsers = new ArrayList<>();

    public OnlineUserPresenter(IUserInteractionListener view) {
        this.view = view;
    }

    public void setRouter(IRouter router) {
        this.router = router;
    }

    /**
     * Call setRouter first: with no router or no live room this returns before anything is
     * subscribed, and the lists stay empty.
     */
    public void subscribe() {
        if (router == null || router.getLiveRoom() == null) return;
        // Fills the list once before any stream emits, so the first layout has rows to show.
        refreshDownUsers();
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    // A join or leave can change who is off-seat, so the list is rebuilt before
                    // the row data and the count are announced.
                    refreshDownUsers();
                    if (view == null) return;
                    view.notifyOnlineUserDataSetChange();
                    view.notifyOnlineUserCountChange();
                }));
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    // A user moving onto or off a seat moves between the seated and off-seat
                    // lists, so this stream rebuilds the off-seat list too.
                    refreshDownUsers();
                    if (view != null) view.notifyActiveUserDataChange();
                }));
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> {
                    if (view != null) view.notifyHandsUpUserDataSetChange();
                }));
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(control -> {
                    if (view == null) return;
                    view.notifySpeakApplyResult();
                    view.notifyHandsUpUserDataSetChange();
                }));
        // The room refused to add an active user; the view shows this as the seat-full notice, the
        // same one upOrDownSeat gives.
        disposables.add(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAddDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (view != null) view.notifyCurrentSeatFull();
                }));
    }

    /**
     * Walks every loaded online user by index and keeps those for which isOnVideoSeat is false;
     * null entries are skipped. It reads router without a check, so it only runs after subscribe's
     * guard.
     */
    private void refreshDownUsers() {
        downUsers.clear();
        int count = router.getLiveRoom().getOnlineUserVM().getUserCount();
        for (int i = 0; i < count; i++) {
            IUserModel user = router.getLiveRoom().getOnlineUserVM().getUser(i);
            if (user != null && !isOnVideoSeat(user)) downUsers.add(user);
        }
    }

    public IUserModel getCurrentUser() {
        return router.getLiveRoom().getCurrentUser();
    }

    /**
     * Counts all loaded online users, seated ones included; it is 0 when no router is set.
     */
    public int getAllUserCount() {
        return router == null ? 0 : router.getLiveRoom().getOnlineUserVM().getUserCount();
    }

    /** rows of the "not on a seat" list */
    public int getDownUserCount() {
        return downUsers.size();
    }

    /** a row's user; null past the loaded users (which asks the room for more) */
    public IUserModel getDownUser(int position) {
        // A position at or past the loaded rows asks the room to load more and returns null. With
        // 20 rows loaded, for example, position 20 triggers loadMoreUser, and the new users arrive
        // through the online-user stream.
        if (position < downUsers.size()) return downUsers.get(position);
        router.getLiveRoom().getOnlineUserVM().loadMoreUser();
        return null;
    }

    public boolean isOnVideoSeat(IUserModel user) {
        return router.getLiveRoom().getOnlineUserVM().isActiveUser(user);
    }

    public int getHandsUpUserCount() {
        // getHandsUpUsers is null without a router; that is counted as 0.
        List<IUserModel> applyList = getHandsUpUsers();
        return applyList == null ? 0 : applyList.size();
    }

    public List<IUserModel> getHandsUpUsers() {
        return router == null ? null : router.getLiveRoom().getSpeakQueueVM().getApplyList();
    }

    public void agreeSpeakApply(IUserModel user) {
        router.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(user.getUserId());
    }

    public void disagreeSpeakApply(IUserModel user) {
        router.getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(user.getUserId());
    }

    /** up: invites the user onto a seat; down: takes the user off it */
    public void upOrDownSeat(IUserModel user, boolean up) {
        if (up) {
            // The seat is refused before any request is sent. For example, with a maximum of 6 and
            // 6 active users, the view gets notifyCurrentSeatFull and requestAddActiveUser is
            // never called.
            if (router.getLiveRoom().getOnlineUserVM().getActiveUserList().size() >= router.getLiveRoom().getMaxActiveUsers()) {
                if (view != null) view.notifyCurrentSeatFull();
                return;
            }
            router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(user);
        } else {
            // Taking a user down closes that user's speaking through the speak queue; there is no
            // seat-limit check on this side.
            router.getLiveRoom().getSpeakQueueVM().closeOtherSpeak(user.getUserId());
        }
    }

    public void forbidChat(IUserModel user, boolean forbid) {
        // Forbidding lasts FORBID_SECONDS; a duration of 0 lifts the forbid. The view is asked to
        // redraw at once, without waiting for the room to confirm.
        router.getLiveRoom().forbidChat(user, forbid ? FORBID_SECONDS : 0);
        if (view != null) view.notifyUserDataChange();
    }

    public void kickOut(String userId) {
        router.getLiveRoom().requestKickOutUser(userId);
    }

    public void closeWindow() {
        if (router != null) router.getSubjectByKey(EventKey.DisplayUserList).onNext(false);
    }

    public void destroy() {
        // clear disposes every subscription but leaves the CompositeDisposable usable, so
        // subscribe can be called again later.
        disposables.clear();
        // Once the view is null, every callback above checks for it and does nothing.
        view = null;
    }
}
