/*
 * Checks that the PPT menu layout binds on a wide screen (the sw600dp qualifier) and follows a
 * PPTViewModel. A teacher enters room 1001 through LiveSDK, and the menu binding is inflated and
 * given the view model, with the activity as its lifecycle owner. After each change to the model's
 * LiveData, the main looper is drained before the views are checked. The room is kept in a field
 * so tearDown can quit it, and the RxJava hooks are reset there because the test replaces the IO
 * scheduler.
 */
package com.baijiayun.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.baijiayun.live.ui.base.RouterViewModel;
import com.baijiayun.live.ui.databinding.LayoutPptMenuBinding;
import com.baijiayun.live.ui.databinding.LayoutPptMenuBindingSw600dpImpl;
import com.baijiayun.live.ui.pptpanel.PPTViewModel;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The PPT panel's menu on wide screens, bound through the app's data-binding mappers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class PptMenuBindingTest {
    private LiveRoom room;

    @After
    public void tearDown() {
        // room stays null if the test failed before enterRoom returned, so quitRoom is only called
        // on a room that exists.
        if (room != null) room.quitRoom();
        // Clears the trampoline IO hook so it cannot leak into later tests running in the same
        // JVM.
        RxJavaPlugins.reset();
    }

    /**
     * Runs every task queued on the main looper, so LiveData updates and posted callbacks have
     * landed before an assertion reads a view.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuFollowsHandsUpListAndStartsTheClass() {
        // IO work runs on the calling thread, so the room launch finishes inside the following
        // idle() instead of on a background thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The launch callbacks are left empty; the test waits by draining the looper rather than
        // by reacting to onLaunchSuccess.
        room = LiveSDK.enterRoom(activity, 1001L, "Room", "7", "n7", "Me", LPConstants.LPUserType.Teacher, null, "sign", new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
            }
        });
        idle();
        // With the sw600dp qualifier active, inflation picks the wide-screen variant of the
        // layout, which is why the generated binding is expected to be the Sw600dpImpl subclass.
        LayoutPptMenuBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.layout_ppt_menu, null, false);
        assertTrue(binding instanceof LayoutPptMenuBindingSw600dpImpl);
        // Without a lifecycle owner, LiveData-backed binding expressions do not observe the model,
        // and none of the visibility checks below would change.
        binding.setLifecycleOwner(activity);
        PPTViewModel model = new PPTViewModel(new RouterViewModel(room));
        binding.setPptviewmodel(model);
        idle();
        // Takes the first Button met in a depth-first walk of the menu, which the test treats as
        // the class-start button.
        Button start = findButton(binding.getRoot());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, binding.ivHandsUpImg.getVisibility());

        // One hundred references to the same LPUserModel, copied into a mutable ArrayList before
        // being posted to the hands-up list.
        List<IUserModel> hands = new ArrayList<>(Collections.nCopies(100, (IUserModel) new LPUserModel()));
        model.getHandsupList().setValue(hands);
        idle();
        assertEquals(View.VISIBLE, binding.ivHandsUpImg.getVisibility());
        // With 100 raised hands, the count view shows the escaped text asserted here, not the
        // number 100.
        assertEquals("\u00b7\u00b7\u00b7", binding.tvHandsUpCount.getText().toString());
        // Marking the list as read hides the count while the hands-up image stays visible.
        model.getHasRead().setValue(true);
        idle();
        assertEquals(View.GONE, binding.tvHandsUpCount.getVisibility());

        // The click goes through the binding to the model and on to the room, so after idling, the
        // room reports the class started and the button is hidden.
        start.performClick();
        idle();
        assertTrue(room.isClassStarted());
        assertEquals(View.GONE, start.getVisibility());
    }

    /**
     * Depth-first search in child order: it returns the view itself if it is a Button, otherwise
     * the first Button found among its descendants, or null when there is none.
     */
    private static Button findButton(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Button b = findButton(g.getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
