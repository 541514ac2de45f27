/*
 * Stages of a round; in ALL_COMMITTED and PUBLISH_TO_ALL only a teacher or assistant can draw on
 * the board.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

/**
 * Where a small blackboard is in its round: the teacher prepares and publishes it, students write
 * and submit, the teacher reviews the submissions and shows them to all.
 */
public enum SmallBlackboardStatus {
    TEACHER_TO_PUBLISH, STUDENT_WRITING, TEACHER_REVIEW, ALL_COMMITTED, PUBLISH_TO_ALL
}
