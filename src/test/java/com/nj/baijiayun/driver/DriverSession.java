package com.nj.baijiayun.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.JsRuntime;
import com.google.gson.Gson;
import com.nj.baijiayun.backend.BackendServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * One driven run of the program (started by {@link Driver}; its name keeps it out of mvn test's
 * defaults). Commands, one a line: start, show, click, type, back, wait, shot, and the hooks room,
 * push, js (what another party does).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
public class DriverSession {
    /** Hooks for what another party does: "room", "push", "js"; other areas put theirs here. */
    public static final Map<String, Consumer<String>> HOOKS = new HashMap<>();

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;

    @Test
    public void run() throws IOException {
        BackendServer backend = BackendServer.start();
        out("back-end at " + backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        HOOKS.put("push", this::push);
        HOOKS.put("js", this::js);
        HOOKS.put("room", this::room);
        HOOKS.put("page", this::page);
        String start = System.getProperty("driver.start", "").trim();
        command(start.isEmpty() ? "start " + launcher() : "start " + start);
        String script = System.getProperty("driver.script", "-");
        try (InputStream in = "-".equals(script) || script.isEmpty() ? System.in : new FileInputStream(script)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
                out("> " + line.trim());
                try {
                    command(line.trim());
                } catch (RuntimeException e) {
                    out("error: " + e);
                }
            }
        }
    }

    private void command(String line) {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "start":
                start(arg);
                break;
            case "show":
                show(current().getWindow().getDecorView(), "");
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) show(dialog.getWindow().getDecorView(), "dialog ");
                break;
            case "click":
                click(arg);
                break;
            case "type":
                String[] t = arg.split("\\s+", 2);
                View v = find(t[0]);
                ((EditText) v).setText(t.length > 1 ? t[1] : "");
                idle();
                out("typed into " + t[0]);
                break;
            case "back":
                current().onBackPressed();
                settle();
                break;
            case "wait":
                waitFor(Long.parseLong(arg.trim()));
                break;
            case "shot":
                shot(arg.trim());
                break;
            default:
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
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        return found.get(0).activityInfo.name;
    }

    @SuppressWarnings("unchecked")
    private void start(String arg) {
        String[] parts = arg.split("\\s+");
        Intent intent = new Intent();
        intent.setClassName(app, activityName(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) intent.putExtra(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        launch(intent);
    }

    /** A full class name, or the simple name of an activity the manifest declares. */
    private String activityName(String name) {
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
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + intent.getComponent().getClassName());
        }
        settle();
    }

    /** Runs what is due, opens activities that were started and drops finished ones. */
    private void settle() {
        idle();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                out("intent not handled here: " + next);
                continue;
            }
            launch(next);
            return;
        }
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
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(Math.min(50, ms));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(50, ms)));
        }
        settle();
    }

    private Activity current() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity");
        return stack.peek().get();
    }

    private void click(String target) {
        View v = find(target);
        if (v == null) {
            out("nothing to click: " + target);
            return;
        }
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
        }
        out("clicked " + target);
        settle();
    }

    /** The first shown view with this id name or text, in an open dialog first. */
    private View find(String target) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), target) : null;
        return v != null ? v : find(current().getWindow().getDecorView(), target);
    }

    /** The first shown view with this id name or text. */
    private View find(View v, String target) {
        if (!v.isShown()) return null;
        if (target.equals(idName(v))) return v;
        if (v instanceof TextView && target.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), target);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void show(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) line.append(" #").append(id);
        if (v instanceof com.facebook.react.ReactRootView) line.append(' ').append(((com.facebook.react.ReactRootView) v).getJSModuleName()).append(' ').append(((com.facebook.react.ReactRootView) v).getAppProperties());
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
            line.append(" image ").append(((android.widget.ImageView) v).getDrawable().getIntrinsicWidth()).append('x').append(((android.widget.ImageView) v).getDrawable().getIntrinsicHeight());
        }
        line.append(v.isShown() ? " shown" : " hidden");
        out(line.toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) show(g.getChildAt(i), indent + "  ");
        }
    }

    private void shot(String file) {
        View root = current().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out("saved " + file + " (" + w + "x" + h + ")");
    }

    /** A push message arrives through the push SDK's receiver; "click": true also taps it. */
    private void push(String json) {
        UMessage message = new Gson().fromJson(json, UMessage.class);
        PushAgent agent = PushAgent.getInstance(app);
        agent.deliver(message);
        out("push delivered: " + message.title);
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
        int before = JsRuntime.events().size();
        Object answer = JsRuntime.call(parts[0], parts.length > 1 ? parts[1] : "[]");
        out("js answer: " + answer);
        settle();
        List<String> events = JsRuntime.events();
        for (String event : events.subList(Math.min(before, events.size()), events.size())) {
            out("to js: " + event);
        }
    }

    /** The web page of the screen calls the app's script bridge: "page <interface>.<method>" (no arguments). */
    private void page(String arg) {
        View web = find(current().getWindow().getDecorView(), android.webkit.WebView.class);
        String[] call = arg.trim().split("\\.", 2);
        Object bridge = web == null ? null : shadowOf((android.webkit.WebView) web).getJavascriptInterface(call[0]);
        if (bridge == null) {
            out("no script bridge: " + call[0]);
            return;
        }
        try {
            java.lang.reflect.Method method = bridge.getClass().getMethod(call[1]);
            method.setAccessible(true);
            out("page answer: " + method.invoke(bridge));
        } catch (ReflectiveOperationException e) {
            out("error: " + e);
        }
    }

    private View find(View v, Class<?> type) {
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
        System.out.println(s);
        System.out.flush();
    }

    /** the room server sends a signal (JSON with message_type) to the room, as the server would */
    private void room(String json) {
        com.baijiayun.livecore.network.c_2.receive(json);
        shadowOf(Looper.getMainLooper()).idle();
        out("room signal sent");
    }
}
