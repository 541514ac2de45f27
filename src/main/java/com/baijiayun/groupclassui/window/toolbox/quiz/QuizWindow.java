/*
 * Shows a quiz or its solution in the plain tool card, reading only quiz_id and solution from the
 * model's JSON data. The close button emits isSolution on CloseQuizDialog, so the handler can tell
 * which kind of window to close.
 */
package com.baijiayun.groupclassui.window.toolbox.quiz;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolWindowViews;
import com.baijiayun.livecore.models.LPJsonModel;
import com.google.gson.JsonObject;

/**
 * An interactive test (quiz) as a student sees it: the quiz, or its solution, and its end; closing
 * asks the sync area to close the window of this kind.
 */
public class QuizWindow extends BaseWindow {
    private TextView contentText;
    private TextView stateText;
    private final boolean isSolution;

    public QuizWindow(Context context, boolean isSolution, LPJsonModel model) {
        super(context);
        this.isSolution = isSolution;
        JsonObject data = model == null ? null : model.data;
        // A missing model, missing data or missing quiz_id gives an empty id in the text.
        String quizId = data != null && data.has("quiz_id") ? data.get("quiz_id").getAsString() : "";
        contentText.setText(context.getString(isSolution ? R.string.gc_quiz_solution : R.string.gc_quiz_question, quizId));
        if (isSolution && data != null && data.has("solution")) {
            // The solution is shown as raw JSON text through toString, with quotes and brackets
            // included.
            stateText.setText(data.get("solution").toString());
        }
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_quiz_title));
        contentText = views.addText(R.id.gc_quiz_content, "");
        stateText = views.addText(R.id.gc_quiz_state, "");
        views.addButton(R.id.gc_tool_close, context.getString(R.string.gc_tool_close),
                v -> iRouter.getSubjectByKey(EventKey.CloseQuizDialog).onNext(isSolution));
        return views.root;
    }

    /** the teacher ended the quiz */
    public void onEndArrived(LPJsonModel model) {
        // The model is not read; the null check covers a call made before the view exists.
        if (stateText != null) stateText.setText(R.string.gc_quiz_ended);
    }
}
