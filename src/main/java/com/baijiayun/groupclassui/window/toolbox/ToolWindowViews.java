/*
 * Builds in code, without a layout file, the card that each tool window returns from onCreateView:
 * a vertical root holding a title, a body that takes the free height, and a right-aligned button
 * row. Callers fill the card with addText and addButton, and each returns the view it added so the
 * caller can keep it.
 */
package com.baijiayun.groupclassui.window.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.util.DisplayUtils;

/**
 * The plain panel the tool windows are built of: a rounded card with a title, a body and a row of
 * buttons.
 */
public class ToolWindowViews {
    public final LinearLayout root;
    public final TextView title;
    public final LinearLayout body;
    public final LinearLayout buttons;

    public ToolWindowViews(Context context, String titleText) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding and corner radius are given in dp and converted to pixels, so the card looks the
        // same at any screen density.
        int pad = DisplayUtils.dip2px(context, 12);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtils.dip2px(context, 8));
        root.setBackground(bg);
        title = new TextView(context);
        title.setText(titleText);
        title.setTextColor(Color.BLACK);
        root.addView(title);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 gives the body all the height left after the title and the button
        // row, which keeps the buttons at the bottom when the root is taller than its content.
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        buttons = new LinearLayout(context);
        // END puts the buttons on the right in left-to-right layouts.
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
    }

    public TextView addText(int id, String text) {
        TextView tv = new TextView(body.getContext());
        tv.setId(id);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        body.addView(tv);
        return tv;
    }

    public Button addButton(int id, String text, android.view.View.OnClickListener listener) {
        Button button = new Button(buttons.getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        // no 88 dp minimum and a narrow padding, so a row of six fits a phone's width
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        int pad = DisplayUtils.dip2px(button.getContext(), 4);
        button.setPadding(pad, button.getPaddingTop(), pad, button.getPaddingBottom());
        buttons.addView(button);
        return button;
    }
}
