/*
 * Shows the vertical preview strip in an entered room. It checks that the strip's list grows when
 * a document is added to the room's list and idled, and that its buttons publish router events.
 * Watched keys are read by their first event after each click.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.WindowRoom;
import com.baijiayun.groupclassui.window.coursewaremanage.preview.CourseVerticalPreviewWindow;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The vertical courseware preview strip inside the group-class room. */
@RunWith(RobolectricTestRunner.class)
public class CourseVerticalPreviewWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    @Test
    public void stripListsDocumentsAndAsksForPages() {
        r.enter(1);
        CourseVerticalPreviewWindow strip = r.show(new CourseVerticalPreviewWindow(r.activity));
        RecyclerView list = strip.getView().findViewById(R.id.course_vertical_recyclerView);
        // Nothing has been added yet, so the adapter starts empty.
        assertEquals(0, list.getAdapter().getItemCount());
        r.room.getDocListVM().addDocument("77", "plan.pdf", ".pdf");
        r.idle();
        // The added document appears only after idle, so the list is updated through posted work
        // rather than at once.
        assertEquals(1, list.getAdapter().getItemCount());

        List<Object> pageReq = r.watch(EventKey.CoursewarePreviewPageChangeReq);
        List<Object> manage = r.watch(EventKey.CoursewareManageEnable);
        strip.getView().findViewById(R.id.black_board_iv).performClick();
        // The blackboard button asks for the page of the document with id "0", not for the added
        // document "77".
        assertEquals("0", ((LPDocListViewModel.DocModel) pageReq.get(0)).docId);
        strip.getView().findViewById(R.id.add_courseware_btn).performClick();
        // The add button publishes true on CoursewareManageEnable, the same subject that opens the
        // management window in CourseManageWindowTest.
        assertEquals(true, manage.get(0));
    }
}
