/*
 * Lets a lifecycle owner, such as the hosting context, hand its router to views.
 */
package com.baijiayun.groupclassui.global;

import androidx.lifecycle.LifecycleOwner;

public interface RouterListener extends LifecycleOwner {
    IRouter getRouter();
}
