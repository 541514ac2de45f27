package com.baijiayun.videoplayer.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baijiayun.videoplayer.BJYVideoPlayer;
import com.baijiayun.videoplayer.widget.BJYVideoView;

/**
 * Stand-in for the video player SDK's video screen: the video view over the player, set up with
 * the "videoUrl" and "duration" extras and playing.
 */
public class VideoPlayActivity extends Activity {
    public BJYVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new BJYVideoPlayer();
        BJYVideoView videoView = new BJYVideoView(this);
        setContentView(videoView);
        player.setupOnlineVideo(getIntent().getStringExtra("videoUrl"), getIntent().getIntExtra("duration", 0));
        videoView.initPlayer(player);
        player.play();
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
