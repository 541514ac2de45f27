/*
 * Turns the room server's quiz signals into LPJsonModel streams. Start, end and solution are read
 * directly from their signal types. Results come from the room-wide view model instead, so every
 * caller shares that one stream.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.viewmodels.QuizVM;

import io.reactivex.Observable;

/** Quizzes: the room server's quiz signals. */
public class LPQuizViewModel extends LPBaseViewModel implements QuizVM {

    public LPQuizViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    /**
     * Each call builds a new chain over the named signal. Every JSON payload is wrapped as it
     * arrives, with no filtering or caching.
     */
    private Observable<LPJsonModel> quiz(String type) {
        return getLPSDKContext().getRoomServer().getObservableOfSignal(type).map(LPJsonModel::new);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return quiz("quiz_start");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return getLPSDKContext().getGlobalVM().getObservableOfQuizRes();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return quiz("quiz_end");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return quiz("quiz_solution");
    }
}
