/*
 * Robolectric tests for a VideoWindow tile in a freshly entered WindowRoom; one test also passes
 * 9031 when entering. remoteTile signals a student with id 9 and number n9 into the room and binds
 * a camera media model with audio on and video off. localTile binds the current user's own camera.
 * The tests read the tile's state and views, the signals and router events it causes, and the
 * recorder's publishing and camera attachment as the permissions, the class start and the
 * activity's pause and resume change.
 */
package com.baijiayun.groupclassui.window.video;

import com.baijiayun.groupclassui.window.WindowRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.network.c_2;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A video tile bound to a remote student's stream inside the group-class room. */
@RunWith(RobolectricTestRunner.class)
public class VideoWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    /**
     * The user has to be in the online-user list before the media model is built, because the
     * model takes that user object.
     */
    private VideoWindow remoteTile() {
        r.signal("{\"message_type\":\"user_in\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"13812345678\",\"type\":\"Student\"}}");
        LPUserModel user = (LPUserModel) r.room.getOnlineUserVM().getUserById("9");
        LPMediaModel media = new LPMediaModel();
        media.user = user;
        media.userId = "9";
        media.audioOn = true;
        media.videoOn = false;
        media.mediaSourceType = LPConstants.MediaSourceType.MainCamera;
        VideoWindow tile = r.show(new VideoWindow(r.activity));
        tile.setMediaModel(media);
        r.idle();
        return tile;
    }

    @Test
    public void tileShowsTheMaskedNameAndRemoteState() {
        r.enter(1);
        VideoWindow tile = remoteTile();
        // An 11-digit name keeps its first three and last four digits with four stars between
        // them, so 13812345678 shows as 138****5678.
        assertEquals("138****5678", ((TextView) tile.getView().findViewById(R.id.window_video_name)).getText().toString());
        assertFalse(tile.isLocalVideo());
        assertTrue(tile.isAudioOn());
        assertFalse(tile.isVideoOn());
        assertEquals("9", tile.getUserId());
    }

    @Test
    public void teacherTogglesTheStudentsMicFromTheTile() {
        r.enter(1);
        VideoWindow tile = remoteTile();
        List<JsonObject> sent = new ArrayList<>();
        // Every media_remote_control signal is collected, so the count check shows that one tap
        // sends exactly one message.
        c_2.getCurrent().getObservableOfSignal("media_remote_control").subscribe(sent::add);
        tile.getView().findViewById(R.id.window_video_mic).performClick();
        r.idle();
        assertEquals(1, sent.size());
        // The tile began with audio on, so the tap asks for it to be turned off.
        assertFalse(sent.get(0).get("audio_on").getAsBoolean());
    }

    @Test
    public void tileDecorationFollowsTheRoom() {
        r.enter(1);
        VideoWindow tile = remoteTile();
        tile.setGroupColor(0xFF00FF00);
        assertEquals(0xFF00FF00, tile.getGroupColor());
        tile.setNameVisibility(false);
        assertEquals(View.GONE, tile.getView().findViewById(R.id.window_video_name).getVisibility());
        tile.setJoinBlackboard(true);
        assertTrue(tile.isJoinBlackboard());
    }

    @Test
    public void tapOnTheTileOpensItsMenu() {
        r.enter(1);
        VideoWindow tile = remoteTile();
        List<Object> menu = r.watch(EventKey.ShowVideoMenu);
        tile.showMenu(10, 20);
        assertTrue(menu.get(0) instanceof VideoMenuControlModel);
        assertEquals(tile, ((VideoMenuControlModel) menu.get(0)).getVideoWindow());
    }

    @Test
    public void tileMenuOpensOverTheRoomAndATouchClosesIt() {
        r.enter(1);
        r.room.requestClassStart();
        r.idle();
        VideoWindow tile = remoteTile();
        tile.showMenu(10, 20);
        r.idle();
        View menus = r.activity.findViewById(R.id.activity_group_class_video_menu_container);
        assertNotNull(menus.findViewById(R.id.window_video_menu_more_ppt_auth));
        // One down event at (5, 5) on the menu container is enough to remove the PPT item. The
        // event is recycled after dispatch, as MotionEvent.obtain expects.
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0);
        menus.dispatchTouchEvent(down);
        down.recycle();
        r.idle();
        assertNull(menus.findViewById(R.id.window_video_menu_more_ppt_auth));
    }

    /**
     * Binds the signed-in user's own camera without setting audio or video flags, and the tile
     * then reports itself as local video.
     */
    private VideoWindow localTile() {
        LPUserModel me = (LPUserModel) r.room.getCurrentUser();
        LPMediaModel media = new LPMediaModel();
        media.user = me;
        media.userId = me.userId;
        media.mediaSourceType = LPConstants.MediaSourceType.MainCamera;
        VideoWindow tile = r.show(new VideoWindow(r.activity));
        tile.setMediaModel(media);
        r.idle();
        return tile;
    }

    @Test
    public void cameraTurnsOnWhenPermittedAndAsksOtherwise() {
        r.enter(1);
        r.room.requestClassStart();
        r.idle();
        VideoWindow tile = localTile();
        assertTrue(tile.isLocalVideo());
        r.router.getPublishSubjectByKey(com.baijiayun.groupclassui.global.EventCode.AttachVideo).onNext(true);
        r.idle();
        assertFalse(r.room.getRecorder().isVideoAttached());
        // Without CAMERA permission the attach event only asks for it, with request code 1, and
        // leaves the camera detached.
        assertEquals(1, org.robolectric.Shadows.shadowOf(r.activity).getLastRequestedPermission().requestCode);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA);
        // The same event sent again after the grant starts publishing and attaches the camera.
        r.router.getPublishSubjectByKey(com.baijiayun.groupclassui.global.EventCode.AttachVideo).onNext(true);
        r.idle();
        assertTrue(r.room.getRecorder().isPublishing());
        assertTrue(r.room.getRecorder().isVideoAttached());
    }

    @Test
    public void ownStreamStopsInTheBackgroundAndReturns() {
        r.enter(1);
        r.room.requestClassStart();
        r.idle();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA);
        localTile();
        r.router.getPublishSubjectByKey(com.baijiayun.groupclassui.global.EventCode.AttachVideo).onNext(true);
        r.idle();
        assertTrue(r.room.getRecorder().isVideoAttached());
        // Pausing the activity stops publishing and detaches the camera; after resume, both are
        // back within 300 ms of room time.
        r.controller.pause();
        r.idle();
        assertFalse(r.room.getRecorder().isPublishing());
        assertFalse(r.room.getRecorder().isVideoAttached());
        r.controller.resume();
        r.advance(300);
        assertTrue(r.room.getRecorder().isPublishing());
        assertTrue(r.room.getRecorder().isVideoAttached());
    }

    @Test
    public void moreMenuMovesTheVideoOntoTheOneToOneBoard() {
        // The move item is clicked on a menu window built directly over the tile, and the last
        // saved player position is read.
        r.enter(9031L, 1);
        VideoWindow tile = remoteTile();
        new VideoMenuMoreWindow(r.activity, 120, new VideoMenuControlModel(tile, 0, 0, true)).getView()
                .findViewById(R.id.window_video_menu_more_move).performClick();
        r.idle();
        List<LPPlayerViewUpdateModel.PlayerPosition> all = r.room.getPlayerViewUpdate().all;
        LPPlayerViewUpdateModel.PlayerPosition at = all.get(all.size() - 1);
        // the padded video takes the same share of the board's width as of its height
        float pad = com.baijiayun.groupclassui.util.DisplayUtils.dip2px(r.activity, 2);
        // Each padded side is taken as a share of the board's matching side. For example, a 196 by
        // 146 px tile with 4 px of padding on a 1000 by 500 board gives 0.2 and 0.3, so the saved
        // position's width over height must be about 0.667, within 1e-3.
        float w = (tile.getView().getWidth() + pad) / r.activity.getBlackboardWidth();
        float h = (tile.getView().getHeight() + pad) / r.activity.getBlackboardHeight();
        assertEquals(w / h, Float.parseFloat(at.width) / Float.parseFloat(at.height), 1e-3);
    }

    @Test
    public void moreMenuGivesTheStudentPptRightsAndCloses() {
        r.enter(1);
        r.room.requestClassStart();
        r.idle();
        VideoWindow tile = remoteTile();
        List<Object> menu = r.watch(EventKey.ShowVideoMenu);
        // The menu window is built directly, with 120 and a model for this tile, instead of being
        // opened through showMenu.
        VideoMenuMoreWindow more = new VideoMenuMoreWindow(r.activity, 120, new VideoMenuControlModel(tile, 0, 0, true));
        View pptAuth = more.getView().findViewById(R.id.window_video_menu_more_ppt_auth);
        assertEquals(View.VISIBLE, pptAuth.getVisibility());
        pptAuth.performClick();
        r.idle();
        assertTrue(tile.isPPTAuthOn());
        // The rights are keyed by the student's number n9, not by the id 9.
        assertTrue(r.room.getDocListVM().getPublishSubjectOfStudentPPTAuth().blockingFirst().contains("n9"));
        assertTrue(menu.get(0) instanceof VideoMenuControlModel);
        // drawing rights are given even when others hold every palette colour
        Map<String, String> taken = new HashMap<>();
        // Each palette colour is given to another holder named "o" plus the colour, so no colour
        // is free when the drawing rights are granted.
        for (String color : r.activity.getResources().getStringArray(R.array.toolbar_paint_color)) taken.put(color, "o" + color);
        r.room.requestAuthPaintColor(taken);
        r.idle();
        new VideoMenuMoreWindow(r.activity, 120, new VideoMenuControlModel(tile, 0, 0, true)).getView()
                .findViewById(R.id.window_video_menu_more_draw_auth).performClick();
        r.idle();
        assertTrue(tile.isDrawAuthOn());
    }
}
