/*
 * Routes events between the UI parts of a live room. Each EventKey lazily gets one
 * BehaviorSubject, each EventCode gets one PublishSubject, and a separate map stores plain objects
 * by EventKey. clear resets per-room state but keeps a few subjects, while release also quits the
 * room.
 */
package com.baijiayun.groupclassui.global;

import androidx.annotation.VisibleForTesting;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.utils.LPLogger;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RouterImpl implements IRouter {
    private LiveRoom liveRoom;
    /**
     * A subject is created on its first lookup and shared by every later caller that uses the same
     * key.
     */
    private HashMap<EventKey, Subject<?>> routerMap;

    private HashMap<EventCode, Subject<?>> publishMap;

    private HashMap<EventKey, Object> routerStore;

    RouterImpl(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        routerMap = new HashMap<>();
        publishMap = new HashMap<>();
        routerStore = new HashMap<>();
    }

    /**
     * Keeps the ReminderMessage, ReminderErrorMessage, ReminderBlackboardPage and EnterRoomSuccess
     * subjects, so their existing subscribers stay attached. Every other subject is dropped and is
     * recreated on its next lookup.
     */
    public void clear() {
        routerStore.clear();
        publishMap.clear();
        for (Iterator<Map.Entry<EventKey, Subject<?>>> it = routerMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<EventKey, Subject<?>> item = it.next();
            if (item.getKey() != EventKey.ReminderMessage &&
                    item.getKey() != EventKey.ReminderErrorMessage &&
                    item.getKey() != EventKey.ReminderBlackboardPage &&
                    item.getKey() != EventKey.EnterRoomSuccess) {
                it.remove();
            }
        }
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public Object getObjectByKey(EventKey eventKey) {
        return routerStore.get(eventKey);
    }

    @Override
    public <T> PublishSubject<T> getPublishSubjectByKey(EventCode key) {
        // This is an unchecked cast: the element type is whatever the first caller chose, so all
        // callers of one key must agree on it.
        PublishSubject<T> subject = (PublishSubject<T>) publishMap.get(key);
        if (subject == null) {
            subject = PublishSubject.create();
            publishMap.put(key, subject);
        }
        return subject;
    }

    @Override
    public <T> BehaviorSubject<T> getSubjectByKey(EventKey eventKey) {
        BehaviorSubject<T> subject = (BehaviorSubject<T>) routerMap.get(eventKey);
        if (subject == null) {
            subject = BehaviorSubject.create();
            routerMap.put(eventKey, subject);
        }
        return subject;
    }

    /**
     * Quits and forgets the room, then empties all three maps, including the subjects that clear
     * would keep.
     */
    public void release() {
        LPLogger.d("router", "release");
        if (liveRoom != null) {
            liveRoom.quitRoom();
            liveRoom = null;
        }
        routerMap.clear();
        publishMap.clear();
        routerStore.clear();
    }

    @Override
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public void setObjectByKey(EventKey eventKey, Object container) {
        routerStore.put(eventKey, container);
    }

    @VisibleForTesting
    public static void main(String[] args) {
    }
}
