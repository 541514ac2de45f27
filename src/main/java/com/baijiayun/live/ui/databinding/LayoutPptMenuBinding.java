/*
 * Holds the views of the PPT menu layout and its one variable, the PPTViewModel. Each screen-width
 * variant subclasses it and supplies the views found in its own inflated layout. The view fields
 * are final and set once in the constructor, so they point at the same views for the life of the
 * binding.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.groupclassui.widget.CountdownCircleView;
import com.baijiayun.live.ui.pptpanel.PPTViewModel;

/**
 * Binding of the PPT panel's menu layout; the screen-width variants bind it.
 */
public abstract class LayoutPptMenuBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivEyeCare;
    @NonNull
    public final ImageView ivFullScreen;
    @NonNull
    public final ImageView ivHandsUpImg;
    @NonNull
    public final ImageView ivNotice;
    @NonNull
    public final ImageView ivQa;
    @NonNull
    public final LinearLayout llAVideo;
    @NonNull
    public final LinearLayout llPenMenu;
    @NonNull
    public final RelativeLayout rlSpeakWrapper;
    @NonNull
    public final CheckedTextView tvAudio;
    /**
     * The count-down view is a CountdownCircleView, not a plain text view as its name might
     * suggest.
     */
    @NonNull
    public final CountdownCircleView tvCountDown;
    @NonNull
    public final TextView tvHandsUpCount;
    @NonNull
    public final TextView tvPPTFiles;
    @NonNull
    public final CheckedTextView tvPen;
    @NonNull
    public final TextView tvPenClear;
    @NonNull
    public final TextView tvQaTip;
    @NonNull
    public final CheckedTextView tvSpeakApply;
    @NonNull
    public final TextView tvTimerEntrance;
    @NonNull
    public final CheckedTextView tvVideo;

    /**
     * The bound model, null until setPptviewmodel is called; its variable id is BR.pptviewmodel.
     */
    @Nullable
    protected PPTViewModel mPptviewmodel;

    /**
     * _localFieldCount is passed on to ViewDataBinding as the number of observable fields to
     * track; the remaining arguments are stored one to one.
     */
    protected LayoutPptMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   ImageView ivEyeCare, ImageView ivFullScreen, ImageView ivHandsUpImg,
                                   ImageView ivNotice, ImageView ivQa, LinearLayout llAVideo, LinearLayout llPenMenu,
                                   RelativeLayout rlSpeakWrapper, CheckedTextView tvAudio, CountdownCircleView tvCountDown,
                                   TextView tvHandsUpCount, TextView tvPPTFiles, CheckedTextView tvPen, TextView tvPenClear,
                                   TextView tvQaTip, CheckedTextView tvSpeakApply, TextView tvTimerEntrance,
                                   CheckedTextView tvVideo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivEyeCare = ivEyeCare;
        this.ivFullScreen = ivFullScreen;
        this.ivHandsUpImg = ivHandsUpImg;
        this.ivNotice = ivNotice;
        this.ivQa = ivQa;
        this.llAVideo = llAVideo;
        this.llPenMenu = llPenMenu;
        this.rlSpeakWrapper = rlSpeakWrapper;
        this.tvAudio = tvAudio;
        this.tvCountDown = tvCountDown;
        this.tvHandsUpCount = tvHandsUpCount;
        this.tvPPTFiles = tvPPTFiles;
        this.tvPen = tvPen;
        this.tvPenClear = tvPenClear;
        this.tvQaTip = tvQaTip;
        this.tvSpeakApply = tvSpeakApply;
        this.tvTimerEntrance = tvTimerEntrance;
        this.tvVideo = tvVideo;
    }

    /**
     * Each width variant implements this to take the pptviewmodel variable.
     */
    public abstract void setPptviewmodel(@Nullable PPTViewModel pptviewmodel);
}
