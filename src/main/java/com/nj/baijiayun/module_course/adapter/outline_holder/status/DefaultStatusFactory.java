/*
 * Badge texts for courses without a more specific factory: one label for in progress and one for
 * ended.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder.status;

/**
 * Status badge of a section of any other course type.
 */
public class DefaultStatusFactory extends StatusFactory {
    @Override
    public String getLiveText() {
        return "进行中";
    }

    @Override
    public String getEndText() {
        return "已结束";
    }
}
