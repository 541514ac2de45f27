/*
 * BaseDialogFragment calls onDismiss when the dialog's view is destroyed.
 */
package com.baijiayun.groupclassui.chat.preview;

/**
 * What a chat dialog tells the chat window that opened it.
 */
public interface IChatMessageCallback {
    void onDismiss();
}
