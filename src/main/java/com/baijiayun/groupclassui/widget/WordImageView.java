/*
 * Draws the content description as text over the image, centred and sized to fit. The text is
 * drawn twice, first a black stroke and then a white fill, which gives an outline that reads on
 * any background. With no description, the view draws only its image.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that writes its short word (its content description) over its image, white edged
 * in black, so plain placeholder shapes tell the buttons apart. The word shows and hides with the view.
 */
public class WordImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null || word.length() == 0) return;
        // The size is the smaller of 60% of the height and 90% of the width shared among the
        // characters. For a 100×40 view and a 2-letter word, that is min(24, 45) = 24.
        paint.setTextSize(Math.min(getHeight() * 0.6f, getWidth() * 0.9f / word.length()));
        // The ascent is negative. Subtracting both metrics and halving puts the baseline so the
        // glyphs sit centred vertically.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        paint.setStyle(Paint.Style.STROKE);
        // The outline is a sixth of the text size; half of it shows outside the letters once the
        // fill covers the inner half.
        paint.setStrokeWidth(paint.getTextSize() / 6);
        paint.setColor(Color.BLACK);
        canvas.drawText(word, 0, word.length(), getWidth() / 2f, y, paint);
        // The fill pass comes second so the white covers the inside of the stroke and only the
        // black edge stays visible.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(word, 0, word.length(), getWidth() / 2f, y, paint);
    }
}
