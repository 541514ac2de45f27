/*
 * Drives the learned-course screen's outline list for bought course 1, opened with course type 2.
 * Positions in the list are checked by view holder type: the course validity row first, then
 * chapters, then sections inserted by opening a chapter. Each section holds its own nested
 * RecyclerView of files. The list is laid out by hand at 1080 by 3000 before each look, since rows
 * only become views after layout. The reset and purchase are done inside the test, so there is no
 * @Before.
 */
package com.nj.baijiayun.module_course;

import static com.nj.baijiayun.module_course.CourseTestSupport.findContaining;
import static com.nj.baijiayun.module_course.CourseTestSupport.open;
import static com.nj.baijiayun.module_course.CourseTestSupport.tap;
import static com.nj.baijiayun.module_course.CourseTestSupport.text;
import static com.nj.baijiayun.module_course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.backend.CourseRoutes;
import com.nj.baijiayun.module_course.adapter.holder.CourseValidHolder;
import com.nj.baijiayun.module_course.adapter.my_course.MyLearnedCourseChapterHolder;
import com.nj.baijiayun.module_course.adapter.my_course.MyLearnedCourseSectionHolder;
import com.nj.baijiayun.module_course.adapter.my_course.MyLearnedDatumHolder;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The learned-course screen's list through MyLearnedTypeFactory: the course row, chapters (opened
 * through TreeItemUtils), sections and their files, and a tap on a section.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnedCourseListTest {

    private static RecyclerView layout(MyLearnedCourseDetailActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_outline);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        return rv;
    }

    @Test
    public void learnedListShowsItsRowsByTheLearnedHoldersAndATappedSectionPlays() {
        // The course must be paid before opening, otherwise the learned screen shows its failure
        // page.
        com.nj.baijiayun.TestReset.freshStart();
        CourseRoutes.resetUserState(BackendServer.start().store());
        CourseRoutes.markPaid(BackendServer.start().store(), 1);
        MyLearnedCourseDetailActivity a = open(MyLearnedCourseDetailActivity.class, "/course/learned_detail", "courseId", 1, "courseType", 2);
        waitFor(() -> "高一数学提高班".equals(text(a, R.id.tv_course_title)));
        RecyclerView rv = layout(a);
        assertTrue(rv.findViewHolderForAdapterPosition(0) instanceof CourseValidHolder);
        // The validity row reads long-term validity here, while the detail screen of the same
        // course shows a 365-day period.
        assertEquals("学习有效期：长期有效", findContaining(rv, "学习有效期").getText().toString());
        assertTrue(rv.findViewHolderForAdapterPosition(1) instanceof MyLearnedCourseChapterHolder);

        // the first chapter opens over its two sections, each with its file
        tap(findContaining(rv, "第一章"));
        // Opening the chapter inserts rows, so the list is laid out again before the new positions
        // can be read.
        layout(a);
        // Position 2 is the chapter's first section, right after the validity row at 0 and the
        // chapter row at 1.
        RecyclerView.ViewHolder section = rv.findViewHolderForAdapterPosition(2);
        assertTrue(section instanceof MyLearnedCourseSectionHolder);
        RecyclerView files = section.itemView.findViewById(R.id.rv);
        assertTrue(files.findViewHolderForAdapterPosition(0) instanceof MyLearnedDatumHolder);
        assertTrue(findContaining(rv, "练习.docx") != null);

        // a tap marks the section as the one playing and opens its lesson
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(findContaining(section.itemView, "集合的概念"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PBRoomActivity.class.getName(), room.getComponent().getClassName());
        layout(a);
        // Only the tapped section at position 2 is selected; the next section at position 3 is
        // not.
        assertTrue(rv.findViewHolderForAdapterPosition(2).itemView.isSelected());
        assertFalse(rv.findViewHolderForAdapterPosition(3).itemView.isSelected());
    }
}
