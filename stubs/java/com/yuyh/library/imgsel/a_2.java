// Stand-in for ImgSel's ISNav (com.yuyh.library.imgsel, not served; the name as the app calls it):
// holds the image loader the selector draws its pictures with.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private ImageLoader loader;

    /** Loads one picture into a view. */
    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(ImageLoader imageLoader) {
        loader = imageLoader;
    }

    public ImageLoader b() {
        return loader;
    }
}
