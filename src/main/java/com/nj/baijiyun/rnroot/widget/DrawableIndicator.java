/*
 * Draws a row of page dots from two bitmaps: one for unselected pages and one, possibly wider, for
 * the current page. setIndicatorResources loads the bitmaps and setIndicatorSizes records target
 * sizes. Both then call scaleBitmaps, which resizes the bitmaps and caches their final dimensions.
 * onMeasure and onDraw read only those cached dimensions and the spacing, so the two setters can
 * be called in either order. Nothing is drawn for fewer than two pages.
 */
package com.nj.baijiyun.rnroot.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zhpan.indicator.base.BaseIndicatorView;

public class DrawableIndicator extends BaseIndicatorView {
    private Bitmap normalBitmap, focusBitmap;
    private IndicatorSize sizes;
    /**
     * Actual bitmap sizes after scaling, not the requested ones; zero until a bitmap is loaded.
     */
    private int normalWidth, normalHeight, focusWidth, focusHeight;
    private int indicatorSpacing;
    /**
     * Set to false when the bitmap came from drawableToBitmap, which makes scaleBitmaps build a
     * scaled copy instead of resizing it in place.
     */
    private boolean normalScalable = true;
    private boolean focusScalable = true;

    public DrawableIndicator(Context context) {
        this(context, null);
    }

    public DrawableIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawBitmap(Canvas canvas, int left, int top, Bitmap bitmap) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, left, top, null);
    }

    /**
     * Rasterises drawables that BitmapFactory cannot decode, such as XML drawables, at their
     * intrinsic size.
     */
    private static Bitmap drawableToBitmap(Context context, @DrawableRes int drawableRes) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // Before Lollipop the drawable is wrapped and mutated, so drawing it does not change state
        // shared with other users of the same resource.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public DrawableIndicator setIndicatorResources(@DrawableRes int normalDraw, @DrawableRes int focusedDraw) {
        normalBitmap = focusBitmap = BitmapFactory.decodeResource(
                getResources(), normalDraw
        );
        focusBitmap = BitmapFactory.decodeResource(
                getResources(), focusedDraw
        );
        //Drawable 加载的图片通常无法更改尺寸 resize
        if (normalBitmap == null) {
            normalBitmap = drawableToBitmap(getContext(), normalDraw);
            normalScalable = false;
        }
        if (focusBitmap == null) {
            focusBitmap = drawableToBitmap(getContext(), focusedDraw);
            focusScalable = false;
        }
        scaleBitmaps();
        postInvalidate();
        return this;
    }


    public DrawableIndicator setIndicatorSizes(int normalWidth, int normalHeight, int focusedWidth, int focusedHeight) {
        sizes = new IndicatorSize(normalWidth, normalHeight, focusedWidth, focusedHeight);
        scaleBitmaps();
        postInvalidate();
        return this;
    }

    /**
     * A mutable bitmap that is still scalable has its width and height set directly; otherwise a
     * new filtered bitmap is built through a scale matrix. An 8 by 8 focus bitmap with a 36 by 10
     * target is scaled by 4.5 and 1.25. Without sizes, the bitmaps keep their decoded size.
     */
    private void scaleBitmaps() {
        if (focusBitmap != null) {
            if (sizes != null) {
                if (focusBitmap.isMutable() && focusScalable) {
                    focusBitmap.setWidth(sizes.focusWidth);
                    focusBitmap.setHeight(sizes.focusHeight);
                } else {
                    int width = focusBitmap.getWidth();
                    int height = focusBitmap.getHeight();
                    // Float division; integer division would give 0 whenever the target is smaller
                    // than the source.
                    float scaleWidth = (float) sizes.focusWidth / width;
                    float scaleHeight = (float) sizes.focusHeight / height;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    focusBitmap = Bitmap.createBitmap(focusBitmap, 0, 0,
                            width, height, matrix, true);
                }
            }

            focusWidth = focusBitmap.getWidth();
            focusHeight = focusBitmap.getHeight();
        }
        if (normalBitmap != null) {
            if (sizes != null) {
                if (normalBitmap.isMutable() && normalScalable) {
                    normalBitmap.setWidth(sizes.normalWidth);
                    normalBitmap.setHeight(sizes.normalHeight);
                } else {
                    int width = normalBitmap.getWidth();
                    int height = normalBitmap.getHeight();
                    float scaleWidth = (float) sizes.normalWidth / normalBitmap.getWidth();
                    float scaleHeight = (float) sizes.normalHeight / normalBitmap.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    normalBitmap = Bitmap.createBitmap(normalBitmap, 0, 0, width,
                            height, matrix, true);
                }
            }
            normalWidth = normalBitmap.getWidth();
            normalHeight = normalBitmap.getHeight();
        }
    }

    static class IndicatorSize {
        int normalWidth, normalHeight, focusWidth, focusHeight;

        public IndicatorSize(int normalWidth, int normalHeight, int focusWidth, int focusHeight) {
            this.normalWidth = normalWidth;
            this.focusWidth = focusWidth;
            this.normalHeight = normalHeight;
            this.focusHeight = focusHeight;
        }
    }

    public DrawableIndicator setIndicatorSpacing(int indicatorSpacing) {
        // Negative spacing is ignored and the previous value is kept.
        if (indicatorSpacing >= 0) {
            this.indicatorSpacing = indicatorSpacing;
            postInvalidate();
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getPageSize() <= 1) {
            return;
        }
        if (focusBitmap != null && normalBitmap != null) {
            // i runs from 1 to the page count, so i - 1 is the zero-based page index.
            for (int i = 1; i < getPageSize() + 1; i++) {
                // 选中位置的选择判断← →
                int x;
                int y;
                Bitmap bitmap;
                //当前position之前
                if (i - 1 < getCurrentPosition()) {
                    // With normal width 14, spacing 8 and current page 2, page 0 is drawn at 0 and
                    // page 1 at 14 + 8 = 22.
                    x = (i - 1) * normalWidth + (indicatorSpacing * ((i - 1) ));
                    y = getMeasuredHeight() / 2 - normalHeight / 2;
                    bitmap = normalBitmap;
                    //等于当前position
                } else if (i - 1 == getCurrentPosition()) {
                    x = (i - 1) * normalWidth + (indicatorSpacing * ((i - 1)));
                    // The current dot starts where an unselected dot would; its own height is
                    // centred vertically.
                    y = getMeasuredHeight() / 2 - focusHeight / 2;
                    bitmap = focusBitmap;
                } else {
                    //当前position之后
                    x = (i - 1) * indicatorSpacing + normalWidth * (i - 2) + focusWidth;
                    y = getMeasuredHeight() / 2 - normalHeight / 2;
                    bitmap = normalBitmap;
                }
                drawBitmap(canvas, x, y, bitmap);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = Math.max(focusHeight, normalHeight);
        // One focus dot plus (normal width + spacing) per other page; with 4 pages that gives 50 +
        // 22*3 = 116, and the height fits the taller bitmap.
        setMeasuredDimension(focusWidth + (normalWidth + indicatorSpacing) * (getPageSize() - 1), height);
    }
}
