/*
 * Routed activity for "/public/certify" that hosts one fragment. It picks the certified-details
 * fragment when the session is already certified, and the certification form otherwise.
 */
package com.nj.baijiayun.module_public.p_set.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_common.base.RouteTarget;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.temple.SingleFragmentActivity;

@Route(path = "/public/certify")
public class CertifyActivity extends SingleFragmentActivity {

    @Override
    protected RouteTarget createFragment() {
        // The check runs each time createFragment is called, so the result follows the session's
        // state at that moment.
        if (UserSession.getInstance().isCertified()) {
            return new CertifyPassFragment();
        }
        return new CertifyFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.public_activity_title_certifie;
    }
}
