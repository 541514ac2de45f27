/*
 * Delivers typed events through one Channel per event class, which with creates on demand and
 * keeps for the life of the process. Observers register on a channel with an optional list of JSON
 * field names. post stores each event as the channel's last value, serializes the previous and new
 * events with Gson, and compares their watched fields for each observer. Observers whose fields
 * differ, or that watch no fields, are called later on the main thread with the new event.
 */
package com.nj.baijiayun.module_public.helper;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Typed event bus: the last event of each type is kept; an observer hears, on the main thread, the
 * events of its type whose watched fields changed (all events when it names none).
 */
public final class EventBus {
    /**
     * Guarded by the class lock that with holds; only with reads or writes it.
     */
    private static final Map<Class<?>, Channel<?>> CHANNELS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private EventBus() {
    }

    /** One delivered event. */
    public static final class Event<T> {
        private final T data;

        Event(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    /** Hears the events of one type. */
    public interface Observer<T> {
        void onChanged(Event<T> event);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Channel<T> with(Class<T> type) {
        Channel<T> c = (Channel<T>) CHANNELS.get(type);
        if (c == null) {
            c = new Channel<>();
            CHANNELS.put(type, c);
        }
        return c;
    }

    public static <T> void post(Class<T> type, T data) {
        with(type).post(data);
    }

    /** The events of one type. */
    public static final class Channel<T> {
        private final List<Watcher<T>> watchers = new ArrayList<>();
        private T last;

        /** Observes for as long as the owner (any object, e.g. the Application) lives. */
        public synchronized void observe(Object owner, Observer<T> observer, String[] fields) {
            // Only adds the watcher, so an observer added after a post is not called with the
            // stored last event.
            watchers.add(new Watcher<>(observer, fields));
        }

        synchronized void post(T data) {
            // The stored event is swapped before the loop, so each watcher compares against the
            // event posted just before this one.
            T previous = last;
            last = data;
            for (Watcher<T> w : watchers) {
                if (w.changed(previous, data)) {
                    // Runs on the main thread after this method returns, outside the channel lock;
                    // data is captured here, so a later post does not change what this call
                    // delivers.
                    MAIN.post(() -> w.observer.onChanged(new Event<>(data)));
                }
            }
        }
    }

    private static final class Watcher<T> {
        final Observer<T> observer;
        final String[] fields;

        Watcher(Observer<T> observer, String[] fields) {
            this.observer = observer;
            this.fields = fields;
        }

        boolean changed(T before, T after) {
            if (fields == null || fields.length == 0) return true;
            JsonObject a = tree(before);
            JsonObject b = tree(after);
            for (String f : fields) {
                // Fields are looked up by their serialized JSON names, and a missing object or
                // field reads as null. Watching "name", the values "a" then "a" deliver nothing,
                // while "a" then "b" deliver; the first post counts as changed for any watched
                // field that is set.
                JsonElement x = a == null ? null : a.get(f);
                JsonElement y = b == null ? null : b.get(f);
                if (!Objects.equals(x, y)) return true;
            }
            return false;
        }

        private static JsonObject tree(Object o) {
            if (o == null) return null;
            JsonElement e = GSON.toJsonTree(o);
            // Data that does not serialize to a JSON object yields null, so all its watched fields
            // compare equal and observers that name fields never hear it.
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        }
    }
}
