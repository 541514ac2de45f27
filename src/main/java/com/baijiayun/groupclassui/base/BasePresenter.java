/*
 * Lets a window drive any presenter through the same three calls, in the order given in the type's
 * comment.
 */
package com.baijiayun.groupclassui.base;

import com.baijiayun.groupclassui.global.IRouter;

/**
 * Presenter of a window: gets the router before it subscribes, and drops its subscriptions on
 * destroy.
 */
public interface BasePresenter {
    void setRouter(IRouter router);

    void subscribe();

    void destroy();
}
