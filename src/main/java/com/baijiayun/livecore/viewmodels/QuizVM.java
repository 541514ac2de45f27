/*
 * Streams of the room's quiz events, one each for start, result, end and solution, each delivered
 * as a parsed JSON model.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPJsonModel;
import io.reactivex.Observable;

public interface QuizVM {
    Observable<LPJsonModel> getObservableOfQuizStart();
    Observable<LPJsonModel> getObservableOfQuizRes();
    Observable<LPJsonModel> getObservableOfQuizEnd();
    Observable<LPJsonModel> getObservableOfQuizSolution();
}
