/*
 * Builds a vertical list with one row for each user the OnlineUserPresenter reports as raising a
 * hand. Each row holds the user's name and agree and refuse buttons that call the presenter. The
 * presenter is made in onCreateView, subscribed to the activity's router only when the activity is
 * a RouterListener, and destroyed together with the view. A speak-apply result or a change to the
 * hands-up set rebuilds every row through showUsers, and all other callbacks are ignored.
 */
package com.baijiayun.groupclassui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;

/**
 * The users raising hands, each with agree and refuse.
 */
public class HandsUpUserListFragment extends Fragment implements IUserInteractionListener {
    private OnlineUserPresenter presenter;
    private LinearLayout list;

    public static HandsUpUserListFragment newInstance() {
        return new HandsUpUserListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setId(R.id.gc_hands_up_list);
        list.setOrientation(LinearLayout.VERTICAL);
        presenter = new OnlineUserPresenter(this);
        if (getActivity() instanceof RouterListener) {
            presenter.setRouter(((RouterListener) getActivity()).getRouter());
            presenter.subscribe();
        }
        // Fills the list once from the presenter's current hands-up users, before any callback
        // arrives.
        showUsers();
        return list;
    }

    private void showUsers() {
        // Callbacks can come before onCreateView has made the list, so they return here without
        // doing anything.
        if (list == null) return;
        // Every refresh drops all rows and rebuilds them, so three hands-up users give exactly
        // three rows however often it runs.
        list.removeAllViews();
        List<IUserModel> users = presenter.getHandsUpUsers();
        // A null list from the presenter leaves the page empty instead of failing in the loop.
        if (users == null) return;
        Context context = list.getContext();
        for (IUserModel user : users) {
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setText(user.getName());
            // A width of 0 with weight 1 lets the name fill whatever space the two buttons leave.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Button agree = new Button(context);
            agree.setText(R.string.gc_hands_up_agree);
            // The lambda captures this row's user, so each button acts on the user shown in its
            // own row.
            agree.setOnClickListener(v -> presenter.agreeSpeakApply(user));
            row.addView(agree);
            Button refuse = new Button(context);
            refuse.setText(R.string.gc_hands_up_refuse);
            refuse.setOnClickListener(v -> presenter.disagreeSpeakApply(user));
            row.addView(refuse);
            list.addView(row);
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the presenter made for this view, since each new view creates its own.
        presenter.destroy();
        super.onDestroyView();
    }

    @Override
    public void notifySpeakApplyResult() {
        showUsers();
    }

    @Override
    public void notifyCurrentSeatFull() {
    }

    @Override
    public void notifyForbidStatus() {
    }

    @Override
    public void notifyForbidHandUp(boolean forbid) {
    }

    @Override
    public void showBlockedUserFreeAllUI() {
    }

    @Override
    public void notifyActiveUserDataChange() {
    }

    @Override
    public void notifyUserDataChange() {
    }

    @Override
    public void notifyOnlineUserDataSetChange() {
    }

    @Override
    public void notifyHandsUpUserDataSetChange() {
        showUsers();
    }

    @Override
    public void notifyOnlineUserCountChange() {
    }
}
