/*
 * A layer that hosts the seat area with its video tiles and positions itself inside a
 * ConstraintLayout according to the class template and the layout mode. initVideo builds a
 * SeatLayer and a VideoDragLayer and links them. It then reports this container's measured width
 * (one-on-one) or height (other templates) to the drag layer once it is known. switchLayoutMode
 * forwards the mode to the seat layer and rewrites this view's constraints. release removes the
 * children and destroys both layers, on destruction or when the room status fails.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPLogger;

public class SeatContainer extends BaseLayer {

    private final String TAG = SeatContainer.class.getCanonicalName();

    public SeatContainer(@NonNull Context context) {
        super(context);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VideoDragLayer getVideoDragLayer() {
        return videoDragLayer;
    }

    private SeatLayer seatLayer;
    private VideoDragLayer videoDragLayer;

    /**
     * Requires router to have a live room. The VideoDragLayer is handed to the SeatLayer rather
     * than added here; only seatLayer becomes a child.
     */
    public void initVideo() {
        seatLayer = new SeatLayer(getContext());
        videoDragLayer = new VideoDragLayer(getContext());
        seatLayer.setVideoDragLayer(videoDragLayer);

        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // post defers the size read to a later message so it is taken after measurement, not
            // during this call when the measured size may still be zero.
            post(() -> {
                if (videoDragLayer != null)
                    videoDragLayer.setSeatContainerWidth(getMeasuredWidth());
            });
        } else {
            post(() -> {
                if (videoDragLayer != null)
                    videoDragLayer.setSeatContainerHeight(getMeasuredHeight());
            });
        }

        addView(seatLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    protected void onRoomStatusChange(boolean isSuccess) {
        super.onRoomStatusChange(isSuccess);

        LPLogger.d(TAG, "onRoomStatusChange isRoomActive=" + isSuccess);

        if (!isSuccess) {
            release();
        }
    }

    public void release() {
        // Children are removed before the layers are destroyed, so seatLayer is detached first.
        removeAllViews();
        if (videoDragLayer != null)
            videoDragLayer.onDestroy();
        if (seatLayer != null)
            seatLayer.onDestroy();
    }

    /**
     * Requires initVideo to have run, and this view's layout params must be
     * ConstraintLayout.LayoutParams or the cast fails. In sync mode, the default template pins the
     * bottom above the sync container. One-on-one spans from below the status bar to the parent's
     * bottom and end with a transparent background. Other templates move below the sync container
     * only when the user's position says top.
     */
    public void switchLayoutMode(boolean isSyncLayoutMode) {
        seatLayer.switchLayoutMode(isSyncLayoutMode);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.getLayoutParams();

        if (isSyncLayoutMode) {
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                layoutParams.bottomToTop = R.id.activity_group_class_sync_container;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                layoutParams.topToBottom = R.id.activity_group_class_status_bar_container;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                setBackgroundColor(0);
            } else {
                // 视频窗口显示在上面
                boolean isTop = true;
                // The value is expected to be three comma-separated entries. Any exception during
                // the split, such as a null string, leaves userPositions null, and the video stays
                // on top.
                String[] userPositions = null;
                try {
                    userPositions = router.getLiveRoom().getSmallClassUserPosition().split(",");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (userPositions != null && userPositions.length == 3) {
                    // The user type's number indexes the entries, and every type from 3 up shares
                    // the last one. For example, type 1 reads entry 1 and type 5 reads entry 2.
                    // Only "0" means top; any other value leaves the constraints unchanged.
                    int index = router.getLiveRoom().getCurrentUser().getType().getType();
                    index = index >= 3 ? 2 : index;
                    isTop = userPositions[index].equals("0");
                }

                if (isTop) {
                    layoutParams.topToBottom = R.id.activity_group_class_sync_container;
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                }
            }

        } else {
            // The default template reattaches its bottom to the parent. Every other template
            // reattaches its top to the parent's top, and one-on-one keeps the bottom and end
            // constraints set in sync mode.
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            }
        }

        // Reassigning the params requests a new layout with the changed constraints.
        setLayoutParams(layoutParams);
    }
}
