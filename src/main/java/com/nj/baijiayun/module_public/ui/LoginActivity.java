/*
 * Keeps both login fragments in one container, with exactly one of them hidden at a time. Which
 * fragment is hidden is the single source of truth: the tab colours are derived from it, and so is
 * the choice of presenter on login. The protocol check gates every login attempt. The order in
 * initView matters: the fragments are found or created first, then the tabs are marked from their
 * visibility, then the protocol line is set up.
 */
package com.nj.baijiayun.module_public.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.fragment.LoginByCodeFragment;
import com.nj.baijiayun.module_public.fragment.LoginByPwdFragment;
import com.nj.baijiayun.module_public.fragment.ProtocolPresenter;

/**
 * The native login screen: the SMS-code and password forms (one shown at a time), the login button
 * and the protocol line. The button submits the shown form once the protocol is agreed.
 */
@Route(path = "/public/login")
public class LoginActivity extends BaseAppActivity<BasePresenter> {
    private final ProtocolPresenter protocolPresenter = new ProtocolPresenter();
    private LoginByCodeFragment codeFragment;
    private LoginByPwdFragment pwdFragment;
    private TextView codeTab;
    private TextView pwdTab;

    @Override
    protected int getLayoutId() {
        return R.layout.public_activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setPageTitle(R.string.public_login);
        codeTab = findViewById(R.id.tv_login_by_code);
        pwdTab = findViewById(R.id.tv_login_by_pwd);
        // After recreation the fragment manager has already re-added the fragments, so they are
        // looked up instead of being added a second time.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof LoginByCodeFragment) {
                    codeFragment = (LoginByCodeFragment) f;
                } else if (f instanceof LoginByPwdFragment) {
                    pwdFragment = (LoginByPwdFragment) f;
                }
            }
        }
        // On a first start both fragments are created and added together, and the password form
        // starts hidden. commitNow applies this at once, so isHidden is already accurate on the
        // next line.
        if (codeFragment == null || pwdFragment == null) {
            codeFragment = new LoginByCodeFragment();
            pwdFragment = new LoginByPwdFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_login_container, codeFragment)
                    .add(R.id.fl_login_container, pwdFragment)
                    .hide(pwdFragment)
                    .commitNow();
        }
        // This restores the tab highlight from the saved visibility. For example, if the password
        // form was showing before rotation, codeFragment is hidden, so markTab(false) runs.
        markTab(!codeFragment.isHidden());
        protocolPresenter.bindView(findViewById(android.R.id.content));
        protocolPresenter.setupProtocolText();
    }

    @Override
    protected void registerListener() {
        codeTab.setOnClickListener(v -> showForm(true));
        pwdTab.setOnClickListener(v -> showForm(false));
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // If the protocol has not been agreed, nothing is sent.
            if (!protocolPresenter.checkAgreed()) {
                return;
            }
            // A hidden code form means the password form is showing, so the password fragment's
            // presenter logs in.
            if (codeFragment.isHidden()) {
                pwdFragment.getPresenter().login();
            } else {
                codeFragment.getPresenter().login();
            }
        });
    }

    /** Shows the SMS-code form (true) or the password form. */
    private void showForm(boolean byCode) {
        Fragment show = byCode ? codeFragment : pwdFragment;
        Fragment hide = byCode ? pwdFragment : codeFragment;
        // commitNow is used so that a login tap straight after switching sees the new visibility.
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commitNow();
        markTab(byCode);
    }

    private void markTab(boolean byCode) {
        codeTab.setTextColor(ContextCompat.getColor(this, byCode ? R.color.public_tab_selected : R.color.public_tab_normal));
        pwdTab.setTextColor(ContextCompat.getColor(this, byCode ? R.color.public_tab_normal : R.color.public_tab_selected));
    }
}
