/*
 * Builds one Glide request per call: with picks the context, load and setType set the source,
 * roundCorner or circle set the shape. into turns all of these into Glide options and starts the
 * load.
 */
package com.nj.baijiayun.imageloader.loader;

import android.app.Application;
import android.content.Context;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's image loading, over Glide: ImageLoader.with(context).load(source) with optional shape,
 * then into(view).
 */
public class ImageLoader {

    /**
     * setType value: the source is base64 image data, optionally behind a "data:...;base64," prefix;
     * a web address given with it is loaded as an address.
     */
    public static final int TYPE_BASE64 = 1;

    /**
     * Only used as the fallback context in with, so init must run before with is called with null.
     */
    private static Application application;

    private final Context context;
    private Object source;
    private int type;
    private int roundCornerDp;
    private boolean circle;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * A null context falls back to the application given to init.
     */
    public static ImageLoader with(Context context) {
        // Each call returns a new builder, so settings never carry over between loads.
        return new ImageLoader(context != null ? context : application);
    }

    public ImageLoader setType(int type) {
        this.type = type;
        return this;
    }

    public ImageLoader load(String url) {
        source = url;
        return this;
    }

    public ImageLoader load(int resId) {
        source = resId;
        return this;
    }

    public ImageLoader roundCorner(int radiusDp) {
        roundCornerDp = radiusDp;
        return this;
    }

    public ImageLoader circle() {
        circle = true;
        return this;
    }

    public void into(ImageView view) {
        Object model = source;
        // A string holding "://" is treated as an address and passed to Glide unchanged, even with
        // TYPE_BASE64.
        if (type == TYPE_BASE64 && source instanceof String && !((String) source).contains("://")) {
            String data = (String) source;
            // Decodes the text after the first comma. With no comma indexOf gives -1, so the whole
            // string is decoded.
            model = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        }
        RequestOptions options = new RequestOptions();
        // circle takes precedence; the corner radius then has no effect.
        if (circle) {
            options = options.circleCrop();
        } else if (roundCornerDp > 0) {
            // Converts dp to pixels, rounding to nearest. Example: 8 dp at density 2.75 is 22.0,
            // plus 0.5 truncates to 22.
            int px = (int) (roundCornerDp * context.getResources().getDisplayMetrics().density + 0.5f);
            options = options.transform(new RoundedCorners(px));
        }
        RequestBuilder<?> request = Glide.with(context).load(model);
        request.apply(options).into(view);
    }
}
