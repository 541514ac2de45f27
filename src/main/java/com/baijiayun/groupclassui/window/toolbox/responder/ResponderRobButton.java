/*
 * A round, coloured text button whose look and clickability follow the race state set through
 * changeRobButtonStatus. setDefaultSize fixes a square size in dp, and changePositionRandom uses
 * that size to place the button at random margins inside a FrameLayout parent.
 */
package com.baijiayun.groupclassui.window.toolbox.responder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.DisplayUtils;

import java.util.Random;

/**
 * The round button a student presses in a buzzer race; it shows the race's state for this
 * student and jumps to random places of its parent.
 */
public class ResponderRobButton extends AppCompatTextView {
    public enum RobButtonState {
        NORMAL, READY_TO_SUBMIT, ROBED, ROB_FAIL
    }

    private final GradientDrawable background = new GradientDrawable();
    private final Random random = new Random();
    private RobButtonState state = RobButtonState.NORMAL;
    /**
     * Pixel size from setDefaultSize; it is 0 until that is called, and then the measured width is
     * used instead.
     */
    private int sizePx;

    public ResponderRobButton(Context context) {
        super(context);
        setId(R.id.gc_responder_rob_button);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
        // Starting in NORMAL gives a new button its clickable look and text.
        changeRobButtonStatus(RobButtonState.NORMAL);
    }

    public void setDefaultSize(int dp) {
        sizePx = DisplayUtils.dip2px(getContext(), dp);
        setMinimumWidth(sizePx);
        setMinimumHeight(sizePx);
        setWidth(sizePx);
        setHeight(sizePx);
    }

    public RobButtonState getState() {
        return state;
    }

    public void changeRobButtonStatus(RobButtonState state) {
        this.state = state;
        switch (state) {
            case NORMAL:
                setClickable(true);
                background.setColor(Color.parseColor("#FF1795FF"));
                setText(R.string.gc_rob_normal);
                break;
            case READY_TO_SUBMIT:
                // READY_TO_SUBMIT leaves clickability as it was, so after NORMAL the button can
                // still be pressed.
                background.setColor(Color.parseColor("#FFFFA400"));
                setText(R.string.gc_rob_submitting);
                break;
            case ROBED:
                setClickable(false);
                background.setColor(Color.parseColor("#FF1FB955"));
                setText(R.string.gc_rob_robbed);
                break;
            // ROB_FAIL lands here, showing the fail look and blocking clicks.
            default:
                setClickable(false);
                background.setColor(Color.parseColor("#FF9B9B9B"));
                setText(R.string.gc_rob_fail);
                break;
        }
    }

    /** moves to a random place inside the parent, keeping the whole button in it */
    public void changePositionRandom(ViewGroup parent) {
        // Only the margins of a FrameLayout child can move it; with any other layout params the
        // button stays where it is.
        if (parent == null || !(getLayoutParams() instanceof FrameLayout.LayoutParams)) return;
        int size = sizePx > 0 ? sizePx : getWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Example: a parent 1000 px wide and a 200 px button give a left margin from 0 to 799, so
        // the right edge stays inside; a parent no wider than the button gives a margin of 0.
        params.leftMargin = parent.getWidth() > size ? random.nextInt(parent.getWidth() - size) : 0;
        params.topMargin = parent.getHeight() > size ? random.nextInt(parent.getHeight() - size) : 0;
        setLayoutParams(params);
    }
}
