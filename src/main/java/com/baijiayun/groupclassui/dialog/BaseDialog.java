/*
 * Passes the context and the theme straight to Dialog and adds no behaviour of its own.
 */
package com.baijiayun.groupclassui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base of the class room's dialogs.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
