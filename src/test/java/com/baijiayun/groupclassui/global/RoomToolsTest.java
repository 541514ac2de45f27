/*
 * Tests the class tools that open in the sync area, started either by room signals (as a student)
 * or through router subjects and clicks (as a teacher). Each test enters through a fresh
 * RoomScreen, triggers a tool, and then checks views looked up under the sync container or the
 * state of a tool widget. tearDown closes the screen so the activity and the global RxJava hooks
 * are gone before the next test.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.groupclassui.window.toolbox.quiz.QuizWindow;
import com.baijiayun.groupclassui.window.toolbox.responder.ResponderRobButton;
import com.baijiayun.groupclassui.window.toolbox.responder.ResponderWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The class tools in the sync area, driven by the room's signals and by the toolbox:
 * web page, timer, answer card, buzzer race, quiz.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomToolsTest {
    private final RoomScreen screen = new RoomScreen();

    @After
    public void tearDown() {
        screen.close();
    }

    private View sync() {
        return screen.activity.findViewById(R.id.activity_group_class_sync_container);
    }

    @Test
    public void studentSeesRoomTimerCountingDown() {
        screen.enter(0);
        // The start time is in seconds, so the timer starts now with 120 s to run.
        long now = System.currentTimeMillis() / 1000;
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"tool_timer_start\",\"value\":{\"total\":120,\"start\":" + now + "}}");
        TextView time = sync().findViewById(R.id.gc_timer_time);
        assertNotNull(time);
        // Only the first character is checked: the shown time begins with "0".
        assertTrue(time.getText().toString().startsWith("0"));
    }

    @Test
    public void teacherStartsTimerFromToolbox() {
        screen.enter(1);
        // Pushing true on the ToolBox subject opens the toolbox, the same as the UI would.
        screen.router().getSubjectByKey(EventKey.ToolBox).onNext(true);
        screen.idle();
        screen.activity.findViewById(R.id.gc_toolbox_timer).performClick();
        screen.idle();
        // Picking the timer closes the toolbox and puts the timer's start control into the sync
        // area.
        assertNull(screen.activity.findViewById(R.id.gc_toolbox_timer));
        assertNotNull(sync().findViewById(R.id.gc_timer_start));
    }

    @Test
    public void studentAnswersPublishedCard() {
        screen.enter(0);
        // Option A is right and B is wrong.
        screen.signal("{\"message_type\":\"answer_start\",\"options\":[{\"text\":\"A\",\"is_right\":true},{\"text\":\"B\",\"is_right\":false}],"
                + "\"type\":\"choice\",\"duration\":60}");
        View submit = sync().findViewById(R.id.gc_answer_submit);
        assertNotNull(submit);
        // The submit is clicked with no option chosen.
        submit.performClick();
        screen.idle();
        // The status then shows the wrong-answer text.
        assertEquals(screen.activity.getString(R.string.gc_answer_wrong), ((TextView) sync().findViewById(R.id.gc_answer_status)).getText().toString());
    }

    @Test
    public void studentRobsBuzzerRaceAndWins() {
        screen.enter(0);
        // A prepare time of 0 makes the rob button usable at once.
        screen.signal("{\"message_type\":\"answer_racer_start\",\"prepareTime\":0}");
        ResponderRobButton button = RoomScreen.find(sync(), ResponderRobButton.class);
        assertNotNull(button);
        button.performClick();
        screen.idle();
        assertEquals(ResponderRobButton.RobButtonState.READY_TO_SUBMIT, button.getState());
        // The winner carries the own user's id 7, so this client has won.
        screen.signal("{\"message_type\":\"answer_racer_end\",\"isRevoke\":false,\"winner\":{\"id\":\"7\",\"number\":\"n7\",\"name\":\"Me\",\"type\":\"Student\"}}");
        assertEquals(ResponderRobButton.RobButtonState.ROBED, button.getState());
    }

    @Test
    public void teacherRaceEndsWithFirstStudent() {
        screen.enter(1);
        // Opening the buzzer panel through the router, then starting the race with its start
        // button.
        screen.router().getSubjectByKey(EventKey.Responder).onNext(true);
        screen.idle();
        sync().findViewById(R.id.gc_responder_start).performClick();
        screen.idle();
        // The first participant's name goes into the robbed text the assertion formats with it.
        screen.signal("{\"message_type\":\"answer_racer_participate\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}}");
        TextView status = sync().findViewById(R.id.gc_responder_status);
        assertEquals(screen.activity.getString(R.string.gc_responder_robbed, "Ann"), status.getText().toString());
    }

    @Test
    public void quizOpensForStudents() {
        screen.enter(0);
        screen.signal("{\"message_type\":\"quiz_start\",\"quiz_id\":\"q1\"}");
        // The quiz id is formatted into the question text, so the window is found by that text.
        assertNotNull(RoomScreen.findText(sync(), screen.activity.getString(R.string.gc_quiz_question, "q1")));
    }

    @Test
    public void webPageOpensForStudentsWhenRoomOpensIt() {
        screen.enter(0);
        // is_open true opens the browser window with its web view.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"web_page_info\",\"value\":{\"url\":\"http://127.0.0.1/x\",\"is_open\":true}}");
        assertNotNull(sync().findViewById(R.id.gc_browser_web_view));
    }
}
