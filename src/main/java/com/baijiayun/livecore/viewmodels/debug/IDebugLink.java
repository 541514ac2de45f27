/*
 * A subject for debug events plus a flowable of the debug UI's on/off state.
 */
package com.baijiayun.livecore.viewmodels.debug;

import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

public interface IDebugLink {
    PublishSubject<DebugEvent> getDebugPublishSubject();
    Flowable<Boolean> getObservableDebugStateUI();
}
