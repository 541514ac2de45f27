/*
 * Builds one check box per option the teacher published, in option order, so box i stands for
 * option i. On submit it locks the boxes and sends the chosen indexes with the user's number as an
 * answer_submit broadcast. It then grades locally: the answer is right only if every box matches
 * its option's isRight mark.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolWindowViews;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A student's answer card: the options the teacher published, submitted once, then the result
 * (right or wrong, from the options' marks).
 */
public class StudentAnswererWindow extends BaseWindow {
    private LinearLayout optionsContainer;
    private TextView resultText;
    private final LPAnswerModel model;
    /**
     * Set on the first accepted submit; every later press does nothing.
     */
    private boolean submitted;

    public StudentAnswererWindow(Context context, LPAnswerModel model) {
        super(context);
        this.model = model;
        // The constructor adds to optionsContainer, so onCreateView must already have created it;
        // with null options the card stays empty and submit is refused.
        if (model.options != null) {
            for (int i = 0; i < model.options.size(); i++) {
                CheckBox box = new CheckBox(context);
                box.setText(model.options.get(i).text);
                optionsContainer.addView(box);
            }
        }
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_answer_title));
        optionsContainer = new LinearLayout(context);
        optionsContainer.setOrientation(LinearLayout.VERTICAL);
        views.body.addView(optionsContainer);
        resultText = views.addText(R.id.gc_answer_status, "");
        views.addButton(R.id.gc_answer_submit, context.getString(R.string.gc_answer_submit), v -> submit());
        views.addButton(R.id.gc_tool_close, context.getString(R.string.gc_tool_close),
                v -> iRouter.getSubjectByKey(EventKey.StudentAnswererWindow).onNext(false));
        return views.root;
    }

    private void submit() {
        // A refused submit leaves submitted false, so it can be tried again later.
        if (iRouter == null || submitted || model.options == null) return;
        submitted = true;
        JsonArray answer = new JsonArray();
        boolean right = true;
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            boolean checked = ((CheckBox) optionsContainer.getChildAt(i)).isChecked();
            optionsContainer.getChildAt(i).setEnabled(false);
            if (checked) answer.add(i);
            // Example: option A is marked right and B wrong; checking only A gives answer [0] and
            // right, while checking A and B fails at B.
            if (checked != model.options.get(i).isRight) right = false;
        }
        JsonObject value = new JsonObject();
        value.addProperty("user_number", iRouter.getLiveRoom().getCurrentUser().getNumber());
        value.add("answer", answer);
        iRouter.getLiveRoom().sendBroadcast("answer_submit", value, false);
        resultText.setText(right ? R.string.gc_answer_right : R.string.gc_answer_wrong);
    }
}
