/*
 * Builds one courseware list row outside any list and checks how it formats a document's name and
 * byte size. It needs an entered room only for the activity that serves as the row's context.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.WindowRoom;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One row of the courseware list. */
@RunWith(RobolectricTestRunner.class)
public class CourseManageFileItemTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    @Test
    public void relatedFileRowShowsNameAndSize() {
        r.enter(1);
        LPDocListViewModel.DocModel doc = new LPDocListViewModel.DocModel();
        doc.docId = "77";
        doc.name = "plan.pdf";
        doc.ext = ".pdf";
        // 1536 bytes is 1536 / 1024 = 1.5 KB, shown with two decimals as "1.50K".
        doc.size = 1536;
        doc.bindSource = 1;
        CourseManageFileItem item = new CourseManageFileItem(r.activity);
        // The model is bound after construction; the labels hold its values only once initDocModel
        // has run.
        item.initDocModel(doc);
        assertEquals("1.50K", ((TextView) item.findViewById(R.id.course_file_item_size)).getText().toString());
        assertEquals("plan.pdf", ((TextView) item.findViewById(R.id.course_file_item_name)).getText().toString());
    }
}
