package com.facebook.react;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the React Native stand-in: the JS side, which has no engine here. It calls native modules,
 * props and commands the way the JS side would ({@link #call}), renders native components
 * ({@link #createView}), and records everything native code sends to JS ({@link #events}): device events,
 * view events, AppRegistry runs, promise results.
 */
public final class JsRuntime {
    private static ReactInstanceManager instanceManager;
    private static final List<Object[]> records = Collections.synchronizedList(new ArrayList<>());
    private static final Map<View, ViewManager> views = new IdentityHashMap<>();
    private static final Map<String, View> lastViews = new LinkedHashMap<>();
    private static int nextTag = 1000;

    private JsRuntime() {
    }

    static void setInstanceManager(ReactInstanceManager manager) {
        instanceManager = manager;
    }

    /** Records one call native code made to a JS module (or the JS runtime itself). */
    public static void record(String module, String method, Object[] args) {
        records.add(new Object[]{module, method, args == null ? new Object[0] : args.clone()});
    }

    /** Each recorded call as one line: "Module.method arg1 arg2", the arguments as JSON. */
    public static List<String> events() {
        List<String> lines = new ArrayList<>();
        synchronized (records) {
            for (Object[] r : records) {
                StringBuilder line = new StringBuilder().append(r[0]).append('.').append(r[1]);
                for (Object arg : (Object[]) r[2]) {
                    line.append(' ').append(Arguments.toJson(arg));
                }
                lines.add(line.toString());
            }
        }
        return lines;
    }

    /** The payloads of the device events and view events with this name, oldest first. */
    public static List<Object> payloads(String eventName) {
        List<Object> result = new ArrayList<>();
        synchronized (records) {
            for (Object[] r : records) {
                Object[] args = (Object[]) r[2];
                if ("emit".equals(r[1]) && args.length == 2 && eventName.equals(args[0])) {
                    result.add(args[1]);
                } else if ("receiveEvent".equals(r[1]) && args.length == 3 && eventName.equals(args[1])) {
                    result.add(args[2]);
                }
            }
        }
        return result;
    }

    public static void clearEvents() {
        records.clear();
    }

    /** Forgets the instance manager and the rendered views (between tests). */
    public static void reset() {
        instanceManager = null;
        records.clear();
        views.clear();
        lastViews.clear();
    }

    static String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            map.put(key, v instanceof Bundle ? bundleToJson((Bundle) v) : v);
        }
        return Arguments.toJson(map);
    }

    private static ReactInstanceManager manager() {
        if (instanceManager == null) {
            throw new IllegalStateException("React Native has not been started");
        }
        instanceManager.createReactContextInBackground();
        return instanceManager;
    }

    /**
     * Calls "Module.method" with a JSON array of arguments (a single non-array value is one argument), as
     * JS would. A native module's @ReactMethod is invoked; a missing trailing Promise or Callback is supplied
     * and its result recorded. For a view manager's name, "method" is a prop (set on its last rendered view)
     * or else a command sent to that view. Returns the synchronous result or the value a promise resolved
     * with.
     */
    public static Object call(String target, String jsonArgs) {
        int dot = target.indexOf('.');
        if (dot <= 0) {
            throw new IllegalArgumentException("expected Module.method: " + target);
        }
        String moduleName = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        ReadableArray args = toArgs(jsonArgs);
        ReactInstanceManager manager = manager();
        NativeModule module = manager.getNativeModule(moduleName);
        if (module != null) {
            return invoke(module, methodName, args);
        }
        ViewManager viewManager = manager.getViewManager(moduleName);
        if (viewManager == null) {
            throw new IllegalArgumentException("no native module or view manager named " + moduleName);
        }
        View view = lastViews.get(moduleName);
        if (view == null) {
            throw new IllegalStateException("no " + moduleName + " view has been rendered");
        }
        applyToView(viewManager, view, methodName, args);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void applyToView(ViewManager viewManager, View view, String name, ReadableArray args) {
        if (viewManager.hasProp(name)) {
            WritableNativeMap props = new WritableNativeMap();
            Object value = args.size() == 0 ? null : args.toArrayList().get(0);
            if (value instanceof Map || value instanceof List) {
                value = args.size() == 0 ? null : (value instanceof Map ? args.getMap(0) : args.getArray(0));
            }
            Map<String, Object> one = new LinkedHashMap<>();
            one.put(name, value);
            viewManager.updateProperties(view, value == null ? nullProp(name) : Arguments.makeNativeMap(one));
        } else {
            viewManager.receiveCommand(view, name, args);
        }
    }

    private static ReadableMap nullProp(String name) {
        WritableNativeMap map = new WritableNativeMap();
        map.putNull(name);
        return map;
    }

    private static ReadableArray toArgs(String jsonArgs) {
        if (jsonArgs == null || jsonArgs.trim().isEmpty()) {
            return new WritableNativeArray();
        }
        Object parsed = Arguments.fromJson(jsonArgs);
        if (parsed instanceof ReadableArray) {
            return (ReadableArray) parsed;
        }
        List<Object> list = new ArrayList<>();
        list.add(parsed);
        return Arguments.makeNativeArray(list);
    }

    private static Object invoke(NativeModule module, String methodName, ReadableArray args) {
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(methodName) || m.getAnnotation(ReactMethod.class) == null) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            int supplied = 0;
            for (int i = types.length - 1; i >= 0 && (types[i] == com.facebook.react.bridge.Promise.class || types[i] == Callback.class); i--) {
                supplied++;
            }
            if (args.size() != types.length && args.size() != types.length - supplied) {
                continue;
            }
            String where = module.getName() + "." + methodName;
            Object[] result = new Object[1];
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (i >= args.size() && types[i] == com.facebook.react.bridge.Promise.class) {
                    values[i] = new PromiseImpl(
                            a -> { result[0] = a[0]; record("Promise", "resolve", new Object[]{where, a[0]}); },
                            a -> record("Promise", "reject", new Object[]{where, a[0], a[1]}));
                } else if (i >= args.size() && types[i] == Callback.class) {
                    values[i] = (Callback) a -> { result[0] = a.length > 0 ? a[0] : null; record("Callback", "invoke", new Object[]{where, a}); };
                } else {
                    values[i] = convert(args, i, types[i]);
                }
            }
            try {
                Object returned = m.invoke(module, values);
                // Only a blocking synchronous method hands its return value back to JS.
                return m.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod() ? returned : result[0];
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + module.getName() + "." + methodName + " taking " + args.size() + " arguments");
    }

    private static Object convert(ReadableArray args, int i, Class<?> type) {
        if (args.isNull(i)) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("argument " + i + " may not be null");
            }
            return null;
        }
        if (type == String.class) {
            return args.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return args.getInt(i);
        } else if (type == double.class || type == Double.class) {
            return args.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return (float) args.getDouble(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return args.getBoolean(i);
        } else if (type == ReadableMap.class) {
            return args.getMap(i);
        } else if (type == ReadableArray.class) {
            return args.getArray(i);
        }
        throw new IllegalArgumentException("unsupported argument type " + type);
    }

    /**
     * Renders a native component, as JS does when it mounts one: the view manager creates the view, which
     * gets a react tag as its id; it is added to parent (through the parent's view manager when the parent
     * is itself a rendered component).
     */
    @SuppressWarnings("unchecked")
    public static View createView(String managerName, ViewGroup parent) {
        ReactInstanceManager manager = manager();
        ViewManager viewManager = manager.getViewManager(managerName);
        if (viewManager == null) {
            throw new IllegalArgumentException("no view manager named " + managerName);
        }
        ThemedReactContext context = new ThemedReactContext(
                (com.facebook.react.bridge.ReactApplicationContext) manager.getCurrentReactContext(), parent.getContext());
        View view = viewManager.createView(context);
        view.setId(nextTag++);
        views.put(view, viewManager);
        lastViews.put(managerName, view);
        ViewManager parentManager = views.get(parent);
        if (parentManager instanceof ViewGroupManager) {
            ((ViewGroupManager) parentManager).addView(parent, view, parent.getChildCount());
        } else {
            parent.addView(view);
        }
        return view;
    }
}
