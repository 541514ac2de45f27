/*
 * Checks the seat strip's video tiles through room signals. media_publish messages cover the
 * teacher's own user and student Ann (id 9), speak_apply covers a raised hand, and stats reported
 * to the BJYRtcEngine instance cover network tips. seatMe starts class and then signals the
 * teacher's own user onto a seat. tile finds a seat tile from the name shown on it. Tests that
 * publish the own stream grant camera, microphone and storage permissions first.
 */
package com.baijiayun.groupclassui.window.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.window.WindowRoom;
import com.baijiayun.livecore.network.c_2;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The video tiles the room's seat strip makes for its speakers: own stream published, remote stream
 * played as published, hands-up on a tile, network tips.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSeatTest {
    /**
     * Ann's user JSON is shared by publish and speak_apply, so both signals refer to id 9 and
     * number n9.
     */
    private static final String ANN = "{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}";
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    private void grantMedia() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void publish(boolean video, boolean audio) {
        // Builds Ann's media_publish message. For example, publish(false, true) gives
        // "video_on":false,"audio_on":true, so the player stops her video but keeps her audio.
        r.signal("{\"message_type\":\"media_publish\",\"user\":" + ANN + ",\"video_on\":" + video + ",\"audio_on\":" + audio + "}");
    }

    /** class starts and the room server says this user is on a seat (as it replays the own stream after a reconnect) */
    private void seatMe() {
        // Class is started before the seat signal, so the own stream is published only once class
        // is on.
        r.room.requestClassStart();
        r.idle();
        // The own user is id 7, a teacher. The signal says audio_on false, yet the own-seat test
        // expects both tracks attached and LocalAVState showing both on.
        r.signal("{\"message_type\":\"media_publish\",\"user\":{\"id\":\"7\",\"number\":\"n7\",\"name\":\"Me\",\"type\":\"Teacher\"},"
                + "\"video_on\":true,\"audio_on\":false}");
    }

    /** the seat tile that shows the name */
    private View tile(String name) {
        // Starts at the TextView with the name and climbs parents until a view contains the
        // hands-up control, which marks the tile root. If the name is not shown, find returns null
        // and this throws.
        View v = find(r.activity.findViewById(R.id.activity_group_class_seat_container), name);
        while (v.findViewById(R.id.window_video_hands_up_control) == null) v = (View) v.getParent();
        return v;
    }

    private static View find(View root, String text) {
        // contentEquals compares the CharSequence directly, so styled text matches without
        // toString.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theTeachersOwnSeatPublishesBothTracks() {
        grantMedia();
        r.enter(1);
        seatMe();
        assertTrue(r.room.getRecorder().isPublishing());
        assertTrue(r.room.getRecorder().isAudioAttached());
        assertTrue(r.room.getRecorder().isVideoAttached());
        // The router keeps the last LocalAVState object, read here after the seat signal.
        LastLocalAVStateModel state = (LastLocalAVStateModel) r.router.getObjectByKey(EventKey.LocalAVState);
        assertTrue(state.isAudioOn() && state.isVideoOn());
    }

    @Test
    public void aRemoteSeatPlaysTheStreamAsPublished() {
        r.enter(1);
        publish(true, true);
        assertTrue(r.room.getPlayer().isVideoPlaying("9"));
        publish(false, true);
        assertFalse(r.room.getPlayer().isVideoPlaying("9"));
        assertTrue(r.room.getPlayer().isAudioPlaying("9"));
    }

    @Test
    public void theTeacherTurnsDownARaisedHandOnTheTile() {
        r.enter(1);
        publish(true, true);
        r.signal("{\"message_type\":\"speak_apply\",\"from\":" + ANN + "}");
        View tile = tile("Ann");
        assertEquals(View.VISIBLE, tile.findViewById(R.id.window_video_hands_up).getVisibility());
        // Clicking the raised-hand icon opens the control that holds the disagree button.
        tile.findViewById(R.id.window_video_hands_up).performClick();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.window_video_hands_up_control).getVisibility());
        List<JsonObject> answers = new ArrayList<>();
        // Subscribed before the click, so the answer sent by disagree is the first one captured.
        c_2.getCurrent().getObservableOfSignal("speak_apply_res").subscribe(answers::add);
        tile.findViewById(R.id.window_video_disagree).performClick();
        r.idle();
        // A refusal is sent with speak_state 1. Afterwards the control and the hand icon are both
        // GONE.
        assertEquals(1, answers.get(0).get("speak_state").getAsInt());
        assertEquals(View.GONE, tile.findViewById(R.id.window_video_hands_up_control).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.window_video_hands_up).getVisibility());
    }

    @Test
    public void packetLossShowsOnTheTileAndAVeryBadUplinkAsksForTheTipsDialog() {
        grantMedia();
        r.enter(1);
        seatMe();
        publish(true, true);
        List<Object> dialog = r.watch(EventKey.NetworkTipsDialog);
        BJYRtcEngine engine = BJYRtcEngine.getInstance(r.activity);
        BJYRtcEventObserver.RemoteStreamStats down = new BJYRtcEventObserver.RemoteStreamStats();
        down.userId = "9";
        // 25 percent received-video loss for user 9 puts the level-3 network tip on Ann's tile.
        down.receivedVideoLostRate = 25;
        engine.reportRemoteStreamStats(down);
        r.idle();
        assertEquals(r.activity.getString(R.string.bjysc_network_tips_level_3),
                ((TextView) tile("Ann").findViewById(R.id.window_video_network_tips)).getText().toString());
        BJYRtcEventObserver.LocalStreamStats up = new BJYRtcEventObserver.LocalStreamStats();
        // 50 percent sent-video loss on the own uplink publishes the level-5 tip text on
        // NetworkTipsDialog instead of showing it on a tile.
        up.videoPacketsLostRateSent = 50;
        engine.reportLocalStreamStats(up);
        r.idle();
        assertEquals(r.activity.getString(R.string.bjysc_network_tips_level_5), dialog.get(0));
    }
}
