/*
 * Shows the class's users in two pager tabs, one for all online users and one for hands-up users,
 * plus a dialog for when the seats are full. Each time the room status reports in-room, initView
 * builds the two fragments and a presenter that takes this window as its listener, wires the pager
 * and tab views, then subscribes the presenter. The notify methods write hand-up and online counts
 * into the tab labels and toggle a tip on the hands-up tab. Leaving the room calls destroy, which
 * releases the presenter and page listeners and removes fragments.
 */
package com.baijiayun.groupclassui.user;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.CommonDialog;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Objects;

public class OnlineUserWindow extends BaseWindow implements IUserInteractionListener {

    /**
     * Created anew in each initView and null before the first one, which is why onDestroy and
     * destroy check it.
     */
    private OnlineUserPresenter onlineUserPresenter;
    private AllOnlineUserListFragment onlineUserListFragment;

    private ViewPager viewPager;
    private TextView handsUpTabTv;
    private TextView onlineUserTabTv;
    private View handsupTip;
    /**
     * True once the hands-up page has been seen since its list last changed; while it is true the
     * tip stays hidden whatever the count.
     */
    private boolean hasCheck;

    private TabLayout.Tab handsUpTab;
    private TabLayout.Tab onlineUserTab;

    private Context context;
    /**
     * Remembers a startHandsUpList call made before the tabs exist; initView acts on it after
     * subscribing.
     */
    private boolean startHandsUpList;
    private CommonDialog fullDialog;

