/*
 * Switches an edit text between masked and plain password input when the end compound drawable is
 * tapped, and paints a word over that drawable. One flag drives three things: the input type, the
 * view's selected state and the painted word. setPasswordVisible is the single path that keeps
 * them in step, and both the touch handler and callers go through it.
 */
package com.nj.baijiayun.module_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.nj.baijiayun.module_common.R;

/**
 * A password field whose text can be shown or hidden (the "eye"): a tap on the eye at its end
 * shows or hides the password.
 */
public class EyeEditText extends AppCompatEditText {
    /**
     * Starts false, so a new field masks its text.
     */
    private boolean passwordVisible;
    /**
     * Paint for the word over the eye. The constructor makes it white and centred, at 60% of the
     * field's text size.
     */
    private final Paint eyeWord = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EyeEditText(Context context) {
        this(context, null);
    }

    public EyeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied at construction, before any tap, so the field starts masked.
        applyInputType();
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_ic_eye_ph, 0);
        eyeWord.setColor(Color.WHITE);
        eyeWord.setTextAlign(Paint.Align.CENTER);
        eyeWord.setTextSize(getTextSize() * 0.6f);
    }

    public boolean isPasswordVisible() {
        return passwordVisible;
    }

    /** Shows or hides the typed password. */
    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        setSelected(visible);
        applyInputType();
        // Changing the input type can move the cursor, so this puts it back after the last
        // character.
        if (getText() != null) setSelection(getText().length());
    }

    private void applyInputType() {
        setInputType(InputType.TYPE_CLASS_TEXT | (passwordVisible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches left of the end padding, which holds the drawable, go to normal editing. For
        // example, with width 600 and total end padding 80, only x ≥ 520 reaches the eye.
        if (event.getX() < getWidth() - getTotalPaddingEnd()) {
            return super.onTouchEvent(event);
        }
        // Toggles only on release. Returning true for every event in the eye area keeps down and
        // move events from reaching text editing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setPasswordVisible(!passwordVisible);
        }
        return true;
    }

    /** The eye's word, drawn on it: what a tap does. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float eyeWidth = getCompoundDrawablesRelative()[2].getBounds().width();
        // Horizontal centre of the end drawable. Scroll is added because the canvas is in scrolled
        // coordinates.
        float x = getScrollX() + getWidth() - getPaddingEnd() - eyeWidth / 2;
        // Vertical centre of the content area, shifted by half of ascent plus descent so the
        // glyphs, not the baseline, sit on the centre.
        float y = getScrollY() + (getCompoundPaddingTop() + getHeight() - getCompoundPaddingBottom()) / 2f
                - (eyeWord.ascent() + eyeWord.descent()) / 2;
        canvas.drawText(passwordVisible ? "隐藏" : "显示", x, y, eyeWord);
    }
}
