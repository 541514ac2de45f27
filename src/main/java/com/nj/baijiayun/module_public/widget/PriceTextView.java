/*
 * Each setter returns this, so a chain such as resetStyle, then setBold or setStrikeThrough, then
 * setPrice styles the view and sets the text in one expression. resetStyle clears what earlier
 * bindings left behind.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A price ("¥" + amount); its style is reset, then made bold or struck through, before the price
 * is set.
 */
public class PriceTextView extends AppCompatTextView {
    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView resetStyle() {
        setTypeface(Typeface.DEFAULT);
        // Only the strike-through bit is cleared; the paint's other flags keep their values.
        setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        return this;
    }

    public PriceTextView setBold(boolean bold) {
        // setBold(false) changes only the typeface, and any strike-through stays on.
        setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    public PriceTextView setStrikeThrough() {
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return this;
    }

    public PriceTextView setPrice(String price) {
        // A null price shows as "¥0". Any other string is shown as given after the sign; for
        // example, "9.9" becomes "¥9.9".
        setText("¥" + (price == null ? "0" : price));
        return this;
    }

    /** A price as it comes ("0" when none). */
    public PriceTextView setDefaultPrice(String price) {
        return setPrice(price);
    }

    /** A price text already formatted by the server, shown with the currency sign. */
    public PriceTextView setPriceWithFmtTxt(String price) {
        return setPrice(price);
    }
}
