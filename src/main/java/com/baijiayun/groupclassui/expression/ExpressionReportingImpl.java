/*
 * Polls the live room for the status of an expression report and, once a report is ready,
 * publishes its URL to the router so another part of the UI can open it. requestExpReportTask is
 * the entry point: it cancels earlier work through destroy, then a teacher first asks the room to
 * create the report task and starts polling only after that succeeds, while a student or assistant
 * starts polling at once; other user types do nothing. Polling ticks once a second, replaces the
 * in-flight status request on each tick, and stops on a final status, on an error, or after tick
 * 5.
 */
package com.baijiayun.groupclassui.expression;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ExpressionReportingImpl {
    private final String TAG = ExpressionReportingImpl.class.getName();

    private IRouter mIRouter;
    /**
     * Held so destroy can cancel a pending task request; it is replaced on each teacher call.
     */
    private Disposable mExpReportTaskDisposable;
    private Disposable mExpReportProgressDisposable;

    public ExpressionReportingImpl(IRouter router) {
        mIRouter = router;
    }

    private void startExpReportProgress() {
        // The one-element array lets the lambda below replace the in-flight status request,
        // because a captured local cannot be reassigned.
        final Disposable[] exReportProgressDisposable = new Disposable[1];
        mExpReportProgressDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    // Ticks count 0, 1, 2, and so on, so at l == 5 (about five seconds in) the
                    // interval is disposed, yet this tick still sends one last status request
                    // below.
                    if (l >= 5) {
                        LPRxUtils.dispose(mExpReportProgressDisposable);
                    }
                    LPLogger.d("******" + TAG, "time : " + l);
                    // Drops the previous tick's request if it has not answered yet, so at most one
                    // status request is pending at a time.
                    LPRxUtils.dispose(exReportProgressDisposable[0]);
                    exReportProgressDisposable[0] = mIRouter.getLiveRoom().requestExpReportProgress()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(model -> {
                                LPLogger.d("******" + TAG, "requestExpReportProgress : " + model.status + " : " + model.url);
                                // Status 1 carries the URL to open, while 2 and 3 end polling
                                // without publishing anything.
                                if (model.status == 1) {
                                    LPRxUtils.dispose(mExpReportProgressDisposable);
                                    mIRouter.getSubjectByKey(EventKey.OpenExpressionRaportActivity).onNext(model.url);
                                } else if (model.status == 2 || model.status == 3) {
                                    LPRxUtils.dispose(mExpReportProgressDisposable);
                                }
                            }, error -> {
                                LPRxUtils.dispose(mExpReportProgressDisposable);
                                LPLogger.d("******" + TAG, "error : " + error.toString());
                            });
                });
    }

    public void destroy(){
        LPRxUtils.dispose(mExpReportTaskDisposable);
        LPRxUtils.dispose(mExpReportProgressDisposable);
    }

    public void requestExpReportTask() {
        destroy();
        if (mIRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            mExpReportTaskDisposable = mIRouter.getLiveRoom().requestExpReportTask()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        LPLogger.d("******" + TAG, "requestExpReportTask : " + model.taskId);
                        startExpReportProgress();
                    }, error -> LPLogger.d("******" + TAG, "error : " + error.toString()));

        } else if (mIRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student
                || mIRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            startExpReportProgress();
        }

    }
}
