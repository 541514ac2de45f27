/*
 * Shows one card with a button for each room tool plus a close button, and every press emits on
 * the router. A tool button emits true on that tool's event and then false on ToolBox, so the tool
 * is asked to open before the toolbox is closed.
 */
package com.baijiayun.groupclassui.window.toolbox;

import android.content.Context;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;

/**
 * The toolbox: opens a tool for the room (web page, timer, answer card, buzzer race, small
 * blackboard) and closes itself.
 */
public class ToolboxWindow extends BaseWindow {
    public ToolboxWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_toolbox_title));
        views.addButton(R.id.gc_toolbox_browser, context.getString(R.string.gc_browser_title), v -> open(EventKey.OpenBrowserWindow));
        views.addButton(R.id.gc_toolbox_timer, context.getString(R.string.gc_timer_title), v -> open(EventKey.TeacherTimerWindow));
        views.addButton(R.id.gc_toolbox_answerer, context.getString(R.string.gc_answer_title), v -> open(EventKey.TeacherAnswererWindow));
        views.addButton(R.id.gc_toolbox_responder, context.getString(R.string.gc_responder_title), v -> open(EventKey.Responder));
        views.addButton(R.id.gc_toolbox_sbb, context.getString(R.string.gc_sbb_title), v -> open(EventKey.SbbOpenWindow));
        // Close only emits false on ToolBox and opens no tool.
        views.addButton(R.id.gc_tool_close, context.getString(R.string.gc_tool_close),
                v -> iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false));
        return views.root;
    }

    /**
     * Called only from button clicks, so iRouter is expected to be set by then; the tool's event
     * is sent first and the toolbox close is sent last.
     */
    private void open(EventKey tool) {
        iRouter.getSubjectByKey(tool).onNext(true);
        iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false);
    }
}
