/*
 * A camera preview view that adds nothing to LPVideoView. Each constructor passes its arguments to
 * the matching super constructor, so it can be created from code or inflated from layout XML.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The view that shows the current user's camera preview. */
public class LPCameraView extends LPVideoView {

    public LPCameraView(@NonNull Context context) {
        super(context);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
