/*
 * Shows the online users in a RecyclerView whose adapter is built on an OnlineUserPresenter, and
 * passes row actions (seat up or down, forbid chat, kick) on to that presenter. The presenter
 * reports back through the IUserContract callbacks. Changes to forbid status, active users, users
 * or the online set redraw the whole list, while a seat-full notice goes up to the holding window.
 * The presenter is made in onCreateView, subscribed only when the activity is a RouterListener,
 * and destroyed in onDestroyView.
 */
package com.baijiayun.groupclassui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * The online users who are not on a seat, with seat, forbid-chat and kick actions.
 */
public class AllOnlineUserListFragment extends Fragment implements IUserInteractionListener, IUserContract {
    private OnlineUserPresenter presenter;
    private RecyclerView recyclerView;
    private UnActiveUserRecyclerViewAdapter adapter;
    /** the user window holding this page, which shows the seat-full dialog */
    private IUserInteractionListener window;

    public static AllOnlineUserListFragment newInstance() {
        return new AllOnlineUserListFragment();
    }

    /**
     * Until this is called, notifyCurrentSeatFull has nowhere to send the notice and does nothing.
     */
    void setWindow(IUserInteractionListener window) {
        this.window = window;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(R.id.gc_online_user_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Made before the adapter because the adapter is given it at construction.
        presenter = new OnlineUserPresenter(this);
        // If the activity is not a RouterListener, the presenter never gets a router and is never
        // subscribed.
        if (getActivity() instanceof RouterListener) {
            presenter.setRouter(((RouterListener) getActivity()).getRouter());
            presenter.subscribe();
        }
        adapter = new UnActiveUserRecyclerViewAdapter(presenter, this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** scrolls to the top of the list, where students come off a seat to free it */
    public void showActiveUser() {
        // Before onCreateView the view is null, and nothing happens.
        if (recyclerView != null) recyclerView.scrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        // Each onCreateView makes a fresh presenter, so this destroys the one made for the current
        // view.
        presenter.destroy();
        super.onDestroyView();
    }

    @Override
    public void upOrDownSeatContainer(IUserModel user, boolean up) {
        presenter.upOrDownSeat(user, up);
    }

    @Override
    public void forbidChat(IUserModel user) {
        presenter.forbidChat(user, true);
    }

    @Override
    public void unForbidChat(IUserModel user) {
        presenter.forbidChat(user, false);
    }

    @Override
    public void kickUserOut(String userId, String name) {
        // Only the user id goes to the presenter; the name is not passed on.
        presenter.kickOut(userId);
    }

    private void refresh() {
        // A full notifyDataSetChanged rebinds every row. It does nothing before the adapter
        // exists, because callbacks can arrive early.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void notifySpeakApplyResult() {
    }

    @Override
    public void notifyCurrentSeatFull() {
        // Passed on to the window set through setWindow, which shows the dialog.
        if (window != null) window.notifyCurrentSeatFull();
    }

    @Override
    public void notifyForbidStatus() {
        refresh();
    }

    @Override
    public void notifyForbidHandUp(boolean forbid) {
    }

    @Override
    public void showBlockedUserFreeAllUI() {
    }

    @Override
    public void notifyActiveUserDataChange() {
        refresh();
    }

    @Override
    public void notifyUserDataChange() {
        refresh();
    }

    @Override
    public void notifyOnlineUserDataSetChange() {
        refresh();
    }

    @Override
    public void notifyHandsUpUserDataSetChange() {
    }

    @Override
    public void notifyOnlineUserCountChange() {
    }
}
