package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the video player SDK's player: no decoding; a play clock over the video's length
 * that runs while playing (one tick a second on the main thread) and can be sought, telling its
 * listeners the current second.
 */
public class BJYVideoPlayer {

    public interface OnPlayingTimeChangeListener {
        void onPlayingTimeChange(int currentTime, int duration);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnPlayingTimeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String videoUrl;
    private int duration;
    private int currentPosition;
    private boolean playing;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (currentPosition >= duration) {
                playing = false;
                return;
            }
            seek(currentPosition + 1);
            handler.postDelayed(this, 1000);
        }
    };

    public void setupOnlineVideo(String url, int duration) {
        this.videoUrl = url;
        this.duration = Math.max(0, duration);
        this.currentPosition = 0;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        listeners.add(listener);
    }

    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Moves to the second, within 0 and the duration.
     */
    public void seek(int seconds) {
        currentPosition = Math.max(0, Math.min(duration, seconds));
        for (OnPlayingTimeChangeListener listener : listeners) {
            listener.onPlayingTimeChange(currentPosition, duration);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public void release() {
        pause();
        listeners.clear();
    }
}
