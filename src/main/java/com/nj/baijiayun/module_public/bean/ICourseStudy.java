/*
 * Declares what decides whether a course may be studied.
 */
package com.nj.baijiayun.module_public.bean;

/**
 * What decides whether a course may be studied: its status (2 = taken off) and whether a buyer may
 * still go on studying it (non-zero).
 */
public interface ICourseStudy {
    int courseStatus();

    int isGoToStudy();
}
