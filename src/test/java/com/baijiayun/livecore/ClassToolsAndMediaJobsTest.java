/*
 * Exercises a LiveRoom entered through RoomHarness across several areas: class tools (timer,
 * award, gifts, red packets, questions), speak invites and the speak queue, the BJYRtcEngine
 * instance, recorder publishing, remote playback, and volume and network reports. Each test enters
 * with a role and subscribes lists that collect emissions. It then triggers a room request or a
 * server signal and calls h.idle(), so main-looper tasks and the harness's TestScheduler actions
 * run before the assertions. The harness installs its scheduler hooks when it is constructed, and
 * tearDown closes it, which quits the room and resets RxJava.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class tools, speaking queue, AV engine, publishing and playback.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassToolsAndMediaJobsTest {

    /**
     * JUnit creates a new test instance per method, so each test gets a fresh harness and fresh
     * scheduler hooks.
     */
    private final RoomHarness h = new RoomHarness();

    @After
    public void tearDown() {
        h.close();
    }

    /**
     * The engine is looked up from the application each time; the tests read its join state and
     * join parameters through it and push volume and quality reports into it.
     */
    private BJYRtcEngine engine() {
        return BJYRtcEngine.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void teacherTimerReachesTheToolBox() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        List<LPTimerModel> timers = new ArrayList<>();
        // Subscribing before the request is what lets the single timer-start emission be captured
        // in the list.
        room.getToolBoxVM().getObservableOfTimerStart().subscribe(timers::add);
        LPTimerModel timer = new LPTimerModel();
        timer.value = new JsonPrimitive(60);
        ((LiveRoomImpl) room).getLPSDKContext().getGlobalVM().requestTimerStart(timer);
        // Drains the looper and clock so the request reaches the tool box before the count is
        // checked for exactly one timer.
        h.idle();
        assertEquals(1, timers.size());
    }

    @Test
    public void awardIsSharedWithTheRoom() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        List<LPInteractionAwardModel> awards = new ArrayList<>();
        room.getObservableOfAward().subscribe(awards::add);
        HashMap<String, LPAwardUserInfo> users = new HashMap<>();
        users.put("9", new LPAwardUserInfo("Ann", 1));
        // Awards user "9" with a one-entry info map; the emitted award's value.to must echo that
        // same id.
        room.requestAward("9", users);
        h.idle();
        assertEquals("9", awards.get(0).value.to);
    }

    @Test
    public void giftsRedPacketsAndTemplateComeFromTheRoom() { // the 1-to-1 room 9031
        LiveRoom room = h.enter(9031L, LPConstants.LPUserType.Student);
        assertEquals(LPConstants.TemplateType.ONEONONE, room.getTemplateType());
        List<String> gifts = new ArrayList<>();
        room.getObservableOfGift().subscribe(gift -> gifts.add(gift.getGiftName()));
        // No idle is needed here: the gift is emitted synchronously, and its name reads back as
        // "5", the second argument of sendGift.
        room.sendGift(2, 5);
        assertEquals("5", gifts.get(0));
        // A red-packet broadcast with id 3 arrives first, so the student's packet list below holds
        // exactly that one packet.
        h.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"interaction_red_packet\",\"value\":{\"id\":\"3\",\"amount\":10}}");
        assertEquals(1, ((List<?>) room.requestRedPacketStudent().blockingFirst().data).size());
        // The first grab of packet 3 returns 5 as data; grabbing it again returns code 1, and the
        // rank list then maps the harness user's number "n7" to 5.
        assertEquals(5, room.requestCloudRobRedPacket(3).blockingFirst().data);
        assertEquals(1, room.requestCloudRobRedPacket(3).blockingFirst().code);
        assertEquals(5, ((java.util.Map<?, ?>) room.requestCloudRedPacketRankList(3).blockingFirst().data).get("n7"));
    }

    @Test
    public void questionSentJoinsTheQueue() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Student);
        List<List<LPQuestionPullResItem>> queues = new ArrayList<>();
        room.getObservableOfQuestionQueue().subscribe(queues::add);
        // A null result means the question was accepted; the queue is read from the last emission
        // because the observable can emit more than once.
        assertNull(room.sendQuestion("why?"));
        h.idle();
        List<LPQuestionPullResItem> queue = queues.get(queues.size() - 1);
        assertEquals("why?", queue.get(0).itemList.get(0).content);
    }

    @Test
    public void speakInviteAndAnswer() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        List<LPSpeakInviteModel> invites = new ArrayList<>();
        List<LPSpeakInviteConfirmModel> answers = new ArrayList<>();
        room.getObservableOfSpeakInvite().subscribe(invites::add);
        room.getObservableOfSpeakInviteRes().subscribe(answers::add);
        // The teacher invites user "9" to speak; sendSpeakInvite(1) then produces an answer whose
        // accept field is 1.
        room.sendSpeakInviteReq("9", true);
        h.idle();
        assertEquals("9", invites.get(0).to);
        room.sendSpeakInvite(1);
        h.idle();
        assertEquals(1, answers.get(0).accept);
    }

    @Test
    public void raisedHandIsQueuedAndAgreed() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        List<IMediaModel> applies = new ArrayList<>();
        room.getSpeakQueueVM().getObservableOfSpeakApply().subscribe(applies::add);
        // A speak_apply signal from student "9" is both emitted to subscribers and stored in the
        // apply list; agreeing to it empties the list after idling.
        h.signal("{\"message_type\":\"speak_apply\",\"from\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}}");
        assertEquals("9", applies.get(0).getUser().getUserId());
        assertEquals(1, room.getSpeakQueueVM().getApplyList().size());
        room.getSpeakQueueVM().agreeSpeakApply("9");
        h.idle();
        assertTrue(room.getSpeakQueueVM().getApplyList().isEmpty());
    }

    @Test
    public void engineJoinsWithTheRoomKeysAndIsReleasedOnQuit() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        BJYRtcEngine engine = engine();
        // Joining happens during entry for this room: the join parameters carry the harness user
        // id "7" as a String, the room id 1001 as a Long, and some video codec.
        assertTrue(engine.isJoined());
        assertEquals("7", engine.getJoinParams().get("uid"));
        assertEquals(1001L, engine.getJoinParams().get("roomid"));
        assertNotNull(engine.getJoinParams().get("video_codec"));
        // Quitting the room leaves the engine no longer joined once the queued work has run.
        room.quitRoom();
        h.idle();
        assertFalse(engine.isJoined());
    }

    @Test
    public void publishingNeedsClassStartThenOpensTheMic() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        LPRecorder recorder = room.getRecorder();
        recorder.publish();
        h.idle();
        // Publishing before the class has started reports error -53 through the room listener the
        // harness registered; the most recent error is the one read.
        assertEquals(-53L, h.roomErrors.get(h.roomErrors.size() - 1).getCode());
        room.requestClassStart();
        h.idle();
        List<Boolean> mic = new ArrayList<>();
        // Subscribed only after the class start, so the list shows mic states caused by the
        // publish and the audio attach below.
        recorder.getObservableOfMicOn().subscribe(mic::add);
        recorder.publish();
        h.idle();
        recorder.attachAudio();
        h.idle();
        assertTrue(recorder.isPublishing());
        assertTrue(recorder.isAudioAttached());
        // Checks for any true rather than a position, since the mic observable may emit more than
        // once.
        assertTrue(mic.contains(true));
        // after a stop, a new publish turns the camera on only when asked
        recorder.attachVideo();
        h.idle();
        assertTrue(recorder.isVideoAttached());
        recorder.stopPublishing();
        // No idle runs between stop and publish; the new publish starts with video detached even
        // though attachVideo was called before the stop.
        recorder.publish();
        h.idle();
        assertFalse(recorder.isVideoAttached());
        // a definition above the room's highest gives the highest
        assertEquals(-38L, recorder.setCaptureVideoDefinition(LPConstants.LPResolutionType._1080).getCode());
        assertEquals(LPConstants.LPResolutionType._720, recorder.getVideoDefinition());
    }

    @Test
    public void remoteVideoPlaysIntoTheView() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        List<String> played = new ArrayList<>();
        // The listener records the user id on video success and "closed " plus the id on close, so
        // both events share one ordered list.
        room.getPlayer().addPlayerListener(new LPPlayerListener() {
            @Override
            public void onReadyToPlay(String userId) {
            }

            @Override
            public void onPlayVideoSuccess(String userId) {
                played.add(userId);
            }

            @Override
            public void onPlayAudioSuccess(String userId) {
            }

            @Override
            public void onPlayClose(String userId) {
                played.add("closed " + userId);
            }
        });
        LPVideoView view = new LPVideoView(RuntimeEnvironment.getApplication());
        room.getPlayer().playVideo("9", view);
        h.idle();
        assertEquals("9", played.get(0));
        // Playing into an LPVideoView gives the view a holder view, and the player then reports
        // user "9" as playing video.
        assertNotNull(view.getHolderView());
        assertTrue(room.getPlayer().isVideoPlaying("9"));
        room.getPlayer().playAVClose("9");
        h.idle();
        assertEquals("closed 9", played.get(played.size() - 1));
    }

    @Test
    public void engineVolumesReachPlayerAndRecorder() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        List<LPConstants.VolumeLevel> remote = new ArrayList<>();
        List<LPConstants.VolumeLevel> own = new ArrayList<>();
        // The remote volume stream is per user id; the recorder's own volume needs the LPRecorder
        // cast to reach getObservableOfVolume.
        room.getPlayer().getObservableOfVolume("9").subscribe(remote::add);
        ((LPRecorder) room.getRecorder()).getObservableOfVolume().subscribe(own::add);
        HashMap<String, String> volumes = new HashMap<>();
        // In this test the entry for "9" (200) reaches the player as HIGH, and the entry keyed "0"
        // (50) reaches the recorder as LOW.
        volumes.put("9", "200");
        volumes.put("0", "50");
        engine().reportVolumes(volumes);
        List<LPConstants.MediaNetworkQuality> quality = new ArrayList<>();
        room.getPlayer().getObservableOfNetworkQuality("9").subscribe(quality::add);
        // The quality stream is subscribed before the report, so the single report for "9" is
        // captured as TERRIBLE.
        engine().reportNetworkQuality("9", 1, 5);
        h.idle();
        assertEquals(LPConstants.VolumeLevel.HIGH, remote.get(0));
        assertEquals(LPConstants.VolumeLevel.LOW, own.get(0));
        assertEquals(LPConstants.MediaNetworkQuality.TERRIBLE, quality.get(0));
    }

    @Test
    public void expReportAndUserUpdateWithoutAViewModel() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Student);
        // Both experience-report requests are read with blockingFirst, which works because the IO
        // work runs on the trampoline scheduler.
        assertNotNull(room.requestExpReportTask().blockingFirst().taskId);
        LPExpReportProgressModel progress = room.requestExpReportProgress().blockingFirst();
        assertEquals(1, progress.status);
        List<LPUserModel> updates = new ArrayList<>();
        room.getObservableOfUserUpdate().subscribe(updates::add);
        // A user_update signal reaches the room's observable as an LPUserModel with the name
        // parsed from the JSON.
        h.signal("{\"message_type\":\"user_update\",\"user\":{\"id\":\"9\",\"name\":\"Ann\"}}");
        assertEquals("Ann", updates.get(0).name);
    }

    @Test
    public void mixedStreamShowsOnePresenterForAllSpeakers() { // the mix-streaming room 9033
        LiveRoom room = h.enter(9033L, LPConstants.LPUserType.Student);
        // A teacher's media_publish with video on is followed by a request for active users; the
        // room then reports mix mode, and the mixed model uses user id "-1" with video on.
        h.signal("{\"message_type\":\"media_publish\",\"user\":{\"id\":\"9\",\"type\":\"Teacher\"},\"video_on\":true}");
        room.getSpeakQueueVM().requestActiveUsers();
        h.idle();
        assertTrue(room.isMixModeOn());
        assertEquals("-1", room.getSpeakQueueVM().getMixedStreamingModel().getUser().getUserId());
        assertTrue(room.getSpeakQueueVM().getMixedStreamingModel().isVideoOn());
    }

    @Test
    public void engineJoinsOnClassStartWhenTheRoomTypeWaits() {
        // The room info is built by hand with webRTCType 2; with it the engine stays unjoined
        // after entry and joins only once the class starts.
        LPEnterRoomNative config = new LPEnterRoomNative();
        config.roomInfo = new LPRoomInfo();
        config.roomInfo.webRTCType = 2;
        // The user needs a number and a type as well as the id; "n7" and Teacher match what the
        // other entry path supplies.
        LPUserModel me = new LPUserModel("7");
        me.number = "n7";
        me.type = LPConstants.LPUserType.Teacher;
        LiveRoom room = h.enter(config, me);
        assertFalse(engine().isJoined());
        List<Integer> starts = new ArrayList<>();
        room.getObservableOfClassStart().subscribe(starts::add);
        room.requestClassStart();
        h.idle();
        assertTrue(engine().isJoined());
        assertEquals(1, starts.size());
    }
}
