/*
 * Runs the app under Robolectric as a JUnit test and drives it from a line-based script. run
 * starts the local back-end, registers the hooks, opens the start activity and passes each
 * non-blank line that is not a # comment to command. Launched activities sit on a stack of
 * controllers. settle, called after nearly every action, runs due work, prints a new toast, opens
 * activities the app started, tears down finishing ones and names the top activity. Views are
 * found across the current activity's windows by id name, simple class name or text. The hooks
 * inject what outside parties do (room signals, pushes, native-module calls, RTC reports,
 * live-room calls) and print the replies; received carries listener arguments from one live call
 * to later ones.
 */
package com.nj.baijiayun.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LiveRoom;
import com.facebook.react.JsRuntime;
import com.facebook.react.ReactRootView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.backend.BackendServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * One driven run of the program (started by {@link Driver}; its name keeps it out of mvn test's
 * defaults) on a phone-sized screen, drawing as a device does. Commands, one a line: start, show,
 * click, longclick, drag, type, back, wait, shot, grant, pick, pause, resume, and the hooks room,
 * push, js, rtc, live (what another party does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriverSession {
    /** Hooks for what another party does: "room", "push", "js", "rtc", "live"; other areas put theirs here. */
    public static final Map<String, Consumer<String>> HOOKS = new HashMap<>();

    /**
     * Controllers of launched activities; peek() is the current one. launch pushes onto it and
     * settle pops those that are finishing.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** what the live SDK handed the listeners of "live" calls (a roll call's answer, ...), by type name */
    private final Map<String, Object> received = new HashMap<>();
    /**
     * Shared by rtc, live's argument conversion and json.
     */
    private final Gson gson = new Gson();
    /**
     * Count of toasts already reported, compared with ShadowToast's running total. If several
     * toasts appeared since the last check, only the latest text is printed.
     */
    private int toasts;
    /**
     * Set at the start of run and read by every helper that needs the package name, package
     * manager or shadow application.
     */
    private Application app;

    @Test
    public void run() throws IOException {
        // Started before anything else, so the first activity can already reach the back-end.
        BackendServer backend = BackendServer.start();
        out("back-end at " + backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // HOOKS is static, so these puts replace any consumer already registered under the same
        // key.
        HOOKS.put("push", this::push);
        HOOKS.put("js", this::js);
        HOOKS.put("room", this::room);
        HOOKS.put("rtc", this::rtc);
        HOOKS.put("live", this::live);
        HOOKS.put("page", this::page);
        // drop asks the room connection to close and reports whether one was open.
        HOOKS.put("drop", arg -> out(com.baijiayun.livecore.network.c_2.drop() ? "room server dropped the connection" : "no room connected"));
        // Without driver.start, the first launcher activity in the manifest is opened. The start
        // command goes through command directly, not through the per-line error handling below.
        String start = System.getProperty("driver.start", "").trim();
        command(start.isEmpty() ? "start " + launcher() : "start " + start);
        String script = System.getProperty("driver.script", "-");
        // A driver.script of "-" or an empty value reads standard input. The stream is closed when
        // input ends.
        try (InputStream in = "-".equals(script) || script.isEmpty() ? System.in : new FileInputStream(script)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
                out("> " + line.trim());
                // A failing command prints its exception and the script continues. Throwables that
                // are not RuntimeExceptions end the test, and Driver prints their trace.
                try {
                    command(line.trim());
                } catch (RuntimeException e) {
                    out("error: " + e);
                }
            }
        }
    }

    /**
     * The first word selects the command, and the rest of the line, possibly empty, is its
     * argument. For example, "drag seek 120 0" gives command "drag" and argument "seek 120 0".
     */
    private void command(String line) {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "start":
                start(arg);
                break;
            case "show":
                for (View root : windows()) {
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                    // Sub-window types between FIRST_SUB_WINDOW and LAST_SUB_WINDOW are labelled
                    // popups, and the base application type is the activity itself. Every other
                    // type is labelled a dialog.
                    boolean popup = lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
                    String kind = lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "activity" : popup ? "popup" : "dialog";
                    out("[" + kind + " " + lp.getTitle() + "]");
                    show(root, "");
                }
                break;
            case "click":
                click(arg);
                break;
            case "longclick":
                longClick(arg);
                break;
            case "drag":
                String[] d = arg.split("\\s+");
                // Needs a target plus x and y pixel offsets. A missing or non-numeric part throws,
                // and run prints it as an error line.
                drag(d[0], Float.parseFloat(d[1]), Float.parseFloat(d[2]));
                break;
            case "grant":
                grant();
                break;
            case "pick":
                pick(arg.trim());
                break;
            case "pause":
                // Acts only on the top controller and does not settle, so no activity line follows
                // "in the background".
                stack.peek().pause().stop();
                out("in the background");
                break;
            case "resume":
                stack.peek().restart().resume();
                settle();
                break;
            case "type":
                String[] t = arg.split("\\s+", 2);
                View v = find(t[0]);
                ((EditText) v).setText(t.length > 1 ? t[1] : "");
                idle();
                out("typed into " + t[0]);
                break;
            case "back":
                // Back goes to the topmost shown window. If none is shown or the top is the
                // activity's own decor, onBackPressed is called. A dialog or popup instead gets a
                // BACK down and up pair, like a key press.
                View top = windows().stream().filter(View::isShown).findFirst().orElse(null);
                if (top == null || top == current().getWindow().peekDecorView()) {
                    current().onBackPressed();
                } else {
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                settle();
                break;
            case "wait":
                waitFor(Long.parseLong(arg.trim()));
                break;
            case "shot":
                shot(arg.trim());
                break;
            default:
                // Unknown words are looked up in HOOKS, and any hook is followed by settle so its
                // effects are printed. "room" only gets its own message if no hook is registered
                // for it.
                Consumer<String> hook = HOOKS.get(parts[0]);
                if (hook == null) {
                    out(("room".equals(parts[0]) ? "nothing handles yet: " : "unknown command: ") + parts[0]);
                } else {
                    hook.accept(arg);
                    settle();
                }
        }
    }

    private String launcher() {
        // Asks the package manager for MAIN/LAUNCHER activities in this package and takes the
        // first one returned.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        return found.get(0).activityInfo.name;
    }

    @SuppressWarnings("unchecked")
    private void start(String arg) {
        // The first word names the activity, and each later word with '=' after at least one
        // character becomes an extra. For example, "Login id:long=7 name=x" puts long 7 under "id"
        // and string "x" under "name". Words without '=' or starting with '=' are ignored.
        String[] parts = arg.split("\\s+");
        Intent intent = new Intent();
        intent.setClassName(app, activityName(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) extra(intent, parts[i].substring(0, eq).split(":"), parts[i].substring(eq + 1));
        }
        launch(intent);
    }

    /** key=value puts a string; key:long=, key:int=, key:bool= a typed value */
    private static void extra(Intent intent, String[] key, String value) {
        // A type after the colon that is not listed falls through to default and stores a string
        // under key[0]. A value that does not parse as the named type throws
        // NumberFormatException.
        switch (key.length > 1 ? key[1] : "") {
            case "long":
                intent.putExtra(key[0], Long.parseLong(value));
                break;
            case "int":
                intent.putExtra(key[0], Integer.parseInt(value));
                break;
            case "bool":
                intent.putExtra(key[0], Boolean.parseBoolean(value));
                break;
            default:
                intent.putExtra(key[0], value);
        }
    }

    /** A full class name, or the simple name of an activity the manifest declares. */
    private String activityName(String name) {
        // A name containing a dot is used as a full class name. Otherwise the first declared
        // activity whose name ends in "." plus the name is used. An unmatched name is returned
        // unchanged, so launch reports it as missing.
        if (name.contains(".")) return name;
        try {
            android.content.pm.ActivityInfo[] declared = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities;
            if (declared != null) {
                for (android.content.pm.ActivityInfo info : declared) {
                    if (info.name.endsWith("." + name)) return info.name;
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return name;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            // The class comes from the intent's component. settle only passes on intents that have
            // one, and start always sets one.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible
            // before the controller becomes the top of the stack.
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + intent.getComponent().getClassName());
        }
        settle();
    }

    /** Runs what is due, prints new toasts, opens activities that were started and drops finished ones. */
    private void settle() {
        // Idles first, so work posted by the last action (including startActivity calls) has run
        // before toasts and started intents are checked.
        idle();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next;
        // Intents without a component, such as permission or picker requests, are printed and left
        // for grant or pick. The first explicit intent is launched. Because launch settles again,
        // that nested call handles the rest of the queue and finished activities, hence the
        // return.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                out("intent not handled here (grant or pick answers a request): " + next);
                continue;
            }
            launch(next);
            return;
        }
        // Finishing activities are torn down from the top, and each uncovered one is restarted and
        // resumed. If two in a row are finishing, both are unwound.
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
        }
        out(stack.isEmpty() ? "(no activity)" : "on " + current().getClass().getName());
    }

    private void idle() {
        ShadowLooper.idleMainLooper();
    }

    private void waitFor(long ms) {
        // Real time passes in steps of at most 50 ms, and the main looper's clock moves by the
        // same step, so timers and delayed posts fire while background threads also run. For
        // example, "wait 120" takes about three 50 ms steps, about 150 ms of looper time. "wait 0"
        // only settles.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(Math.min(50, ms));
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting without settling.
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(50, ms)));
        }
        settle();
    }

    private Activity current() {
        // Every command that works on "the current activity" throws this when nothing is open.
        if (stack.isEmpty()) throw new IllegalStateException("no activity");
        return stack.peek().get();
    }

    private void click(String target) {
        View v = find(target);
        if (v == null) {
            out("nothing to click: " + target);
            return;
        }
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        // Only reached when the climb stopped at a direct child of the list. If no ancestor is
        // clickable, the topmost view reached gets performClick.
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        out("clicked " + target);
        settle();
    }

    private void longClick(String target) {
        View v = find(target);
        if (v == null) {
            out("nothing to long-click: " + target);
            return;
        }
        while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performLongClick();
        out("long-clicked " + target);
        settle();
    }

    /** a finger presses the view's middle, moves by dx, dy px in ten steps and lifts */
    private void drag(String target, float dx, float dy) {
        View v = find(target);
        if (v == null) {
            out("nothing to drag: " + target);
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The start point is the view's centre in window coordinates. Events go to the root view,
        // so the view under that point receives them, as with a real touch.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Twelve events share one down time. Step 0 is DOWN at the start, steps 1 to 10 are MOVEs
        // by tenths of the offset, and step 11 is UP with f capped at 1. For example, dx 100 moves
        // to +10, +20 ... +100, then lifts at +100.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * f, y + dy * f, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
            // Each step advances the looper by 16 ms, about one frame, so scrollers and animations
            // see time pass between events.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        out("dragged " + target + " from " + x + "," + y + " by " + dx + "," + dy);
        settle();
    }

    /** the windows the current activity shows (its own, its dialogs and popups), topmost first */
    private List<View> windows() {
        // Reversing the window manager's root list puts the most recently added roots first.
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Collections.reverse(roots);
        roots.removeIf(r -> {
            Context c = r.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            // Roots tied to an activity are kept only for the current one. Roots with no activity
            // context are kept unless they are another stacked activity's decor.
            if (c instanceof Activity) return c != current();
            for (ActivityController<? extends Activity> a : stack) {
                if (a.get() != current() && a.get().getWindow().peekDecorView() == r) return true;
            }
            return false;
        });
        return roots;
    }

    /** a shown view with the id, text or class name ("id@2": the second shown one), topmost window first, else a hidden one */
    private View find(String target) {
        // "@n" is split off only when digits end the target, so "a@b" stays whole.
        String[] nth = target.split("@(?=\\d+$)");
        int skip = nth.length > 1 ? Integer.parseInt(nth[1]) - 1 : 0;
        View hidden = null;
        for (View root : windows()) {
            for (View v : matches(root, nth[0], new ArrayList<>())) {
                // skip-- only runs for shown views because of &&. For example, "title@2" over
                // [shown A, hidden B, shown C] counts A and returns C. If fewer than n matches are
                // shown, the first match seen is returned, and null means no match at all.
                if (v.isShown() && skip-- == 0) return v;
                if (hidden == null) hidden = v;
            }
        }
        return hidden;
    }

    private List<View> matches(View v, String target, List<View> found) {
        // Depth-first with each parent before its children. A view matches when the target equals
        // its id entry name, its simple class name, or its whole text.
        if (target.equals(idName(v)) || target.equals(v.getClass().getSimpleName()) || v instanceof TextView && target.contentEquals(((TextView) v).getText())) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) matches(g.getChildAt(i), target, found);
        }
        return found;
    }

    private static String idName(View v) {
        // IDs whose top byte (the package part) is zero come from View.generateViewId and have no
        // resource entry. They get no name, and neither does an id whose lookup throws.
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void show(View v, String indent) {
        // One line per view, indented two spaces per level. Sizes are in pixels and positions are
        // window coordinates, the same ones drag uses.
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) line.append(" #").append(id);
        if (v instanceof ReactRootView) line.append(' ').append(((ReactRootView) v).getJSModuleName()).append(' ').append(((ReactRootView) v).getAppProperties());
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            Drawable d = ((ImageView) v).getDrawable();
            line.append(" <").append(d.getClass().getSimpleName()).append(d.getLevel() != 0 ? " level " + d.getLevel() : "")
                    .append(' ').append(d.getIntrinsicWidth()).append('x').append(d.getIntrinsicHeight()).append('>');
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        line.append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append('@').append(at[0]).append(',').append(at[1]);
        line.append(v.isShown() ? " shown" : " hidden").append(v.isSelected() ? " selected" : "");
        out(line.toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) show(g.getChildAt(i), indent + "  ");
        }
    }

    /** draws the activity and, over it, its dialogs and popups where the window manager places them */
    private void shot(String file) {
        View root = current().getWindow().getDecorView();
        // At least 1x1, because createBitmap throws on a zero size before the first layout.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        // windows() lists the topmost first, so it is reversed here: lower windows are drawn first
        // and later ones cover them.
        Collections.reverse(windows);
        for (View window : windows) {
            if (!window.isShown()) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // A dimming window darkens everything drawn so far with black at its dimAmount. For
            // example, 0.6 gives alpha 153.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            Rect at = new Rect();
            // Places each window inside an activity-sized frame by its gravity and x/y offsets.
            // The bitmap is only as large as the activity, so anything outside it is cut off.
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out("saved " + file + " (" + w + "x" + h + ")");
    }

    /** A push message arrives through the push SDK's receiver; "click": true also taps it. */
    private void push(String json) {
        // Gson fills UMessage straight from the JSON, so keys must match its field names.
        UMessage message = new Gson().fromJson(json, UMessage.class);
        PushAgent agent = PushAgent.getInstance(app);
        agent.deliver(message);
        out("push delivered: " + message.title);
        // The tap is detected by text search: only "click":true, with no space or one space after
        // the colon, counts.
        if (json.contains("\"click\":true") || json.contains("\"click\": true")) {
            agent.click(message);
            out("push tapped");
        }
    }

    /**
     * JS calls a native module ("Module.method [json args]") through the React Native stand-in; prints
     * the answer and what native code sent back to JS.
     */
    private void js(String arg) {
        String[] parts = arg.split("\\s+", 2);
        // Events recorded before the call are skipped, so only those sent during the call and the
        // settle after it are printed. Math.min keeps subList in range if the list has become
        // shorter.
        int before = JsRuntime.events().size();
        Object answer = JsRuntime.call(parts[0], parts.length > 1 ? parts[1] : "[]");
        out("js answer: " + answer);
        settle();
        List<String> events = JsRuntime.events();
        for (String event : events.subList(Math.min(before, events.size()), events.size())) {
            out("to js: " + event);
        }
    }

    /** the screen's web page calls the app's script bridge: "page <interface>.<method>" (no arguments) */
    private void page(String arg) {
        // Uses the first WebView found depth-first in the current activity's decor.
        View web = find(current().getWindow().getDecorView(), WebView.class);
        // "app.share hi" splits into interface "app", method "share" and text "hi". Without a dot
        // the method name is empty, and the lookup fails with an error line.
        String[] call = arg.trim().split("\\.", 2);
        String[] method = call.length > 1 ? call[1].split(" ", 2) : new String[]{""};
        // The bridge is the object registered on the WebView under that interface name. No WebView
        // or no such name prints "no script bridge".
        Object bridge = web == null ? null : shadowOf((WebView) web).getJavascriptInterface(call[0]);
        if (bridge == null) {
            out("no script bridge: " + call[0]);
            return;
        }
        try {
            // a text after the method's name is its one argument
            Method m = method.length > 1 ? bridge.getClass().getMethod(method[0], String.class) : bridge.getClass().getMethod(method[0]);
            m.setAccessible(true);
            out("page answer: " + (method.length > 1 ? m.invoke(bridge, method[1]) : m.invoke(bridge)));
        } catch (ReflectiveOperationException e) {
            out("error: " + e);
        }
    }

    private View find(View v, Class<?> type) {
        // Returns the first instance of the type in depth-first order, parent before children, or
        // null if there is none.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void out(String s) {
        // Flushes after every line so a program reading this output sees each answer as soon as it
        // is printed.
        System.out.println(s);
        System.out.flush();
    }

    /** the room server sends a signal (JSON with message_type) to the room, as the server would */
    private void room(String json) {
        com.baijiayun.livecore.network.c_2.receive(json);
        // Only idles here; command's default branch settles afterwards and prints the activity
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        out("room signal sent");
    }

    /** the user allows what the current activity last asked for */
    private void grant() {
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        if (asked == null) {
            out("no permission asked");
            return;
        }
        // Grants the permissions to the shadow application first, so later permission checks agree
        // with the result.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A zero-filled array means PERMISSION_GRANTED, which is 0, for every permission asked.
        int[] results = new int[asked.requestedPermissions.length];
        current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        out("granted " + String.join(", ", asked.requestedPermissions));
        settle();
    }

    /** the system's file or picture picker answers the activity that asked with the file */
    private void pick(String file) {
        ShadowActivity.IntentForResult asked;
        // Takes entries off this activity's start-for-result queue, passing explicit intents and
        // permission requests, until an implicit request such as a picker appears. The entries
        // passed over are removed and not seen again.
        do {
            asked = shadowOf(current()).getNextStartedActivityForResult();
        } while (asked != null && (asked.intent.getComponent() != null
                || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())));
        if (asked == null) {
            out("no picker asked");
            return;
        }
        // The answer is a file URI of the absolute path; the file is not opened here.
        Uri uri = Uri.fromFile(new File(file).getAbsoluteFile());
        shadowOf(current()).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        out("picked " + uri + " for request " + asked.requestCode);
        settle();
    }

    /**
     * The RTC engine reports, e.g. {"local":{"videoPacketsLostRateSent":30}, "remote":{"userId":"101",
     * "receivedVideoLostRate":8}, "volumes":{"0":"200"}, "quality":["0",1,2]}.
     */
    private void rtc(String json) {
        // Each key is passed on only if present, so a report can carry any subset.
        JsonObject report = JsonParser.parseString(json).getAsJsonObject();
        BJYRtcEngine engine = BJYRtcEngine.getInstance(app);
        if (report.has("local")) {
            engine.reportLocalStreamStats(gson.fromJson(report.get("local"), BJYRtcEventObserver.LocalStreamStats.class));
        }
        if (report.has("remote")) {
            engine.reportRemoteStreamStats(gson.fromJson(report.get("remote"), BJYRtcEventObserver.RemoteStreamStats.class));
        }
        if (report.has("volumes")) {
            // TypeToken keeps the HashMap<String, String> type at run time, which Gson needs to
            // build a generic map.
            engine.reportVolumes(gson.fromJson(report.get("volumes"), new TypeToken<HashMap<String, String>>() { }.getType()));
        }
        if (report.has("quality")) {
            JsonArray q = report.getAsJsonArray("quality");
            // Quality is an array of a string followed by two ints, passed to reportNetworkQuality
            // in that order.
            engine.reportNetworkQuality(q.get(0).getAsString(), q.get(1).getAsInt(), q.get(2).getAsInt());
        }
        idle();
        out("rtc reported " + report.keySet());
    }

    /**
     * A caller of the live SDK calls "method [json args]" on the open room's LiveRoom, or "vm.method"
     * on one of its view models (getChatVM → ChatVM; "a.b.method" walks getters) or on a callback a
     * listener got (RollCall.call).
     * Interface arguments are listeners that print their calls; {"@class": name, ...} makes that class.
     */
    private void live(String arg) {
        String[] parts = arg.split("\\s+", 2);
        JsonArray args = parts.length > 1 ? JsonParser.parseString(parts[1]).getAsJsonArray() : new JsonArray();
        String name = parts[0];
        Object target = liveRoom();
        int dot = name.lastIndexOf('.');
        // A dot makes everything before the last dot a path. It names either a callback stored in
        // received (such as RollCall), or getter steps walked from the room. For example,
        // "getChatVM.sendMessage ["hi"]" calls getChatVM() on the room, then sendMessage("hi") on
        // the result.
        if (dot > 0) {
            String vm = name.substring(0, dot);
            if (received.containsKey(vm)) target = received.get(vm);
            else for (String step : vm.split("\\.")) target = target == null ? null : call(target, step, new JsonArray());
            if (target == null) throw new IllegalStateException(vm + " is null");
            name = name.substring(dot + 1);
        }
        Object answer = call(target, name, args);
        out("live answer: " + json(answer));
        if (answer instanceof Observable) {
            // Copied because the lambdas need an effectively final variable.
            String label = name;
            ((Observable<?>) answer).subscribe(item -> out("live " + label + " item: " + json(item)),
                    e -> out("live " + label + " error: " + e));
        }
    }

    private Object liveRoom() {
        for (ActivityController<? extends Activity> c : stack) {
            // Checks every stacked activity, top first, and each class up its hierarchy for a
            // LiveRoom-typed field. The first non-null value wins, so the room need not belong to
            // the current activity.
            for (Class<?> k = c.get().getClass(); k != null; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!LiveRoom.class.isAssignableFrom(f.getType())) continue;
                    f.setAccessible(true);
                    try {
                        if (f.get(c.get()) != null) return f.get(c.get());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no room is open");
    }

    /** calls the public method of that name (or getName) whose parameters take the arguments */
    private Object call(Object target, String name, JsonArray args) {
        for (Method m : target.getClass().getMethods()) {
            // With no arguments a getter also matches, ignoring case: "chatVM" finds getChatVM.
            // Candidates are tried in getMethods order, and the first one whose parameters accept
            // the JSON is invoked.
            boolean named = m.getName().equals(name) || args.size() == 0 && m.getName().equalsIgnoreCase("get" + name);
            if (!named || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = value(m.getParameterTypes()[i], m.getGenericParameterTypes()[i], args.get(i));
                }
            } catch (RuntimeException e) {
                // A conversion failure means this overload does not fit, so the next candidate is
                // tried.
                continue;
            }
            try {
                m.setAccessible(true);
                return m.invoke(target, values);
            } catch (InvocationTargetException e) {
                // The method's own exception is unwrapped so its cause shows in the error line.
                throw new IllegalStateException(name + " threw " + e.getCause(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no " + name + " taking " + args);
    }

    private Object value(Class<?> type, Type generic, JsonElement arg) {
        // An object with "@class" is deserialized into that class, overriding the parameter type.
        if (arg.isJsonObject() && arg.getAsJsonObject().has("@class")) {
            try {
                return gson.fromJson(arg, Class.forName(arg.getAsJsonObject().get("@class").getAsString()));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
        // Non-interfaces and java.* interfaces such as List or Map are converted by Gson using the
        // generic type. Any other interface becomes a proxy listener that prints each call.
        if (!type.isInterface() || type.getName().startsWith("java.")) return gson.fromJson(arg, generic);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object methods are answered by the proxy itself: identity equality, identity
                // hash, and the interface's simple name as toString.
                return "equals".equals(m.getName()) ? proxy == a[0] : "hashCode".equals(m.getName()) ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            StringBuilder line = new StringBuilder("live listener " + type.getSimpleName() + "." + m.getName());
            for (int i = 0; a != null && i < a.length; i++) {
                line.append(' ').append(json(a[i]));
                // Interface-typed arguments the SDK hands a listener are stored under their simple
                // type name, so a later "live RollCall.call ..." can reach them.
                if (m.getParameterTypes()[i].isInterface() && a[i] != null) received.put(m.getParameterTypes()[i].getSimpleName(), a[i]);
            }
            out(line.toString());
            Class<?> r = m.getReturnType();
            // A primitive return gets its default value (0 or false) from a fresh one-element
            // array; void and object returns give null.
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        });
    }

    private String json(Object o) {
        if (o == null || o instanceof CharSequence || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        if (o instanceof Observable) return "an Observable; its items follow";
        // Synthetic classes, such as lambdas, print as their first interface in angle brackets.
        if (o.getClass().isSynthetic()) return "<" + o.getClass().getInterfaces()[0].getSimpleName() + ">";
        String s;
        try {
            s = gson.toJson(o);
        } catch (Throwable e) {
            s = String.valueOf(o);
        }
        // For example, a 500-character result is cut to its first 400 characters followed by
        // "...".
        return s.length() > 400 ? s.substring(0, 400) + "..." : s;
    }
}
