/*
 * Built in code as a vertical column of star bar, text field and submit button. The rating bar and
 * the text watcher both route into changed, which reports the current text and whole-star grade to
 * the change listener. Submit reports the same pair to the submit listener. setCommentInfo fills
 * the fields without firing the change listener. It also locks every control once a comment
 * exists.
 */
package com.nj.baijiayun.module_public.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Rates (1-5 stars) and comments a course. Edits are reported as they are made; a comment already
 * posted is shown read-only.
 */
public class CommentDialog extends Dialog {
    public interface OnCommentListener {
        void onComment(String content, int grade);
    }

    private final RatingBar ratingBar;
    private final EditText editText;
    private final Button submit;
    private OnCommentListener changeListener;
    private OnCommentListener submitListener;

    public CommentDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings whole, so the int cast in the reports loses nothing. For
        // example, 4.0 is reported as 4.
        ratingBar.setStepSize(1);
        editText = new EditText(activity);
        editText.setHint("说说你的学习感受");
        submit = new Button(activity);
        submit.setText("提交");
        root.addView(ratingBar);
        root.addView(editText);
        root.addView(submit);
        setContentView(root);
        // fromUser is ignored, so programmatic rating changes also reach changed.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> changed());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changed();
            }
        });
        // The dialog dismisses on submit even when no submit listener is set.
        submit.setOnClickListener(v -> {
            if (submitListener != null) {
                submitListener.onComment(editText.getText().toString(), (int) ratingBar.getRating());
            }
            dismiss();
        });
    }

    private void changed() {
        if (changeListener != null) {
            // Both listeners receive the same content and grade pair; a null listener is simply
            // skipped.
            changeListener.onComment(editText.getText().toString(), (int) ratingBar.getRating());
        }
    }

    public CommentDialog setOnContentChangeListener(OnCommentListener listener) {
        changeListener = listener;
        return this;
    }

    public CommentDialog setOnSubmitListener(OnCommentListener listener) {
        submitListener = listener;
        return this;
    }

    public void showDialog() {
        show();
    }

    public void setCommentInfo(boolean isCommented, String content, int grade) {
        // The listener is held aside while the fields are filled, because setText and setRating
        // would otherwise report the loaded comment as edits. It is restored afterwards.
        OnCommentListener keep = changeListener;
        changeListener = null;
        editText.setText(content == null ? "" : content);
        ratingBar.setRating(grade);
        changeListener = keep;
        // A posted comment turns the stars into an indicator and disables the text field and the
        // submit button.
        editText.setEnabled(!isCommented);
        ratingBar.setIsIndicator(isCommented);
        submit.setEnabled(!isCommented);
    }
}
