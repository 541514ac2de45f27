/*
 * Tab that can be chosen again while already selected, with two triangles showing a direction.
 * Each selection change toggles flipped; while selected, the right triangle is highlighted if
 * flipped and the left one otherwise. Deselection greys both triangles. createTabView must run
 * before any change, because it finds the triangles.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.baijiayun.basic.widget.attrtab.AttrTab;
import com.nj.baijiayun.basic.widget.attrtab.TriangleView;
import com.nj.baijiayun.module_common.R;

public class RepeatTab extends AttrTab {
    private TextView titleView;
    private TriangleView leftTriangle, rightTriangle;
    private String title;
    private LinearLayout contentLayout;

    public RepeatTab() {

    }

    public RepeatTab setTitle(String title) {
        this.title = title;
        return this;
    }


    /**
     * Starts false, so the first selection sets it true and highlights the right triangle.
     */
    private boolean flipped = false;

    @Override
    public void onSelectChanged(boolean select) {
        super.onSelectChanged(select);
        // Toggled on every change, deselection included: select makes it true, deselect false, and
        // select again true.
        flipped = !flipped;
        if (select) {
            rightTriangle.setColorRes(flipped ? R.color.colorSelect : R.color.colorTriangleUnSelect);
            leftTriangle.setColorRes(flipped ? R.color.colorTriangleUnSelect : R.color.colorSelect);

        } else {
            leftTriangle.setColorRes(R.color.colorTriangleUnSelect);
            rightTriangle.setColorRes(R.color.colorTriangleUnSelect);
        }
    }

    public boolean isFlipped() {
        return flipped;
    }



    @Override
    public boolean isRepeatable() {
        return true;
    }


    @Override
    public View createTabView(Context context) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_layout_tab_repeat, null);
        this.contentLayout = contentView;
        titleView = contentView.findViewById(R.id.tv);
        leftTriangle = contentView.findViewById(R.id.tlv_1);
        rightTriangle = contentView.findViewById(R.id.tlv_2);
        leftTriangle.setColorRes(R.color.colorTriangleUnSelect);
        rightTriangle.setColorRes(R.color.colorTriangleUnSelect);
        titleView.setText(title);
        return contentView;
    }

    /**
     * Empty, so a reset leaves flipped and the triangle colours as they are.
     */
    @Override
    public void onReset() {

    }
}
