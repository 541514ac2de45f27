/*
 * Creates the music icon once, on first show, and afterwards adds or removes that same view, so
 * repeated shows add it only once and a hide before any show does nothing.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.DisplayUtils;

/**
 * The layer of the sync area that holds the video windows on the board; while a media file plays
 * sound only, it shows a music icon.
 */
public class VideoLayer extends BaseLayer {
    private ImageView musicPlayIcon;

    public VideoLayer(@NonNull Context context) {
        super(context);
    }

    public void showMusicPlayIcon() {
        if (musicPlayIcon == null) {
            musicPlayIcon = new ImageView(getContext());
            musicPlayIcon.setId(R.id.gc_video_layer_music_icon);
            musicPlayIcon.setImageResource(R.drawable.gc_ic_music_play);
        }
        // The parent check stops a second show from adding the view again, which Android rejects
        // with an exception because a view can have only one parent.
        if (musicPlayIcon.getParent() == null) {
            // A square of 48 dp, converted to pixels by DisplayUtils.dip2px and centered in the
            // layer.
            int size = DisplayUtils.dip2px(getContext(), 48);
            LayoutParams params = new LayoutParams(size, size);
            params.gravity = Gravity.CENTER;
            addView(musicPlayIcon, params);
        }
    }

    public void hideMusicPlayIcon() {
        if (musicPlayIcon != null && musicPlayIcon.getParent() != null) {
            removeView(musicPlayIcon);
        }
    }
}
