/*
 * Roll-call callbacks: a request with its duration and a RollCall whose call answers it, or a
 * timeout.
 */
package com.baijiayun.livecore.listener;


public interface OnPhoneRollCallListener {
    /** a roll call arrived: answer within the duration (seconds) by calling the callback */
    void onRollCall(int duration, RollCall rollCall);
    void onRollCallTimeOut();
    interface RollCall {
    void call();
    }
}
