package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiayun.videoplayer.BJYVideoPlayer;

import java.util.Locale;

/**
 * Stand-in for the video player SDK's video view: a dark frame (no picture) with the play time
 * and a seek bar that seeks the player.
 */
public class BJYVideoView extends FrameLayout implements BJYVideoPlayer.OnPlayingTimeChangeListener {
    public final TextView timeView;
    public final SeekBar seekBar;
    private BJYVideoPlayer player;

    public BJYVideoView(Context context) {
        this(context, null);
    }

    public BJYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void initPlayer(BJYVideoPlayer player) {
        this.player = player;
        player.addOnPlayingTimeChangeListener(this);
        onPlayingTimeChange(player.getCurrentPosition(), player.getDuration());
    }

    public BJYVideoPlayer getPlayer() {
        return player;
    }

    @Override
    public void onPlayingTimeChange(int currentTime, int duration) {
        seekBar.setMax(duration);
        seekBar.setProgress(currentTime);
        timeView.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d", currentTime / 60, currentTime % 60,
                duration / 60, duration % 60));
    }
}
