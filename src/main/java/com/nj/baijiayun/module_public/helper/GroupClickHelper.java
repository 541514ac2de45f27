/*
 * Gives every view referenced by a ConstraintLayout Group the same click listener, looking each id
 * up under view; an id absent there throws NullPointerException.
 */
package com.nj.baijiayun.module_public.helper;

import android.view.View;

import androidx.constraintlayout.widget.Group;

public class GroupClickHelper {
    public static void bindClickListeners(Group group, View view, View.OnClickListener clickListener) {
        int[] ids = group.getReferencedIds();
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(clickListener);
        }
    }
}
