/*
 * Static helpers for the class UI: a clock-style time formatter, screen size and aspect-ratio
 * checks, immersive full screen and keyboard hiding, a view-to-PNG capture, outline-based rounded
 * corners and off-screen measuring. The aspect checks build on getScreenWidth and getScreenHeight
 * through getScreentApectRatio. The other methods stand alone and share no state.
 */
package com.baijiayun.groupclassui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.models.LPSnippetPullResModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * Boxed Doubles, so the aspect checks can also test exact equality with equals.
     */
    public final static Double ASPECT_RATIO_16_9 = 16.0 / 9;
    public final static Double ASPECT_RATIO_18_9 = 2.0;
    public final static Double ASPECT_RATIO_4_3 = 4.0 / 3;

    /**
     * Treats the argument as whole seconds: 5 gives 00:05 and 75 gives 01:15. From 3600 up, hours
     * are unpadded, so 3725 gives 1:02:05.
     */
    public static String formatTime(int msTime) {
        if (msTime < 10) {
            return "00:0" + msTime;
        } else if (msTime < 60) {
            return "00:" + msTime;
        } else if (msTime < 60 * 60) {
            if (msTime / 60 < 10) {
                return "0" + msTime / 60 + ":" + (msTime % 60 < 10 ? "0" : "") + msTime % 60;
            } else {
                return msTime / 60 + ":" + (msTime % 60 < 10 ? "0" : "") + msTime % 60;
            }
        } else {
            int i = msTime / 3600;
            int j = msTime % 3600;
            return i + ":" + (j / 60 < 10 ? "0" : "") + j / 60 + ":" + (j % 60 < 10 ? "0" : "") + j % 60;
        }
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        return drawable;
    }

    public static String getLastUserNumber(LPSnippetPullResModel model) {
        // Number of the last entry in userParticipatedList, or an empty string for an empty list.
        if (model.userParticipatedList.size() > 0) {
            return model.userParticipatedList.get(model.userParticipatedList.size() - 1).getNumber();
        }
        return "";
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static double getScreentApectRatio(Context context) {
        // Width over height in the current orientation, so landscape 1920x1080 gives 1.777...
        return getScreenWidth(context) * 1.0 / getScreenHeight(context);
    }

    public static void hideBottomUIMenu(Window window) {
        if (Build.VERSION.SDK_INT < 19) {
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.GONE);

        } else {
            View decorView = window.getDecorView();

            // Hides the navigation and status bars. IMMERSIVE_STICKY lets a swipe show them only
            // briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static void hideSoftInput(View v, Context context) {
        if (context != null) {
            InputMethodManager ims = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only while the input method manager reports active. v must be non-null to
            // supply the window token.
            if ((ims != null) && (ims.isActive())) {
                ims.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public static boolean isAspectRatio_16_9(Context context) {
        // True when the ratio is at most 16:9, checked by less-than plus exact Double equality:
        // 1920x1080 matches and 2160x1080 does not.
        return getScreentApectRatio(context) < ASPECT_RATIO_16_9 || ASPECT_RATIO_16_9.equals(getScreentApectRatio(context));
    }

    public static boolean isAspectRatio_4_3(Context context) {
        return getScreentApectRatio(context) < ASPECT_RATIO_4_3 || ASPECT_RATIO_4_3.equals(getScreentApectRatio(context));
    }

    public static boolean isPad(Context context) {
        // Masks out the screen size class; LARGE and XLARGE both count as a pad.
        int flag = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (flag >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * 截屏
     */
    public static void saveViewCapture(View view, String path) {
        // RGB_565 has no alpha, so transparent areas are flattened. The view needs a non-zero
        // laid-out size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // Each capture gets a distinct name from the current millisecond time, inside the given
        // directory.
        File file = new File(path, "bjy_capture_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream fileOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOut);
            fileOut.flush();
            fileOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setRoundCorner(View v, @DimenRes int radius) {
        // Below Lollipop nothing is set, so the view keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setOutlineProvider(new ViewOutlineProvider() {
                @Override public void getOutline(View view, Outline outline) {
                    if (view.getContext() == null) {
                        return;
                    }
                    // The dimen resource is resolved on each outline request, and the outline
                    // spans the measured size from 0,0.
                    outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(),
                            view.getContext().getResources().getDimensionPixelSize(radius));
                }
            });
            v.setClipToOutline(true);
        }
    }

    public static int[] unDisplayViewSize(View view) {
        int[] size = new int[2];
        // UNSPECIFIED specs let the view report its wanted size with no parent limit, even before
        // layout. The call overwrites the view's current measured size.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();
        return size;
    }

}
