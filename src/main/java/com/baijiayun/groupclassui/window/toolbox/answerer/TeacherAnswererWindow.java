/*
 * Offers the fixed options A to D as check boxes, and the checked ones are marked right when the
 * card is published. publish builds the card and asks the room's tool box to start it, and end
 * asks it to stop. The published flag lets publish run only when no card is running and end only
 * when one is.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolWindowViews;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;

import java.util.ArrayList;

/**
 * The teacher's answer card: marks the right options among A–D, publishes the card to the room
 * with a countdown, ends it, and closes.
 */
public class TeacherAnswererWindow extends BaseWindow {
    static final String[] OPTIONS = {"A", "B", "C", "D"};
    private static final long COUNT_DOWN_SECONDS = 60;

    private CheckBox[] optionBoxes;
    private TextView statusText;
    /**
     * True from publish, or from a running card passed in, until end; it guards both buttons.
     */
    private boolean published;

    public TeacherAnswererWindow(Context context) {
        this(context, null);
    }

    /** with the room's running card (a teacher entering during an answer) */
    public TeacherAnswererWindow(Context context, LPAnswerModel model) {
        super(context);
        // A running card only sets the flag and the status text, so this window can end it; its
        // options are not shown. This needs statusText, which onCreateView must already have
        // created.
        if (model != null) {
            published = true;
            statusText.setText(R.string.gc_answer_running);
        }
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_answer_title));
        optionBoxes = new CheckBox[OPTIONS.length];
        for (int i = 0; i < OPTIONS.length; i++) {
            optionBoxes[i] = new CheckBox(context);
            optionBoxes[i].setText(OPTIONS[i]);
            views.body.addView(optionBoxes[i]);
        }
        statusText = views.addText(R.id.gc_answer_status, "");
        views.addButton(R.id.gc_answer_publish, context.getString(R.string.gc_answer_publish), v -> publish());
        views.addButton(R.id.gc_answer_end, context.getString(R.string.gc_answer_end), v -> end());
        // Ending first means that closing while a card runs stops it for the room; if none is
        // running, end does nothing and the window still closes.
        views.addButton(R.id.gc_tool_close, context.getString(R.string.gc_tool_close), v -> {
            end();
            iRouter.getSubjectByKey(EventKey.TeacherAnswererWindow).onNext(false);
        });
        return views.root;
    }

    private void publish() {
        if (iRouter == null || published) return;
        LPAnswerModel model = new LPAnswerModel();
        model.options = new ArrayList<>();
        for (int i = 0; i < OPTIONS.length; i++) {
            LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
            option.text = OPTIONS[i];
            // isRight and isCorrect are both set from the box, so both fields carry the same mark.
            option.isRight = optionBoxes[i].isChecked();
            option.isCorrect = option.isRight;
            model.options.add(option);
        }
        model.setType(false);
        model.duration = COUNT_DOWN_SECONDS;
        // Start time is in whole seconds since the epoch, the same unit as duration, which is 60
        // seconds here.
        model.timeStart = System.currentTimeMillis() / 1000;
        model.setDescription("");
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerStart(model);
        published = true;
        statusText.setText(R.string.gc_answer_running);
    }

    private void end() {
        if (iRouter == null || !published) return;
        published = false;
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerEnd();
        statusText.setText(R.string.gc_answer_ended);
    }
}
