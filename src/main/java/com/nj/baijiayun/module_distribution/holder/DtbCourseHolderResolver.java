/*
 * Picks the holder class for a distribution course. A non-null, non-empty cover selects
 * DtbCourseWIthCoverHolder; a null or empty cover selects DtbCourseHolder.
 */
package com.nj.baijiayun.module_distribution.holder;

import com.nj.baijiayun.module_distribution.bean.DtbCourseBean;

/**
 * Chooses the row of a distribution course: with its cover when it has one.
 */
public class DtbCourseHolderResolver {
    public Class<?> resolve(DtbCourseBean bean) {
        if (bean.getCover() != null && !bean.getCover().isEmpty()) {
            return DtbCourseWIthCoverHolder.class;
        }
        return DtbCourseHolder.class;
    }
}
