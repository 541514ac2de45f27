/*
 * Builds the user centre page from five text views and fills them from the presenter's answers.
 * Each onResume asks the presenter for the user info, the user centre data, the sign state and the
 * message count, so the page is asked for again every time it shows. Each answer comes back
 * through its own view callback. The name keeps the not-signed-in text until showUserCenter
 * replaces it.
 */
package com.nj.baijiayun.module_main.fragment;

import android.view.View;
import android.widget.TextView;

import com.nj.baijiayun.module_common.base.BaseMvpFragment;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.bean.wx.UserCenterBean;
import com.nj.baijiayun.module_main.contract.UserCenterView;
import com.nj.baijiayun.module_main.mvp.contract.BaseUserCenterPresenter;

/**
 * The user centre page: the user's name and counts, points and unread messages, asked for each
 * time the page shows.
 */
public class MineFragment extends BaseMvpFragment<BaseUserCenterPresenter> implements UserCenterView {
    private TextView nameView;
    private TextView countsView;
    private TextView signView;
    private TextView integralView;
    private TextView messagesView;

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_mine;
    }

    @Override
    protected void initView(View contentView) {
        nameView = contentView.findViewById(R.id.main_mine_name);
        countsView = contentView.findViewById(R.id.main_mine_counts);
        signView = contentView.findViewById(R.id.main_mine_sign);
        integralView = contentView.findViewById(R.id.main_mine_integral);
        messagesView = contentView.findViewById(R.id.main_mine_messages);
        nameView.setText(R.string.main_not_login);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshUserInfo();
        presenter.loadUserCenter();
        presenter.loadSignInfo();
        presenter.loadMessageCount();
    }

    /** Whether the user signed in today: the sign answer is what the presenter passes here. */
    @Override
    public void showLoading(boolean active) {
        // The sign view is made visible on every call, whichever of the two states is passed.
        signView.setVisibility(View.VISIBLE);
        signView.setText(active ? R.string.main_signed : R.string.main_not_signed);
    }

    @Override
    public void showUserCenter(UserCenterBean bean) {
        nameView.setText(bean.getNickname());
        // The three counts fill one format string in the order course, order and coupon; for
        // example 3, 1 and 0 land in its first, second and third places.
        countsView.setText(getString(R.string.main_user_counts, bean.getCourseCount(), bean.getOrderCount(), bean.getCouponCount()));
    }

    @Override
    public void showOrderCount(int count) {
        // Writes a bare number into the same view that showUserCenter fills with the three-count
        // text, so whichever of the two runs last decides what the view shows.
        countsView.setText(String.valueOf(count));
    }

    @Override
    public void showMessageCount(int count) {
        messagesView.setText(getString(R.string.main_messages, count));
    }

    @Override
    public void showTotalIntegral(int integral) {
        integralView.setText(getString(R.string.main_integral, integral));
    }
}
