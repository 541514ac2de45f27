/*
 * Screen-metric and view helpers: dp, sp and px conversions, screen, status-bar and navigation-bar
 * sizes, a builder that rings a view with eight gradient views to form a soft shadow, and a check
 * whether a context still reaches a live Activity. All methods are static. The only shared state
 * is a density cached on first use. getScreenHeightPixels relies on getNavigationBarHeight, which
 * relies on isNavigationBarShow. The shadow builder relies on dip2px and
 * setViewFamilyClipChildren.
 */
package com.baijiayun.groupclassui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DisplayUtils {

    /**
     * Cached density, where 0 means not yet read. It is filled from whichever context first
     * reaches getScreenDensity and is never refreshed.
     */
    private static float mScreenDensity;

    /** dip 和 px的转换 */
    public static int dip2px(Context context, float dpValues) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive input to nearest: 5dp at density 2.75
        // gives 13.75 + 0.5 = 14.25, cast to 14.
        return (int) (dpValues * scale + 0.5f);
    }


    /** 获得虚拟按键的高度 */
    public static int getNavigationBarHeight(Activity activity){
        // Returns 0 without reading resources when no bar is detected, so getScreenHeightPixels
        // then adds nothing.
        if(!isNavigationBarShow(activity)){
            return 0;
        }
        Resources resources = activity.getResources();
        // Looks the platform dimension up by name in the android package, giving the configured
        // bar height rather than a measured one.
        int resourceNavigationBarId = resources.getIdentifier("navigation_bar_height","dimen","android");
        int navigationBarHeight = resources.getDimensionPixelSize(resourceNavigationBarId);
        return navigationBarHeight;
    }

    /**
     * 获取屏幕密度
     */
    public static float getScreenDensity(Context ctx) {
        // Zero doubles as the not-cached marker, so only the first call reads the metrics.
        if (mScreenDensity == 0) {
            DisplayMetrics displayMetrics = ctx.getResources()
                    .getDisplayMetrics();
            mScreenDensity = displayMetrics.density;
        }
        return mScreenDensity;
    }

    /** 获取手机的总高度（包括虚拟按键+状态栏） */
    public static int getScreenHeightPixels(Activity activity){
        if(activity == null){
            return 0;
        }
        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // heightPixels covers only the area given to apps, so the navigation bar height is added
        // back to approach the full height.
        return displayMetrics.heightPixels + getNavigationBarHeight(activity);
    }

    /** 获得屏幕宽度 */
    public static int getScreenWidthPixels(Context context){
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * 获得状态栏的高度
     * @param activity activity
     * @return 状态栏的高度, 单位Px
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible frame is taken as the status bar height, so the result
        // follows the window's current state.
        return frame.top;
    }

    /** 判断是否有虚拟按键 */
    public static boolean isNavigationBarShow(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            Display display = activity.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            Point realSize = new Point();

            display.getSize(size);
            display.getRealSize(realSize);

            // getRealSize includes system decorations and getSize excludes them, so a height
            // difference is read as a shown navigation bar.
            return realSize.y != size.y;
        }else {
            // On older APIs a hardware menu or back key is taken to mean there is no on-screen
            // bar.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }


    /** px 和 dip的转换*/
    public static int px2dip(Context context, float pxValues) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same half-up rounding as dip2px: 100px at density 3 gives 33.33 + 0.5, cast to 33.
        return (int) (pxValues / scale + 0.5f);
    }

    /** 给view设置边框阴影 */
    public static View setViewBoundShadow(View view){
        // Defaults to an 8dp shadow depth, fading from transparent at the far edge to a faint
        // black next to the view.
        return setViewBoundShadow(view,
                dip2px(view.getContext(), 8),
                Color.parseColor("#00000000"),
                Color.parseColor("#1A000000"));
    }

    /**
     * 设置View家族的ClipChildren
     * @param view 要处理的View
     * @param clipChildren 值
     */
    public static void setViewFamilyClipChildren(ViewGroup view, boolean clipChildren) {
        if (view == null) return;
        // Only the given view receives clipChildren; each ancestor ViewGroup is set to false
        // whatever the argument, so children drawn past a parent's bounds stay visible. The walk
        // stops at the first parent that is not a ViewGroup.
        view.setClipChildren(clipChildren);
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            parent = parent.getParent();
        }
    }

    /** sp 到 px */
    public static int sp2px(Context context, int spValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // applyDimension applies the font-scaled density, and the cast truncates instead of
        // rounding as dip2px does.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics);
    }

    /**
     * 给View设置边框阴影
     * @param oriView 要设置的View
     * @param CornerRadius 圆角
     * @param startShadowColor 远端颜色
     * @param endShadowColor 近端颜色
     * @return 给oriView添加了阴影的View
     * */
    public static View setViewBoundShadow(View oriView, int CornerRadius, int startShadowColor, int endShadowColor) {
        // A null view or negative radius yields null.
        if(oriView == null || CornerRadius < 0)
            return null;
        ConstraintLayout rootLayout = new ConstraintLayout(oriView.getContext());
        // A ViewGroup gets the shadow layout added inside it, filling it. Any other view gets a
        // wrap-content layout returned unattached, which the caller must place.
        if(oriView instanceof ViewGroup){
            rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup)oriView).addView(rootLayout);
        }else {
            rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // When oriView is not a ViewGroup the layout has no parent yet, so this walk does nothing
        // and the layout listener below repeats it.
        setViewFamilyClipChildren(rootLayout,false);

        // Ids of the four edge strips, set in the first four loop passes and read by the corner
        // views, so edges must precede corners in values.
        int[] childShadowViews = new int[4];

        // One shadow piece: pixel size, where -1 is MATCH_PARENT; position on each axis as -1, 0
        // or 1 relative to the parent; and a linear orientation, null for the radial corners.
        class childValue{
            int width;
            int height;
            int horPos;                         //水平位置 0 水平居中 1为右边 -1为左边
            int verPos;                         //垂直位置 0 垂直居中 1为下边 -1为上边
            GradientDrawable.Orientation orientation;

            public childValue(int width, int height, int horPos, int verPos, GradientDrawable.Orientation orientation) {
                this.width = width;
                this.height = height;
                this.horPos = horPos;
                this.verPos = verPos;
                this.orientation = orientation;
            }

        }

        // Order matters: right, left, top and bottom strips, then the bottom-right, bottom-left,
        // top-left and top-right corners.
        childValue[] values = {
                new childValue(CornerRadius,-1,1,0, GradientDrawable.Orientation.RIGHT_LEFT),
                new childValue(CornerRadius,-1,-1,0, GradientDrawable.Orientation.LEFT_RIGHT),
                new childValue(-1,CornerRadius,0,-1, GradientDrawable.Orientation.TOP_BOTTOM),
                new childValue(-1,CornerRadius,0,1, GradientDrawable.Orientation.BOTTOM_TOP),
                new childValue(CornerRadius,CornerRadius,1,1,null),
                new childValue(CornerRadius,CornerRadius,-1,1,null),
                new childValue(CornerRadius,CornerRadius,-1,-1,null),
                new childValue(CornerRadius,CornerRadius,1,-1,null)

        };


        for (int i = 0; i < values.length; i++) {
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(values[i].width,values[i].height);
            View view = new View(oriView.getContext());
            // Edge strips sit outside the parent: the right strip (horPos 1) starts at the
            // parent's end, and the top strip (verPos -1) ends at the parent's top. The axis
            // marked 0 keeps its MATCH_PARENT size.
            if(i < childShadowViews.length){
                view.setId(View.generateViewId());
                childShadowViews[i] = view.getId();
                if(values[i].horPos == 1){
                    lp.startToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                }else if(values[i].horPos == -1){
                    lp.endToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                if(values[i].verPos == 1){
                    lp.topToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                }else if(values[i].verPos == -1){
                    lp.bottomToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                }
            }else { //给四个角落的view设置LayoutParams
                // Each corner is placed beside one horizontal and one vertical strip. Bottom-right
                // (1,1) starts after the bottom strip and its top lies below the right strip.
                if (values[i].horPos == 1 && values[i].verPos == 1) {
                    lp.startToEnd = childShadowViews[3];
                    lp.topToBottom = childShadowViews[0];
                }else if (values[i].horPos == 1 && values[i].verPos == -1){
                    lp.startToEnd = childShadowViews[2];
                    lp.bottomToTop = childShadowViews[0];
                }else if (values[i].horPos == -1 && values[i].verPos == -1){
                    lp.endToStart = childShadowViews[2];
                    lp.bottomToTop = childShadowViews[1];
                }else if (values[i].horPos == -1 && values[i].verPos == 1){
                    lp.endToStart = childShadowViews[3];
                    lp.topToBottom = childShadowViews[1];
                }
            }

            //设置背景为渐变色圆角背景
            GradientDrawable bg = new GradientDrawable();
            // Strips use a linear gradient pointing inward: RIGHT_LEFT on the right strip puts
            // startShadowColor on the outer edge and endShadowColor against the view.
            if(values[i].orientation != null){
                int[] colors = {startShadowColor,endShadowColor};
                bg.setColors(colors);
                bg.setOrientation(values[i].orientation);
            }else {
                // Corners swap the colors because a radial gradient starts at its center, which
                // must be the inner corner touching the view.
                int[] colors = {endShadowColor,startShadowColor};
                bg.setColors(colors);
                bg.setGradientRadius(CornerRadius);
                // The center is a fraction of the corner view. Bottom-right (1,1) gets (0,0), its
                // top-left touching the parent's corner, and top-left (-1,-1) gets (1,1).
                bg.setGradientCenter(Math.max(0,-values[i].horPos), Math.max(0, -values[i].verPos));
                bg.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left.
                // Only the pair facing away from the view gets CornerRadius, for example indices 4
                // and 5 for bottom-right (1,1).
                float[] radius  = new float[8];
                radius[0] = values[i].horPos + values[i].verPos == -2 ? CornerRadius : 0;
                radius[1] = values[i].horPos + values[i].verPos == -2 ? CornerRadius : 0;
                radius[2] = values[i].horPos == 1 && values[i].verPos == -1 ? CornerRadius : 0;
                radius[3] = values[i].horPos == 1 && values[i].verPos == -1 ? CornerRadius : 0;
                radius[4] = values[i].horPos + values[i].verPos == 2 ? CornerRadius : 0;
                radius[5] = values[i].horPos + values[i].verPos == 2 ? CornerRadius : 0;
                radius[6] = values[i].horPos == -1 && values[i].verPos == 1 ? CornerRadius : 0;
                radius[7] = values[i].horPos == -1 && values[i].verPos == 1 ? CornerRadius : 0;
                bg.setCornerRadii(radius);
            }

            view.setBackground(bg);
            view.setLayoutParams(lp);
            rootLayout.addView(view);
        }

        // Reapplies the ancestor clipping on every global layout, covering a layout that is
        // attached or moved after this method returns.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(()->{
            setViewFamilyClipChildren(rootLayout,false);
        });

        return rootLayout;
    }

    /** false for a destroyed or finishing activity, where Glide may not load */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) return false;
        // Unwraps wrapper contexts until an Activity appears. It stops on a null base or a wrapper
        // returning itself, which would otherwise loop forever.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) break;
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        // Application and other non-Activity contexts count as valid.
        return true;
    }
}
