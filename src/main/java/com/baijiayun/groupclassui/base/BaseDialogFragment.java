/*
 * Gives the class room's dialog fragments a fixed lifecycle. onCreateView inflates the subclass
 * layout without attaching it and passes the root to initView. onStart lets the subclass edit the
 * window's current layout params and writes them back. onDestroyView tells the opening chat window
 * that the dialog is gone, if that window registered a callback.
 */
package com.baijiayun.groupclassui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.livecore.utils.ToastCompat;

import android.widget.Toast;

/**
 * Dialog fragment of the class room: inflates getLayout(), hands the root to initView(), and lets
 * the subclass set the dialog window's parameters when it starts.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected IChatMessageCallback callback;

    protected abstract int getLayout();

    protected abstract void initView(View root);

    protected void setWindowParams(WindowManager.LayoutParams params) {
    }

    public void setChatMsgCallback(IChatMessageCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout(), container, false);
        initView(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown as an embedded view, and the window edits
        // are skipped then.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            setWindowParams(params);
            // Writing the params back with setAttributes applies the subclass's changes to the
            // window.
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (callback != null) callback.onDismiss();
    }

    protected void showToast(String message) {
        // getContext is null once the fragment is detached, so a late toast is dropped.
        if (getContext() != null) ToastCompat.showToast(getContext(), message, Toast.LENGTH_SHORT);
    }
}