    public OnlineUserWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = View.inflate(context, R.layout.bjy_group_dialog_online_user, null);
        // Kept for string formatting, dialogs and fragment manager lookup; initView and
        // removeAllFragment branch on its runtime type.
        this.context = context;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onlineUserPresenter != null) {
            onlineUserPresenter.destroy();
        }
    }

    @Override
    protected void onRoomStatusChange(boolean inRoom) {
        super.onRoomStatusChange(inRoom);
        // Leaving tears everything down, and every in-room report runs initView again, building
        // fresh fragments and a fresh presenter.
        if (!inRoom) {
            destroy();
        } else {
            initView(view);
        }
    }

    private void initView(View view) {
        setAllowTouch(false);

        HandsUpUserListFragment handsUpUserListFragment = HandsUpUserListFragment.newInstance();
        onlineUserListFragment = AllOnlineUserListFragment.newInstance();
        onlineUserListFragment.setWindow(this);

        viewPager = view.findViewById(R.id.online_user_viewpager);
        TabLayout tab = view.findViewById(R.id.user_tab);

        // Router and listener are set before any count is read below for the tab labels.
        onlineUserPresenter = new OnlineUserPresenter(this);
        onlineUserPresenter.setRouter(iRouter);
        // Without a FragmentActivity there is no fragment manager for the pager, so the method
        // stops here with pager, tabs, tip and subscription all unset.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentActivity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is all online users and page 1 is hands-up; getTabAt(0) and getTabAt(1)
                // below rely on this order.
                if (position == 0) {
                    return onlineUserListFragment;
                }
                return handsUpUserListFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: with 3 raised hands, opening page 1 sets hasCheck, so going back to
                // page 0 leaves the tip hidden until the hands-up list changes again.
                if (position == 1) {
                    hasCheck = true;
                }
                if (onlineUserPresenter.getHandsUpUserCount() > 0 && !hasCheck) {
                    handsupTip.setVisibility(View.VISIBLE);
                } else {
                    handsupTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs are created from the adapter's two pages by this call, so getTabAt can only return
        // them afterwards.
        tab.setupWithViewPager(viewPager);
        onlineUserTab = tab.getTabAt(0);
        handsUpTab = tab.getTabAt(1);


        if (handsUpTab != null) {
            handsUpTab.setCustomView(R.layout.user_dialog_tab_left_item);
            handsUpTabTv = Objects.requireNonNull(handsUpTab.getCustomView()).findViewById(R.id.left_tab_tv);
            handsupTip = Objects.requireNonNull(handsUpTab.getCustomView()).findViewById(R.id.view_tip);
            // The count fills the format argument of hands_up_user, for instance 3 for three
            // raised hands.
            handsUpTabTv.setText(context.getString(R.string.hands_up_user, onlineUserPresenter.getHandsUpUserCount()));
        }
        if (onlineUserTab != null) {
            onlineUserTab.setCustomView(R.layout.user_dialog_tab_right_item);
            onlineUserTabTv = Objects.requireNonNull(onlineUserTab.getCustomView()).findViewById(R.id.right_tab_tv);
            onlineUserTabTv.setText(context.getString(R.string.all_online_user, onlineUserPresenter.getAllUserCount()));
        }

        ((ImageView) (view.findViewById(R.id.online_user_close_iv))).setOnClickListener(v -> onlineUserPresenter.closeWindow());

        // Subscribing comes after the tab text views and tip that the notify methods write to have
        // been assigned.
        onlineUserPresenter.subscribe();
        // Applies a startHandsUpList request that arrived before the tabs existed.
        if (startHandsUpList) {
            handsUpTab.select();
        }
    }

    @Override
    public void notifySpeakApplyResult() {

    }

    @Override
    public void notifyCurrentSeatFull() {
        showFullDialog();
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
        // A change while the hands-up tab is selected counts as seen. Example: 2 hands raised
        // while page 0 is shown makes the tip visible; the same change on page 1 hides it.
        hasCheck = false;
        if (handsUpTab.isSelected()) {
            hasCheck = true;
        }
        if (onlineUserPresenter.getHandsUpUserCount() > 0 && !hasCheck) {
            handsupTip.setVisibility(View.VISIBLE);
        } else {
            handsupTip.setVisibility(View.GONE);
        }
        handsUpTabTv.setText(context.getString(R.string.hands_up_user, onlineUserPresenter.getHandsUpUserCount()));
    }

    @Override
    public void notifyOnlineUserCountChange() {
        onlineUserTabTv.setText(context.getString(R.string.all_online_user, onlineUserPresenter.getAllUserCount()));
    }

    /**
     * Also called when the room is left; it can run more than once, as presenter and pager are
     * only null-checked.
     */
    public void destroy() {
        if (onlineUserPresenter != null) {
            onlineUserPresenter.destroy();
        }
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        removeAllFragment();
    }


    private void removeAllFragment() {
        if (!(context instanceof AppCompatActivity)) {
            return;
        }

        // Walks every fragment held by the activity's support fragment manager, not only the two
        // pages built here; commitAllowingStateLoss lets each removal commit even after the
        // activity saved its state.
        List<Fragment> fragments = ((AppCompatActivity) context).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    private void showFullDialog() {
        if (context instanceof Activity) {
            // No dialog is shown for a finishing or destroyed activity, nor when the context is
            // not an Activity at all.
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
            // a refusal reaches this window and its online page alike: one dialog for it
            if (fullDialog != null && fullDialog.isShowing()) {
                return;
            }
            // The Double_Blue choice mode provides the cancel and confirm buttons set below.
            fullDialog = new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue);
            fullDialog.setIconDrawableId(-1)
                    .setMainDisplayText(getString(R.string.bjysc_current_seat_full_part2))
                    .setNegative(getString(R.string.bjysc_btn_cancel), (di, which) -> di.dismiss())
                    .setPositive(getString(R.string.bjysc_btn_set_down), (di, which) -> {
                        // Confirming moves to the all-users page and asks its fragment to
                        // showActiveUser before closing the dialog.
                        if (onlineUserTab != null) {
                            onlineUserTab.select();
                        }
                        if (onlineUserListFragment != null) {
                            onlineUserListFragment.showActiveUser();
                        }
                        di.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Selects the hands-up tab now if initView has built it; otherwise the flag makes initView
     * select it later.
     */
    public void startHandsUpList() {
        if (handsUpTab != null) {
            handsUpTab.select();
        } else {
            startHandsUpList = true;
        }

    }
}
