/*
 * Wraps the room and keeps a LiveData of whether class is on. The value is seeded from the room,
 * then switched by its start and end events on the main thread.
 */
package com.baijiayun.live.ui.base;

import androidx.lifecycle.MutableLiveData;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Room state shared by the live-UI panels: the room and whether the class has started.
 */
public class RouterViewModel {

    private final LiveRoom liveRoom;
    private final MutableLiveData<Boolean> classStarted = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RouterViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        // setValue must run on the main thread, so the constructor must run there too.
        classStarted.setValue(liveRoom.isClassStarted());
        disposables.add(liveRoom.getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> classStarted.setValue(true)));
        disposables.add(liveRoom.getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> classStarted.setValue(false)));
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public MutableLiveData<Boolean> isClassStarted() {
        return classStarted;
    }

    /**
     * Nothing here ties this to a lifecycle, so the owner must call it to stop the two
     * subscriptions.
     */
    public void onCleared() {
        disposables.dispose();
    }
}
