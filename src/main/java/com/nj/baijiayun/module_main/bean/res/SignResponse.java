/*
 * Wraps the sign-in answer. The answer's data is the nested SignBean, which carries today's
 * sign-in flag and the user's running point total.
 */
package com.nj.baijiayun.module_main.bean.res;

import com.nj.baijiayun.module_common.base.BaseResponse;

/**
 * The sign-in answer: whether the user signed in today and their total points.
 */
public class SignResponse extends BaseResponse<SignResponse.SignBean> {
    /**
     * Has getters only, so its values come from the parsed answer alone. A missing field keeps the
     * Java default: false, or 0.
     */
    public static class SignBean {
        private boolean sign;
        private int totalIntegral;

        public boolean isSign() {
            return sign;
        }

        public int getTotalIntegral() {
            return totalIntegral;
        }
    }
}
