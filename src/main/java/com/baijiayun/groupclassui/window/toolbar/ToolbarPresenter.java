/*
 * Forwards each tool choice unchanged onto the router subject for that event, where other windows
 * react to it. setRouter must come before any choice, and destroy drops both the router and the
 * view.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;

import java.util.List;

/**
 * Publishes the tool bar's select and line tools to the room; it holds no subscriptions, so it
 * works as soon as it has the router.
 */
public class ToolbarPresenter implements ToolbarContract.ToolbarPresenter {

    private ToolbarContract.ToolbarView view;
    private IRouter router;

    public ToolbarPresenter(ToolbarContract.ToolbarView view) {
        this.view = view;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void destroy() {
        // With the router cleared, selectMode and lineDrawMode can no longer be called, since both
        // use it without a null check.
        router = null;
        view = null;
    }

    @Override
    public void selectMode(boolean enable) {
        router.getSubjectByKey(EventKey.SelectModeEnable).onNext(enable);
    }

    @Override
    public void lineDrawMode(List<Object> lineMode) {
        router.getSubjectByKey(EventKey.DrawLineModeEnable).onNext(lineMode);
    }
}
