/*
 * Adds nothing to BaseLayer beyond its constructor, so courseware windows use only the inherited
 * layer behavior.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The layer of the sync area that holds the courseware (PPT) windows.
 */
public class DocumentLayer extends BaseLayer {
    public DocumentLayer(@NonNull Context context) {
        super(context);
    }
}
