/*
 * Shows a popup saying how many users are raising their hands, or the newest raiser's name when
 * exactly one is up. The Builder inflates the layout, creates the popup and hands it a callback
 * into its own setHandsUpCount, so build must run before the popup or its text is used.
 * setRemindText forwards a non-negative count to that callback and dismisses on a negative one.
 * Dismissing resets the Builder's count and name list through the same callback.
 */
package com.baijiayun.groupclassui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;

import java.util.ArrayList;
import java.util.List;

public class HandsUpRemindPopupWindow extends PopupWindow {

    private Builder.IOnChangeText onChangeText;

    private HandsUpRemindPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setAnimationStyle(R.style.PushInOutFromLeftBottom);
    }

    private void setOnChangeText(Builder.IOnChangeText onChangeText) {
        this.onChangeText = onChangeText;
    }

    public static class Builder {
        private Context context;
        private TextView remindText;
        private HandsUpRemindPopupWindow popupWindow;
        private List<String> handsUpNames;
        /**
         * Count from the previous update; comparing the new count with it decides whether userName
         * is added or removed.
         */
        private int lastCount;

        public Builder(Context context) {
            this.context = context;
            handsUpNames = new ArrayList<>();
        }

        public Builder build() {
            View menuView = LayoutInflater.from(context).inflate(R.layout.view_interactive_hands_up_remind, null);
            remindText = (TextView) menuView.findViewById(R.id.bjysc_bottom_hands_up_remind_text);
            popupWindow = new HandsUpRemindPopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Transparent background with outside touches enabled, so a tap outside the popup
            // dismisses it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOnChangeText(this::setHandsUpCount);
            return this;
        }

        public HandsUpRemindPopupWindow getPopupWindow() {
            return popupWindow;
        }

        @SuppressLint("SetTextI18n")
        public Builder setHandsUpCount(int handsUpCount, String userName) {
            // Example: from lastCount 0, (1, "A") gives [A] and shows A's name; (2, "B") gives [B,
            // A] and shows the count; (1, "A") then removes A, so the single name shown is B,
            // taken from the list head rather than from the argument.
            if (handsUpCount == 0) {
                handsUpNames.clear();
            }
            if (handsUpCount < lastCount) {
                handsUpNames.remove(userName);
            }
            if (handsUpCount > lastCount) {
                handsUpNames.add(0, userName);
            }
            lastCount = handsUpCount;
            if (handsUpNames.size() > 0) {
                userName = handsUpNames.get(0);
            }
            if (handsUpCount == 1) {
                remindText.setText(userName + "正在举手");
            } else {
                remindText.setText(handsUpCount + "名学生正在举手");
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(remindText.getText());
            ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.parseColor("#FFAE00"));
            // The colour span covers the name when one user is up; otherwise it covers the count's
            // digits, one character for counts up to 10 and two above 10.
            int end = handsUpCount == 1 ? userName.length() : handsUpCount > 10 ? 2 : 1;
            builder.setSpan(countSpan, 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            remindText.setText(builder);
            return this;
        }

        interface IOnChangeText {
            void changeRemindText(int count, String name);
        }
    }

    public void setRemindText(int count, String userName) {
        // A negative count closes the popup instead of updating the text.
        if (count >= 0) {
            onChangeText.changeRemindText(count, userName);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the Builder to an empty list and a zero count, so the next show starts from
        // scratch.
        onChangeText.changeRemindText(0, "");
    }
}
