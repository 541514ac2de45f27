/*
 * Adds a checked flag to WordImageView. The flag drives the view's selected state, which lets
 * selector backgrounds react. When a checked or unchecked drawable has been set, it swaps the
 * image as well. setChecked is the only way the flag changes, and it tells the listener only on a
 * real change.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image button with a checked state (shown as the selected state) and a listener for changes.
 */
public class CheckImageView extends WordImageView {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private android.graphics.drawable.Drawable checkedDrawable;
    private android.graphics.drawable.Drawable unCheckedDrawable;

    public CheckImageView(Context context) {
        // The parent has only a (Context, AttributeSet) constructor, so this one passes null
        // attributes.
        super(context, null);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the listener never hears of a change
        // that did not happen.
        if (this.checked == checked) return;
        this.checked = checked;
        // The selected state lets a state-list background or tint follow the checked flag.
        setSelected(checked);
        showStateDrawable();
        if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(checked);
    }

    /** the image shown while checked */
    public void setCheckedDrawable(android.graphics.drawable.Drawable drawable) {
        checkedDrawable = drawable;
        // Applied at once, so a drawable set while the view is already checked shows immediately.
        showStateDrawable();
    }

    /** the image shown while not checked */
    public void setUnCheckedDrawable(android.graphics.drawable.Drawable drawable) {
        unCheckedDrawable = drawable;
        showStateDrawable();
    }

    private void showStateDrawable() {
        android.graphics.drawable.Drawable d = checked ? checkedDrawable : unCheckedDrawable;
        // A missing drawable for the current state leaves whatever image is already shown.
        if (d != null) setImageDrawable(d);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }
}
