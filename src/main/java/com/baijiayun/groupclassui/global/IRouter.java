/*
 * Declares the one access point views share to reach the live room, objects stored under an
 * EventKey, and a behavior or publish subject per key for passing events.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Event bus and object store of the class room: one shared subject per key, stored objects, and
 * the live room.
 */
public interface IRouter {
    LiveRoom getLiveRoom();

    void setLiveRoom(LiveRoom liveRoom);

    /**
     * The result is typed Object, so each caller casts it to the type it expects.
     */
    Object getObjectByKey(EventKey eventKey);

    void setObjectByKey(EventKey eventKey, Object object);

    <T> BehaviorSubject<T> getSubjectByKey(EventKey eventKey);

    <T> PublishSubject<T> getPublishSubjectByKey(EventCode key);
}
