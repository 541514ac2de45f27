/*
 * A list of status tag strings that starts with a single sold-out tag.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import java.util.ArrayList;

final class StatusTagList extends ArrayList<String> {

    StatusTagList() {
        super();
        this.add("已售罄");
    }
}
