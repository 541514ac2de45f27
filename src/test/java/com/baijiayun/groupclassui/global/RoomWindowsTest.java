/*
 * Tests the windows the room screen builds on entry and on the router events or clicks that ask
 * for them. Each test enters as a teacher, opens a window through a click or a router subject, and
 * checks views that appear or disappear under the activity, the latest popup or dialog, or the
 * document list in the live room. The upload and delete tests start BackendServer first and then
 * check the outcome in the doc list with roomHas.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.toolbar.DrawTextSettingWindow;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.nj.baijiayun.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The windows the room screen creates on entry and on the events that ask for them, with
 * the self-arranging popup (text settings) and the confirm dialog (deleting an open document).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomWindowsTest {
    private final RoomScreen screen = new RoomScreen();

    @After
    public void tearDown() {
        screen.close();
    }

    private View view(int id) {
        return screen.activity.findViewById(id);
    }

    @Test
    public void statusBarAndToolbarAppearOnEntry() {
        screen.enter(1);
        ViewGroup statusBar = (ViewGroup) view(R.id.activity_group_class_status_bar_container);
        // "Room" is the title RoomScreen.enter passes to the start call.
        assertNotNull(RoomScreen.findText(statusBar, "Room"));
        ViewGroup sync = (ViewGroup) view(R.id.activity_group_class_sync_container);
        assertNotNull(sync.findViewById(R.id.activity_toolbar_brush_image));
    }

    @Test
    public void settingPanelOpensFromTheStatusBarAndCloses() {
        screen.enter(1);
        view(R.id.container_status_bar_setting).performClick();
        screen.idle();
        // The mirror switch only exists while the settings panel is open, so null after the close
        // click means the panel is gone.
        assertNotNull(view(R.id.setting_mirror_switch));
        view(R.id.setting_close_iv).performClick();
        screen.idle();
        assertNull(view(R.id.setting_mirror_switch));
    }

    @Test
    public void textToolOpensTextSettings() {
        screen.enter(1);
        view(R.id.activity_toolbar_word_image).performClick();
        screen.idle();
        // The shadow application records every popup shown, and the latest one has to be the text
        // settings window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof DrawTextSettingWindow);
        assertTrue(popup.isShowing());
    }

    @Test
    public void coursewarePreviewStripFollowsItsSwitch() {
        screen.enter(1);
        screen.router().getSubjectByKey(EventKey.CoursewarePreview).onNext(true);
        screen.idle();
        // Pushing true and then false on the same subject shows and then removes the preview list.
        assertNotNull(view(R.id.course_vertical_recyclerView));
        screen.router().getSubjectByKey(EventKey.CoursewarePreview).onNext(false);
        screen.idle();
        assertNull(view(R.id.course_vertical_recyclerView));
    }

    @Test
    public void pickedFileIsUploadedIntoTheRoom() throws Exception {
        BackendServer.start();
        screen.enter(1);
        // Opens courseware management before its upload button can be clicked.
        screen.router().getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        screen.idle();
        view(R.id.window_course_ware_add_static_upload).performClick();
        screen.idle();
        // The click only records an ACTION_GET_CONTENT picker request; nothing is picked until a
        // result is given.
        ShadowActivity.IntentForResult picker = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File pdf = new File(Files.createTempDirectory("gcfix").toFile(), "notes.pdf");
        // A small temp file with a .pdf name and a PDF header stands as the picked document.
        Files.write(pdf.toPath(), "%PDF-1.4 notes".getBytes(StandardCharsets.ISO_8859_1));
        // Hands the file URI back as if the user had picked it, with RESULT_OK.
        shadowOf(screen.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // The upload runs off the test thread: each round sleeps 50 ms of real time and advances
        // the virtual clock 2 s, for at most 100 rounds, until the doc list has the file.
        for (int i = 0; i < 100 && !roomHas("notes.pdf"); i++) {
            Thread.sleep(50);
            screen.advance(2000);
        }
        assertTrue(roomHas("notes.pdf"));
    }

    @Test
    public void deletingAnOpenDocumentRemovesItAndItsWindow() {
        BackendServer.start();
        screen.enter(1);
        // Puts a document straight into the room's doc list, so the manager shows it without any
        // upload.
        screen.router().getLiveRoom().getDocListVM().addPictureDocument("77", ".pdf", "plan.pdf", 800, 600, "http://127.0.0.1:1/plan.png");
        screen.router().getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        screen.idle();
        view(R.id.window_course_ware_my_files_tab).performClick();
        // The row is the grandparent of the TextView showing the name, so this depends on how deep
        // the name sits in the item layout.
        View row = (View) RoomScreen.findText(view(R.id.activity_group_class_window_layer), "plan.pdf").getParent().getParent();
        row.findViewById(R.id.course_file_item_play).performClick();
        screen.idle();
        // Playing the file opens a window showing its name in the sync area.
        assertNotNull(RoomScreen.findText(view(R.id.activity_group_class_sync_container), "plan.pdf"));
        row.findViewById(R.id.course_file_item_delete).performClick();
        screen.idle();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The red positive button of the latest dialog confirms the delete.
        confirm.findViewById(R.id.bjysc_base_dialog_positive_red).performClick();
        screen.idle();
        // Once confirmed, the document leaves the room's list and its window leaves the sync area.
        assertTrue(!roomHas("plan.pdf"));
        assertNull(RoomScreen.findText(view(R.id.activity_group_class_sync_container), "plan.pdf"));
    }

    private boolean roomHas(String name) {
        // Linear scan for an exact name match; false when the list is empty.
        for (LPDocListViewModel.DocModel d : screen.router().getLiveRoom().getDocListVM().getDocList()) {
            if (name.equals(d.name)) return true;
        }
        return false;
    }
}
