/*
 * Checks room-wide behaviour of a LiveRoom entered through RoomHarness: reconnect and quit, class
 * start and end, class switching, user presence, kick-out and login conflict, chat and hand-raise
 * forbids, custom broadcasts, layout, roll call, announcements and assistant rights. Server
 * traffic is simulated with h.signal, which drains the queues itself. Own requests are followed by
 * h.idle(), and timed behaviour uses h.advance on the harness's virtual clock. The connection
 * state checked in several tests is read through c_2.getCurrent().
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.network.c_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-wide state: launch, class, presence, removal, forbids, roll call, announcements.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomStateJobsTest {

    private final RoomHarness h = new RoomHarness();

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void reconnectRepeatsLaunchAndQuitClosesTheRoom() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Student);
        List<Integer> reconnected = new ArrayList<>();
        room.getObservableOfReconnected().subscribe(reconnected::add);
        // Reconnecting emits once on the reconnected observable; quitting afterwards marks the
        // room quit and leaves the current connection not connected.
        room.reconnect(null);
        h.idle();
        assertEquals(1, reconnected.size());
        room.quitRoom();
        h.idle();
        assertTrue(room.isQuit());
        assertFalse(c_2.getCurrent().isConnected());
    }

    @Test
    public void classStartAndEndReachTheRoom() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        List<Integer> starts = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        room.getObservableOfClassStart().subscribe(starts::add);
        room.getObservableOfClassEnd().subscribe(ends::add);
        room.requestClassStart();
        h.idle();
        assertTrue(room.isClassStarted());
        assertEquals(1, starts.size());
        // The end of class arrives as a server signal, so no explicit idle is needed before
        // counting ends.
        h.signal("{\"message_type\":\"class_end\"}");
        assertEquals(1, ends.size());
    }

    @Test
    public void studentMayNotStartClass() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Student);
        room.requestClassStart();
        h.idle();
        assertFalse(room.isClassStarted());
        // A student's start request fails with -13, the same code forbidChat returns for a student
        // below.
        assertEquals(-13L, h.roomErrors.get(h.roomErrors.size() - 1).getCode());
    }

    @Test
    public void classSwitchMovesToTheParentRoom() { // the group room 9032 of the parent room 9030
        LiveRoom room = h.enter(9032L, LPConstants.LPUserType.Student);
        List<Integer> switches = new ArrayList<>();
        room.getObservableOfClassSwitch().subscribe(switches::add);
        h.signal("{\"message_type\":\"class_switch\",\"class_id\":\"9030\"}");
        // The class_switch signal alone is not enough: the switch is checked only after 1500 ms of
        // virtual time, and by then the room id is the parent 9030 and the connection is down
        // until switchRoom(null).
        h.advance(1500);
        assertEquals(1, switches.size());
        assertTrue(room.isParentRoom());
        assertEquals(9030L, room.getRoomId());
        assertFalse(c_2.getCurrent().isConnected());
        room.switchRoom(null);
        h.idle();
        assertTrue(c_2.getCurrent().isConnected());
    }

    @Test
    public void usersEnteringAndLeavingAreCounted() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Student);
        List<IUserInModel> in = new ArrayList<>();
        List<String> out = new ArrayList<>();
        room.getObservableOfUserIn().subscribe(in::add);
        room.getObservableOfUserOut().subscribe(out::add);
        h.signal("{\"message_type\":\"user_in\",\"user\":{\"id\":\"9\",\"name\":\"Ann\",\"type\":\"Student\"}}");
        assertEquals("Ann", in.get(0).getUser().getName());
        // The count includes the current user, so Ann's arrival makes 2 and her user_out brings it
        // back to 1.
        assertEquals(2, room.getCurrentUserCount());
        assertEquals("Ann", room.getOnlineUserVM().getUserById("9").getName());
        h.signal("{\"message_type\":\"user_out\",\"user_id\":\"9\"}");
        assertEquals("9", out.get(0));
        assertEquals(1, room.getCurrentUserCount());
    }

    @Test
    public void logoutCommandKicksTheUserOut() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Student);
        List<LPError> kicked = new ArrayList<>();
        room.getObservableOfKickOutWithError().subscribe(kicked::add);
        // A logout command addressed to "7", the harness user, with code 2, is emitted as a
        // kick-out error -40; a later login_conflict signal gives room error -12 and drops the
        // connection.
        h.signal("{\"message_type\":\"command_receive\",\"data\":{\"command_type\":\"logout\",\"code\":2},\"to\":\"7\"}");
        assertEquals(-40L, kicked.get(0).getCode());
        h.signal("{\"message_type\":\"login_conflict\"}");
        assertEquals(-12L, h.roomErrors.get(h.roomErrors.size() - 1).getCode());
        assertFalse(c_2.getCurrent().isConnected());
    }

    @Test
    public void wholeRoomChatForbidIsKept() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        List<LPRoomForbidChatResult> results = new ArrayList<>();
        room.getObservableOfForbidAllChatStatus().subscribe(results::add);
        // A null result means the request was accepted; the stored status and the last emitted
        // result are checked only after idling.
        assertNull(room.requestForbidAllChat(true));
        h.idle();
        assertTrue(room.getForbidAllChatStatus());
        assertTrue(results.get(results.size() - 1).isForbid);
    }

    @Test
    public void studentMayNotForbidChat() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Student);
        // The error is returned synchronously by forbidChat; no request is queued for a student.
        assertEquals(-13L, room.forbidChat(new LPUserModel("9"), 60).getCode());
    }

    @Test
    public void raiseHandForbidAndCloudRecordFollowTheTeacher() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        // Both requests are issued before a single idle, which then updates both statuses.
        room.requestForbidRaiseHand(true);
        assertNull(room.requestCloudRecord(true));
        h.idle();
        assertTrue(room.getForbidRaiseHandStatus());
        assertTrue(room.getCloudRecordStatus());
    }

    @Test
    public void onlyCustomBroadcastKeysAreSentAndReceived() {
        LPEnterRoomNative config = new LPEnterRoomNative();
        config.roomInfo = new LPRoomInfo();
        config.partnerConfig = new LPEnterRoomNative.LPPartnerConfig();
        // The allowed broadcast keys come from the partner config as one comma-separated string,
        // here "score" and "rank".
        config.partnerConfig.customerBroadcast.keys = "score,rank";
        LPUserModel me = new LPUserModel("7");
        me.number = "n7";
        me.type = LPConstants.LPUserType.Teacher;
        LiveRoom room = h.enter(config, me);
        List<LPKVModel> received = new ArrayList<>();
        room.getObservableOfBroadcast().subscribe(received::add);
        // A key outside the list is rejected at once with -25, while "score" returns null and is
        // received back after idling.
        assertEquals(-25L, room.sendBroadcast("nokey", "x", false).getCode());
        assertNull(room.sendBroadcast("score", java.util.Collections.singletonMap("a", 1), false));
        h.idle();
        assertEquals("score", received.get(0).key);
    }

    @Test
    public void mobileNetworkIsReported() {
        h.enter(LPConstants.LPUserType.Student);
        // The ternary yields 0 when no error arrived, so an empty list fails the equality check
        // instead of throwing on get(0); the first error is expected to be -2.
        assertEquals(-2L, h.roomErrors.isEmpty() ? 0 : h.roomErrors.get(0).getCode());
    }

    @Test
    public void layoutSwitchIsShared() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        room.requestRoomLayoutSwitch(LPConstants.RoomLayoutMode.GALLERY);
        h.idle();
        assertEquals(LPConstants.RoomLayoutMode.GALLERY, room.getRoomLayoutSwitchSubscribe());
    }

    @Test
    public void rollCallIsAnsweredOrTimesOut() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Student);
        List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener store the RollCall, since a local
        // captured by it must be effectively final.
        OnPhoneRollCallListener.RollCall[] answer = new OnPhoneRollCallListener.RollCall[1];
        room.setOnRollCallListener(new OnPhoneRollCallListener() {
            @Override
            public void onRollCall(int duration, RollCall rollCall) {
                events.add("call " + duration);
                answer[0] = rollCall;
            }

            @Override
            public void onRollCallTimeOut() {
                events.add("timeout");
            }
        });
        h.signal("{\"message_type\":\"roll_call\",\"duration\":5}");
        assertEquals("call 5", events.get(0));
        // Five seconds of virtual time, the 5-second duration in the signal, is what makes the
        // timeout callback fire.
        h.advance(5000);
        assertEquals("timeout", events.get(1));
        // the answer reaches the room with the sender's id
        List<String> answers = new ArrayList<>();
        // The subscription to roll_call_res is made before answering; even after the timeout,
        // answering sends a signal whose user_id is the harness user "7".
        c_2.getCurrent().getObservableOfSignal("roll_call_res").subscribe(json -> answers.add(json.get("user_id").getAsString()));
        answer[0].call();
        assertEquals("7", answers.get(0));
    }

    @Test
    public void announcementChangeReachesTheRoom() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        List<IAnnouncementModel> notices = new ArrayList<>();
        room.getObservableOfAnnouncementChange().subscribe(notices::add);
        // A null result means the change was accepted; with no link passed, the emitted
        // announcement's link is null.
        assertNull(room.changeRoomAnnouncement("通知", "hello"));
        h.idle();
        assertEquals("hello", notices.get(0).getContent());
        assertNull(notices.get(0).getLink());
        room.requestAnnouncement(); // the room's current announcement, on request
        h.idle();
        // The announcement requested again is the second emission, with the same content.
        assertEquals("hello", notices.get(1).getContent());
    }

    @Test
    public void assistantRightsArriveByBroadcast() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Assistant);
        // The admin_auth value is keyed by user number, here the harness number "n7"; kick is read
        // as a Number and compared through doubleValue, so any numeric type passes.
        h.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"admin_auth\",\"value\":{\"n7\":{\"auth\":{\"kick\":1}}}}");
        assertNotNull(room.getAdminAuth());
        assertEquals(1.0, ((Number) room.getAdminAuth().auth.get("kick")).doubleValue(), 0);
    }
}
