/*
 * Holds the shared test steps for the course screens. They open a route the way the app does, pump
 * the main looper until the back end answers, and tap or find views by their text. open and
 * startNext go through ARouter and then build the started activity from its intent with
 * Robolectric. Every route open must come more than ClickUtils.WINDOW after the previous one,
 * which pauseForRouter ensures. The find helpers walk the view tree depth first and skip views
 * that are not shown.
 */
package com.nj.baijiayun.module_course;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.helper.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Opening screens the way the app does and waiting for the back-end's answers. */
final class CourseTestSupport {
    private CourseTestSupport() {
    }

    static void waitFor(BooleanSupplier done) {
        // Polls against a real-time deadline of 8000 ms, because back-end calls run on other
        // threads and need wall-clock time to answer.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            // Each pass runs everything posted to the main looper, such as delivered responses and
            // view updates, before checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // The 15 ms sleep hands time to background threads between polls; an interrupt
                // becomes an unchecked failure.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only after the deadline passes with the condition never true.
        fail("timed out");
    }

    /** Navigates to the route as a tap does (taps closer than the router's window are dropped) and starts the screen ARouter asked for. */
    static <T extends Activity> T open(Class<T> type, String path, String key, int id, String key2, int id2) {
        // The pause comes first so the navigation below is not dropped as a repeat of the previous
        // route open.
        pauseForRouter();
        com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build(path).withInt(key, id);
        // The second int extra is added only when key2 is non-null; callers pass null and 0 for a
        // one-extra route.
        if (key2 != null) {
            postcard.withInt(key2, id2);
        }
        postcard.navigation();
        return startNext(type);
    }

    /** Lets the router's repeat-tap window pass. */
    static void pauseForRouter() {
        try {
            // Adding 50 ms keeps the gap clearly longer than the window rather than equal to it.
            Thread.sleep(com.nj.baijiayun.basic.utils.ClickUtils.WINDOW + 50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen started (the router's interceptors run off the main thread first). */
    static <T extends Activity> T startNext(Class<T> type) {
        // Interceptors run off the main thread, so the start intent can appear a while after
        // navigation() returns.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails when the next start is missing or belongs to another activity, naming the intent
        // it found.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("not started: " + type.getName() + " but " + intent);
        }
        // setup() takes the activity through create, start and resume, so its first data requests
        // are already sent when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    static void signIn() {
        // Builds a user with only id 8 and a login token through the app's own Gson and stores it
        // as the session.
        UserInfoBean user = com.nj.baijiayun.module_common.util.GsonHolder.getGson().fromJson("{\"id\":8,\"loginToken\":\"tk\"}", UserInfoBean.class);
        UserSession.getInstance().saveLogin(user);
    }

    /** Taps the view, or its nearest ancestor that takes taps. */
    static void tap(View view) {
        View v = view;
        // Climbs until a view with click listeners is found or the parent is no longer a View; in
        // that case the topmost view gets the click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text, or null. */
    static View findText(View root, String text) {
        // The view must be shown, which requires every ancestor to be visible, so hidden copies of
        // a text are skipped. A tab title present in both the tab bar and the gone sticky bar thus
        // matches only in the visible one.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Pre-order search: the first match in child order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root whose text contains the given part, or null. */
    static TextView findContaining(View root, String part) {
        // Same walk as findText, but matches part of the text.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
