package com.nj.baijiayun.module_common.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A password field whose text can be shown or hidden (the "eye").
 */
public class EyeEditText extends AppCompatEditText {
    private boolean passwordVisible;

    public EyeEditText(Context context) {
        this(context, null);
    }

    public EyeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyInputType();
    }

    public boolean isPasswordVisible() {
        return passwordVisible;
    }

    /** Shows or hides the typed password. */
    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        applyInputType();
        if (getText() != null) setSelection(getText().length());
    }

    private void applyInputType() {
        setInputType(InputType.TYPE_CLASS_TEXT | (passwordVisible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }
}
