/*
 * Feeds the status bar with packet-loss figures while class is running. subscribe shows the room
 * title and starts the rate streams at once if class has already started; otherwise it waits for
 * the class-start event. Class end disposes the streams and resets the view. Upload loss comes
 * from the recorder, and download loss is throttled and averaged over remote streams; both are
 * graded against the partner config's thresholds. setRouter has to run before subscribe, because
 * every step reads iRouter.
 */
package com.baijiayun.groupclassui.window.status;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class StatusBarPresenter implements StatusBarContract.Presenter {
    private IRouter iRouter;
    private Disposable disposableOfDownLinkLossRate;
    private Disposable disposableOfUpLinkLossRate;
    private Disposable disposableOfClassEnd;
    private Disposable getDisposableOfClassStart;
    private StatusBarContract.View view;

    StatusBarPresenter(StatusBarContract.View view) {
        this.view = view;
    }

    /**
     * Grades a rate against the first three entries of the configured level list, so the list
     * needs at least three items. Example with levels 5, 10, 20: a rate of 3 is EXCELLENT, 7 is
     * GOOD, 15 is BAD, and 20 or more is TERRIBLE.
     */
    private LPConstants.MediaNetworkQuality getNetworkQuality(double rate) {
        List<Integer> packetLossRateLevel = iRouter.getLiveRoom().getPartnerConfig().packetLossRate.packetLossRateLevel;
        return rate < packetLossRateLevel.get(0) ? LPConstants.MediaNetworkQuality.EXCELLENT : rate < packetLossRateLevel.get(1) ? LPConstants.MediaNetworkQuality.GOOD : rate < packetLossRateLevel.get(2) ? LPConstants.MediaNetworkQuality.BAD : LPConstants.MediaNetworkQuality.TERRIBLE;
    }

    private void startRateDisposable() {
        // Disposes earlier streams first, so a class-start event that arrives after subscribe has
        // already started them does not leave two subscriptions feeding the view.
        stopRateDisposable();
        disposableOfUpLinkLossRate = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate().observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<BJYRtcEventObserver.LocalStreamStats>) stats-> {
            // The recorder is read again on each event, and a sample is dropped if the recorder is
            // null at that moment.
            LPRecorder lpRecorder = iRouter.getLiveRoom().getRecorder();
            if (lpRecorder == null) {
                return;
            }
            double lossRate = 0;
            // While video is attached its loss is reported; otherwise the audio loss is used.
            if (lpRecorder.isVideoAttached()) {
                lossRate = stats.videoPacketsLostRateSent;
            } else {
                lossRate = stats.audioPacketsLostRateSent;
            }
            view.showUpLinkLossRate(lossRate, getNetworkQuality(lossRate));
        });

        // Lets at most one sample through per second and drops empty lists, so the average below
        // never divides by zero.
        disposableOfDownLinkLossRate = iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate().throttleFirst(1L, TimeUnit.SECONDS).filter((Predicate<List<BJYRtcEventObserver.RemoteStreamStats>>) remoteStreamStats->remoteStreamStats.size()>0).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<List<BJYRtcEventObserver.RemoteStreamStats>>) remoteStreamStats-> {
            double totalLossRate = 0;
            for (BJYRtcEventObserver.RemoteStreamStats streamStats: remoteStreamStats) {
                totalLossRate += streamStats.receivedVideoLostRate;
            }
            // Plain mean of received video loss across remote streams; for example, streams at 2
            // and 6 give 4.
            double LossRate = totalLossRate/remoteStreamStats.size();
            view.showDownLinkLossRate(LossRate, getNetworkQuality(LossRate));
        });
    }

    private void stopRateDisposable() {
        LPRxUtils.dispose(disposableOfUpLinkLossRate);
        LPRxUtils.dispose(disposableOfDownLinkLossRate);
    }

    @Override
    public void destroy() {
        // Unlike stopRateDisposable, this also ends the class-start and class-end subscriptions,
        // so no later event can restart the streams.
        LPRxUtils.dispose(disposableOfUpLinkLossRate);
        LPRxUtils.dispose(disposableOfDownLinkLossRate);
        LPRxUtils.dispose(disposableOfClassEnd);
        LPRxUtils.dispose(getDisposableOfClassStart);
    }

    @Override
    public void exit() {
        iRouter.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }

    @Override
    public void help() {
        iRouter.getSubjectByKey(EventKey.HelpWindow).onNext(true);
    }

    @Override
    public void setRouter(IRouter router) {
        iRouter = router;
    }

    @Override
    public void setting() {
        iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(true);
    }

    @Override
    public void subscribe() {
        view.showClassName(iRouter.getLiveRoom().getRoomTitle());

        if (iRouter.getLiveRoom().isClassStarted()) {
            startRateDisposable();
        }

        getDisposableOfClassStart = iRouter.getLiveRoom().getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread()).subscribe(integer-> {
            startRateDisposable();
        });

        disposableOfClassEnd = iRouter.getLiveRoom().getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread()).subscribe(integer-> {
            stopRateDisposable();
            view.showResetLinkRate();
        });
    }
}
