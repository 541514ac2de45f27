/*
 * Tests the bottom menu and the popups and dialogs it leads to, using Robolectric's shadows to
 * fetch the latest PopupWindow, Dialog and Toast. Room state is built from injected signals.
 * Outgoing signals are caught by subscribing to their type before the click that sends them. Row
 * tests first bring Ann in and open the user list, then find her row by its name. The picture
 * viewer test shows the fragment directly over the room and loads its pages from the local
 * backend.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.preview.ChatPictureViewFragment;
import com.baijiayun.groupclassui.dialog.CommonPopupWindow;
import com.baijiayun.groupclassui.dialog.HandsUpRemindPopupWindow;
import com.baijiayun.livecore.network.c_2;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The room's menu bar and what opens from it: the menu bar of the template, the cloud-record panel
 * popup, the raised-hands popup, the seat-full dialog, rows of the user list (seat up, mute
 * toggle), the chat picture viewer (the project has no chat window to open it, so the test shows
 * it over the room as a chat window would).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPopupsTest {
    /**
     * User JSON for the student Ann, with id 9 and number n9, spliced into user_in and speak_apply
     * signals.
     */
    private static final String ANN = "{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}";
    private final RoomScreen screen = new RoomScreen();

    @After
    public void tearDown() {
        screen.close();
    }

    /**
     * The most recent PopupWindow shown in the application, as tracked by the shadow application.
     */
    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Runs 50 ms of main-looper time and then idles, giving the user list's pages time to lay out.
     */
    private void layout() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        screen.idle();
    }

    @Test
    public void raisedHandPopsUpOverTheBottomMenuAndOpensTheHandsUpList() {
        screen.enter(1);
        View menu = screen.view(R.id.activity_group_class_menu_container);
        assertNotNull(menu.findViewById(R.id.window_bottom_menu_user_container));
        screen.signal("{\"message_type\":\"speak_apply\",\"from\":" + ANN + "}");
        PopupWindow popup = latestPopup();
        assertTrue(popup instanceof HandsUpRemindPopupWindow);
        assertEquals("Ann正在举手", ((TextView) popup.getContentView().findViewById(R.id.bjysc_bottom_hands_up_remind_text)).getText().toString());
        // A click on the popup's content must close it and open the user list.
        popup.getContentView().performClick();
        screen.idle();
        assertFalse(popup.isShowing());
        assertNotNull(screen.view(R.id.online_user_viewpager));
    }

    @Test
    public void recordingTeacherGetsTheRecordPanelAndStopsFromIt() {
        screen.enter(1);
        screen.signal("{\"message_type\":\"class_start\"}");
        screen.view(R.id.window_bottom_menu_record).performClick();
        // The first click on the record button comes after class_start. After 1100 ms a second
        // click shows the panel, and the panel's stop button dismisses it.
        screen.advance(1100);
        screen.view(R.id.window_bottom_menu_record).performClick();
        screen.idle();
        PopupWindow panel = latestPopup();
        assertTrue(panel instanceof CommonPopupWindow);
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(R.id.view_interactive_record_stop).performClick();
        screen.idle();
        assertFalse(panel.isShowing());
    }

    /** Ann comes in and the user list opens */
    private void openUserList() {
        screen.signal("{\"message_type\":\"user_in\",\"user\":" + ANN + "}");
        screen.router().getSubjectByKey(EventKey.DisplayUserList).onNext(true);
        layout();
        layout();
    }

    /** Ann's row in the user list */
    private View annRow() {
        // Walks up from the name label to the first ancestor holding the speak-status button,
        // which is taken as the row.
        View row = RoomScreen.findText(screen.view(R.id.online_user_viewpager), "Ann");
        while (row.findViewById(R.id.iv_user_speak_status) == null) row = (View) row.getParent();
        return row;
    }

    @Test
    public void userListRowInvitesAStudentOntoASeat() {
        screen.enter(1);
        openUserList();
        View row = annRow();
        List<JsonObject> invites = new ArrayList<>();
        c_2.getCurrent().getObservableOfSignal("speak_invite_req").subscribe(invites::add);
        row.findViewById(R.id.iv_user_speak_status).performClick();
        screen.idle();
        // The invite must be addressed to Ann's id 9.
        assertEquals("9", invites.get(0).get("to").getAsString());
    }

    @Test
    public void userListRowMuteToggles() {
        screen.enter(1);
        openUserList();
        // The first click mutes Ann, shown by the selected state. Clicking the selected button
        // unmutes her, which sends message_forbid with duration 0.
        annRow().findViewById(R.id.iv_user_chat).performClick();
        layout();
        View mute = annRow().findViewById(R.id.iv_user_chat);
        assertTrue(mute.isSelected());
        List<JsonObject> forbids = new ArrayList<>();
        c_2.getCurrent().getObservableOfSignal("message_forbid").subscribe(forbids::add);
        mute.performClick();
        screen.idle();
        assertEquals(0, forbids.get(0).get("duration").getAsLong());
    }

    @Test
    public void seatUpOnAFullStageShowsTheSeatFullDialog() {
        screen.enter(1);
        StringBuilder six = new StringBuilder();
        // Six students, ids 11 to 16, with audio on, fill the stage, so inviting Ann cannot get
        // her a seat.
        for (int i = 11; i <= 16; i++) six.append(i == 11 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"type\":\"Student\",\"audio_on\":true}");
        screen.signal("{\"message_type\":\"user_active_res\",\"user_list\":[" + six + "]}");
        openUserList();
        annRow().findViewById(R.id.iv_user_speak_status).performClick();
        screen.idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(RoomScreen.findText(dialog.getWindow().getDecorView(), "台上座位已满，请先让学生下台"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the saved JPEG is decoded again for the gallery
    public void chatPictureViewerPagesFromTheChosenPictureSavesItAndATapCloses() throws Exception {
        screen.enter(0);
        String base = com.nj.baijiayun.backend.BackendServer.start().baseUrl();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(base + "api/doc/page?doc_id=d1&page=0");
        urls.add(base + "api/doc/page?doc_id=d1&page=1");
        // Opened at index 1, so the pager must start on the second URL.
        ChatPictureViewFragment viewer = ChatPictureViewFragment.newInstance(urls, 1);
        boolean[] dismissed = {false};
        viewer.setChatMsgCallback(() -> dismissed[0] = true);
        viewer.show(screen.activity.getSupportFragmentManager(), "picture");
        screen.idle();
        androidx.viewpager.widget.ViewPager pager = viewer.getView().findViewById(R.id.chat_preview_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The pager's last child is taken as the page being shown.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        com.baijiayun.livecore.ppt.photoview.PhotoView photo = page.findViewById(R.id.lp_dialog_big_picture_img);
        // Polls in real time, sleeping 20 ms between idles, for up to five seconds until the
        // picture's drawable arrives.
        for (long end = System.currentTimeMillis() + 5000; photo.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            screen.idle();
        }
        assertEquals(View.GONE, page.findViewById(R.id.lp_dialog_big_picture_loading_label).getVisibility());
        page.findViewById(R.id.picture_download_btn).performClick();
        // The save reports its path in a toast, and the same polling waits for that toast.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            screen.idle();
        }
        // The path is whatever follows the toast's fixed prefix, and it must name a non-empty .jpg
        // file.
        String saved = ShadowToast.getTextOfLatestToast().replace("图片保存在", "");
        assertTrue(saved.endsWith(".jpg") && new java.io.File(saved).length() > 0);
        screen.swipe(photo, 10, 10, 10, 10); // a single tap
        // Gives the single-tap confirmation time to fire before the dismiss callback is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.idle();
        assertTrue(dismissed[0]);
    }
}
