/*
 * Test helper that enters a LiveRoom through LiveSDK.enterRoom with itself as the launch listener,
 * then drives all asynchronous work by hand. Its constructor routes RxJava's computation scheduler
 * to a TestScheduler and the IO scheduler to trampoline, so delayed work moves only when idle() or
 * advance() runs. Launch results and room errors are collected into its fields for tests to assert
 * on. close() quits the room, drains the remaining work and resets the hooks, so a test must call
 * it, as the tearDown methods do.
 */
package com.baijiayun.livecore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.network.c_2;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Enters a room the way the app does and drives its main thread and clock. */
class RoomHarness implements LPLaunchListener {

    /**
     * Virtual clock for everything scheduled on the computation scheduler; a delayed action waits
     * until advanceTimeBy reaches its due time.
     */
    final TestScheduler clock = new TestScheduler();
    final List<LPError> launchErrors = new ArrayList<>();
    /**
     * Errors from the room listener, in arrival order; tests usually read the last one.
     */
    final List<LPError> roomErrors = new ArrayList<>();
    /**
     * launched is set only by onLaunchSuccess, while room is set by enter itself even if the
     * launch fails.
     */
    LiveRoom launched;
    LiveRoom room;

    RoomHarness() {
        // The hooks are installed when the test instance is built, before any room is entered, so
        // every scheduler the room picks up is already replaced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    LiveRoom enter(LPConstants.LPUserType type) {
        // Default room id 1001, which the tests compare against.
        return enter(1001L, type);
    }

    /** enters the room of the id as the app does: what the room is comes from its web server */
    LiveRoom enter(long roomId, LPConstants.LPUserType type) {
        // The user id "7", number "n7", name "Me" and sign "sign" are fixed; tests assert on "7"
        // and "n7".
        room = LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), roomId, "Room", "7", "n7", "Me", type,
                null, "sign", this);
        return started();
    }

    LiveRoom enter(LPEnterRoomNative config, LPUserModel user) {
        room = LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), config, user, "sign", this);
        return started();
    }

    private LiveRoom started() {
        // The error listener is attached before the first idle, so errors raised while launch work
        // drains are captured too.
        room.setOnLiveRoomListener(roomErrors::add);
        idle();
        return room;
    }

    /** the room server sends a signal, as another participant or the server would */
    void signal(String json) {
        // The JSON goes to c_2.receive and then the queues are drained, so subscribers have
        // already fired when signal returns.
        c_2.receive(json);
        idle();
    }

    void idle() {
        // Five rounds, because work on the main looper can schedule actions on the clock and the
        // reverse; a chain longer than five hand-offs would still be pending afterwards.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // triggerActions runs only actions already due at the current virtual time; it never
            // moves the clock forward.
            clock.triggerActions();
        }
    }

    /**
     * Moves virtual time, then drains; for example, advance(1500) runs actions delayed by up to
     * 1.5 s, plus whatever they queue within the five rounds.
     */
    void advance(long ms) {
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        idle();
    }

    void close() {
        // The room is quit and drained before the reset, so the quit work still runs on the test
        // schedulers.
        if (room != null) room.quitRoom();
        idle();
        RxJavaPlugins.reset();
    }

    @Override
    public void onLaunchSteps(int step, int totalStep) {
    }

    @Override
    public void onLaunchError(LPError error) {
        launchErrors.add(error);
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        launched = liveRoom;
    }
}
