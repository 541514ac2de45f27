/*
 * A confirmation window for dissolving all groups, built from ToolWindowViews with a title, a
 * message and two buttons. Both buttons answer on the router's GroupDissolveAllEnable subject,
 * false for cancel and true for confirm. Closing the window and the dissolve itself are left to
 * whoever listens there.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolWindowViews;

/**
 * Confirms dissolving all groups (GroupDissolveAllEnable true) or goes back (false).
 */
public class GroupAllDissolveWindow extends BaseWindow {
    public GroupAllDissolveWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_group_dissolve_title));
        views.addText(R.id.gc_group_dissolve_message, context.getString(R.string.gc_group_dissolve_message));
        // The lambdas read iRouter when tapped, not when the view is built.
        views.addButton(R.id.gc_group_dissolve_cancel, context.getString(R.string.bjysc_btn_cancel),
                v -> iRouter.getSubjectByKey(EventKey.GroupDissolveAllEnable).onNext(false));
        views.addButton(R.id.gc_group_dissolve_confirm, context.getString(R.string.gc_group_dissolve_confirm),
                v -> iRouter.getSubjectByKey(EventKey.GroupDissolveAllEnable).onNext(true));
        return views.root;
    }
}
