/*
 * Keeps the newest local stats and the newest remote stats per user. The put methods write them
 * and describe reads them, both under the object's lock. setListener starts an Rx interval that
 * passes describe's text to the listener on the main thread. Calling setListener again replaces
 * the timer, and release stops it and clears the stats.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Collects the engine's stream statistics and reports the latest ones to the listener every
 * interval.
 */
public class WebrtcDebugLog {

    private BJYRtcEventObserver.LocalStreamStats localStats;
    /**
     * Keyed by user id, so each user keeps only its latest stats; LinkedHashMap keeps the lines in
     * first-seen order.
     */
    private final Map<String, BJYRtcEventObserver.RemoteStreamStats> remoteStats = new LinkedHashMap<>();
    private Disposable timer;

    public void setListener(int intervalMs, OnWebrtcStreamStatsListener listener) {
        // The previous timer is always cancelled, so a null listener or a non-positive interval
        // just stops reporting.
        LPRxUtils.dispose(timer);
        timer = null;
        if (listener == null || intervalMs <= 0) return;
        // Ticks start after one interval, not at once, and describe runs on the main thread.
        timer = Observable.interval(intervalMs, intervalMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> listener.onStreamStats(describe()));
    }

    public synchronized void putLocalStreamState(BJYRtcEventObserver.LocalStreamStats stats) {
        localStats = stats;
    }

    public synchronized void putRemoteStreamState(BJYRtcEventObserver.RemoteStreamStats stats) {
        remoteStats.put(String.valueOf(stats.userId), stats);
    }

    synchronized String describe() {
        StringBuilder sb = new StringBuilder();
        if (localStats != null) {
            // Each rate is printed with one decimal and a percent sign, e.g. 2.36 gives "2.4%".
            sb.append(String.format(Locale.US, "local video loss %.1f%%, audio loss %.1f%%\n",
                    localStats.videoPacketsLostRateSent, localStats.audioPacketsLostRateSent));
        }
        for (Map.Entry<String, BJYRtcEventObserver.RemoteStreamStats> e : remoteStats.entrySet()) {
            sb.append(String.format(Locale.US, "%s video loss %.1f%%, audio loss %.1f%%\n", e.getKey(),
                    e.getValue().receivedVideoLostRate, e.getValue().receivedAudioLossRate));
        }
        return sb.toString();
    }

    public void release() {
        LPRxUtils.dispose(timer);
        synchronized (this) {
            localStats = null;
            remoteStats.clear();
        }
    }
}
