/*
 * Checks how the course detail screen's tab bars follow scrolling of the outline. The whole decor
 * view is laid out at 1080 by 1100, short enough that an open chapter makes the outline scroll.
 * The screen places the sticky copy of the tabs with a RelativeLayout top margin and shows it only
 * once the outline has scrolled past its first row. Tab selection is read through isSelected on
 * the tab TextViews, and findText only returns shown views, so a search picks the tab bar
 * currently visible.
 */
package com.nj.baijiayun.module_course;

import static com.nj.baijiayun.module_course.CourseTestSupport.findText;
import static com.nj.baijiayun.module_course.CourseTestSupport.open;
import static com.nj.baijiayun.module_course.CourseTestSupport.tap;
import static com.nj.baijiayun.module_course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.backend.CourseRoutes;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The course detail screen's tab bar as the outline scrolls: the sticky tab bar placed below the
 * header, shown once the outline is scrolled past its first row and hidden back at the top, and
 * the tab titles following the chosen tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailStickyTabTest {
    @Before
    public void freshUserState() {
        TestReset.freshStart();
        CourseRoutes.resetUserState(BackendServer.start().store());
    }

    private static RecyclerView laidOut(WxCourseDetailActivity a) {
        View decor = a.getWindow().getDecorView();
        // Measuring the decor instead of only the list gives the real parent size, so scrolling
        // and the tab bar position work as on a device screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1100);
        return a.findViewById(R.id.rv_outline);
    }

    @Test
    public void stickyTabsShowOncePastTheFirstRowAndFollowScrollsAfterATabChange() {
        WxCourseDetailActivity a = open(WxCourseDetailActivity.class, "/course/detail", "courseId", 1, null, 0);
        waitFor(() -> findText(laidOut(a), "第一章 集合") != null);
        tap(findText(laidOut(a), "第一章 集合"));
        waitFor(() -> laidOut(a).getAdapter().getItemCount() == 4);
        View sticky = a.findViewById(R.id.ll_sticky_tab);
        // The screen sets the sticky bar's top margin itself; a positive value means it already
        // sits below the header.
        int stickyTop = ((RelativeLayout.LayoutParams) sticky.getLayoutParams()).topMargin;
        assertTrue(stickyTop > 0);
        TextView outlineTab = (TextView) findText(a.getWindow().getDecorView(), "目录");
        assertTrue(outlineTab.isSelected());
        assertFalse(findText(a.getWindow().getDecorView(), "简介").isSelected());
        RecyclerView rv = laidOut(a);

        // right after a tab is chosen the first scroll leaves the tabs as they are; the next one syncs them
        tap(outlineTab);
        rv.scrollBy(0, 200);
        assertEquals(View.GONE, sticky.getVisibility());
        rv.scrollBy(0, 100);
        assertEquals(View.VISIBLE, sticky.getVisibility());
        // below the header the course data filled, where ll_tabs is, holding the tabs
        waitFor(() -> ((RelativeLayout.LayoutParams) sticky.getLayoutParams()).topMargin == a.findViewById(R.id.ll_tabs).getTop());
        // Choosing a tab in the sticky bar hides it and selects the same tab in the visible bar,
        // found next through the decor view.
        tap(findText(sticky, "评价"));
        assertEquals(View.GONE, sticky.getVisibility());
        assertTrue(findText(a.getWindow().getDecorView(), "评价").isSelected());
        tap(outlineTab);
        rv = laidOut(a);
        // Scrolling 4000 px up goes past the top, which hides the sticky bar again.
        rv.scrollBy(0, -4000);
        assertEquals(View.GONE, sticky.getVisibility());
    }
}
