/*
 * Wraps a SeekBar that both shows and sets the volume of the audio stream the SDK's output uses.
 * The range and starting position are read from AudioManager once, at construction. The slider's
 * callback writes the user's moves back to the stream and reports every change to the listener.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.baijiayun.livecore.LiveSDK;

/**
 * A slider for the speaker volume of the room's audio stream; reports each change.
 */
public class ToggleSpeakerVolumeView extends FrameLayout {
    public interface OnVolumeChangeListener {
        void onVolumeChanged(int volume, int minVolume, int maxVolume);
    }

    private final AudioManager audioManager;
    private final SeekBar seekBar;
    private OnVolumeChangeListener listener;

    public ToggleSpeakerVolumeView(Context context) {
        this(context, null);
    }

    public ToggleSpeakerVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        seekBar = new SeekBar(context);
        // The stream type comes from the SDK's audio output, so the slider controls whichever
        // stream the room actually plays on.
        int stream = LiveSDK.getAudioOutput().getVoiceType();
        // The slider runs from 0 to the stream's maximum, so the progress value is the system
        // volume step itself.
        seekBar.setMax(audioManager.getStreamMaxVolume(stream));
        // Read once here; volume changes made elsewhere later do not move the slider.
        seekBar.setProgress(audioManager.getStreamVolume(stream));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the user's moves change the system volume, so a setProgress call from code
                // never writes back. Flag 0 changes the volume without the system's volume panel.
                if (fromUser) audioManager.setStreamVolume(stream, progress, 0);
                // The listener hears every change, the user's or the code's, and the minimum
                // passed is always 0.
                if (listener != null) listener.onVolumeChanged(progress, 0, bar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(OnVolumeChangeListener listener) {
        this.listener = listener;
    }

}
