/*
 * Builds a fullscreen, translucent prompt dialog. Its icon, message, button texts and listeners
 * are set through chained setters and read once in onCreate to fill an inflated layout. ChoiceMode
 * decides which buttons appear: the negative button appears only for negative modes that have
 * text. The positive text goes to the blue or red button according to the mode's absolute value.
 * The setters must be called before the dialog is first shown.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.utils.LPLogger;

public class CommonDialog extends BaseDialog {

    public enum ChoiceMode {
        /**
         * The sign and the absolute value of mode are read separately: a negative value allows the
         * negative button, absolute 1 selects the blue positive button, absolute 2 the red one,
         * and any other value selects neither.
         */
        None(0), Single_Negative(3), Single_Blue(1), Single_Red(2), Double_Blue(-1), Double_Red(-2);
        int mode;

        ChoiceMode(int mode) {
            this.mode = mode;
        }
    }

    private Context context;
    private int iconDrawableId;
    private String mainDisplayText;
    private String negativeText;
    private String positiveText;
    private ChoiceMode choiceMode = ChoiceMode.None;

    private OnClickListener onNegativeClickListener;
    private OnClickListener onPositiveClickListener;

    public CommonDialog(@NonNull Context context, ChoiceMode choiceMode) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.choiceMode = choiceMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parentLayout.setGravity(Gravity.CENTER);
        // With a non-null root, inflate attaches the layout to parentLayout and returns
        // parentLayout itself, so rootView is the centred wrapper.
        View rootView = inflater.inflate(R.layout.bjysc_base_dialog_layout, parentLayout);
        ImageView iconIV = rootView.findViewById(R.id.bjysc_base_dialog_icon);
        TextView mainDisplayTV = rootView.findViewById(R.id.bjysc_base_dialog_main_display);
        TextView negativeTV = rootView.findViewById(R.id.bjysc_base_dialog_negative);
        TextView blueTV = rootView.findViewById(R.id.bjysc_base_dialog_positive_blue);
        TextView redTV = rootView.findViewById(R.id.bjysc_base_dialog_positive_red);

        Drawable iconDrawable = null;
        // An id of 0, the default when setIconDrawableId is never called, or an unknown id throws;
        // the error is logged and the icon is hidden.
        try {
            iconDrawable = ContextCompat.getDrawable(context, iconDrawableId);
        } catch (Exception e) {
            LPLogger.e("CommonDialog", "iconDrawableId:(" + iconDrawableId + ") not found!!");
        }
        if (iconDrawable != null) {
            iconIV.setImageDrawable(iconDrawable);
        } else {
            iconIV.setVisibility(View.GONE);
        }
        mainDisplayTV.setText(mainDisplayText);
        // Example: Double_Red (-2) with negative text shows the negative button, while Single_Blue
        // (1) hides it even when negative text was set.
        if (TextUtils.isEmpty(negativeText) || choiceMode.mode >= 0) {
            negativeTV.setVisibility(View.GONE);
        } else {
            negativeTV.setText(negativeText);
            if (onNegativeClickListener != null) {
                negativeTV.setOnClickListener(v -> {
                    onNegativeClickListener.onClick(CommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                });
            }
        }

        if (TextUtils.isEmpty(positiveText)) {
            blueTV.setVisibility(View.GONE);
            redTV.setVisibility(View.GONE);
        } else {
            TextView ele = null;
            // Example: Double_Blue (-1) and Single_Blue (1) both have absolute value 1, so both
            // put the positive text on the blue button.
            if (Math.abs(choiceMode.mode) == 1) {
                redTV.setVisibility(View.GONE);
                ele = blueTV;
            } else if (Math.abs(choiceMode.mode) == 2) {
                blueTV.setVisibility(View.GONE);
                ele = redTV;
            }
            if (ele != null) {
                ele.setVisibility(View.VISIBLE);
                ele.setText(positiveText);
                // Without a listener the button is still shown, but a click neither calls back nor
                // dismisses the dialog.
                if (onPositiveClickListener != null) {
                    ele.setOnClickListener(v -> {
                        onPositiveClickListener.onClick(CommonDialog.this, DialogInterface.BUTTON_POSITIVE);
                        dismiss();
                    });
                }
            }
        }

        setContentView(rootView);
    }

    public CommonDialog setCanCancel(boolean canCancel) {
        super.setCancelable(canCancel);
        return CommonDialog.this;
    }

    public CommonDialog setDisplayMode(ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
        return CommonDialog.this;
    }

    public CommonDialog setIconDrawableId(int iconDrawableId) {
        this.iconDrawableId = iconDrawableId;
        return CommonDialog.this;
    }

    public CommonDialog setMainDisplayText(String mainDisplayText) {
        this.mainDisplayText = mainDisplayText;
        return CommonDialog.this;
    }

    public CommonDialog setNegative(String negativeText, OnClickListener onNegativeClickListener) {
        this.negativeText = negativeText;
        this.onNegativeClickListener = onNegativeClickListener;
        return CommonDialog.this;
    }

    public CommonDialog setPositive(String positiveText, OnClickListener onPositiveClickListener) {
        this.positiveText = positiveText;
        this.onPositiveClickListener = onPositiveClickListener;
        return CommonDialog.this;
    }

}
