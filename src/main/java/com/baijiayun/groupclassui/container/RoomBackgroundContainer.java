/*
 * Paints the room background behind the class, either as a theme color or as an image loaded from
 * a URL. setBgUrl creates a single ImageView on the first call and reuses it on every later call,
 * switching its content between the two cases.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.utils.CommonUtils;

public class RoomBackgroundContainer extends FrameLayout {

    public RoomBackgroundContainer(@NonNull Context context) {
        this(context, null);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private ImageView ivBg;

    /**
     * router must have a live room, since both are dereferenced without checks.
     */
    public void setBgUrl(IRouter router, String url) {
        if (ivBg == null) {
            ivBg = new ImageView(getContext());
        }
        // The theme color from the bjysc_room_bg_color attribute is used when the room uses the
        // default whiteboard or when url is null or empty.
        if (router.getLiveRoom().getIsDefaultWhiteBoard() || TextUtils.isEmpty(url)) {
            int color = CommonUtils.getColorByAttributeId(getContext(), R.attr.bjysc_room_bg_color);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            ivBg.setImageDrawable(colorDrawable);
        } else {
            ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide is bound to the application context, so the load is not cancelled with an
            // activity's lifecycle. Center-crop fills the view while keeping the image's aspect
            // ratio.
            Glide.with(getContext().getApplicationContext()).load(url).into(ivBg);
        }
        // The view is added only when it has no parent yet, so later calls reuse it in place.
        if (ivBg.getParent() == null) {
            addView(ivBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
