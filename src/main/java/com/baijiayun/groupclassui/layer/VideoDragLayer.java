/*
 * Holds an enlarged copy of a video while a finger drags it, then either hands the video back or
 * places it on the blackboard. The calls run in order: startEnlarge adds a scaled wrapper over the
 * original spot and records the touch point, scrollVideo moves the newest child by each touch
 * delta, and scrollEndEnlarge uses the drop position to decide between a reset through
 * OnVideoResetListener and a player view update given as board-relative fractions.
 * videoContainerWindows is read at index getChildCount() - 1, so its entries must line up with
 * this layer's children. The host sets the seat strip size, which is left out of the board area.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

import java.util.ArrayList;
import java.util.List;

public class VideoDragLayer extends BaseLayer {

    private static final String TAG = VideoDragLayer.class.getName();

    /**
     * Wrappers created by startEnlarge, in the order they were added; onDestroy destroys each one
     * and then clears the list.
     */
    private List<VideoContainerWindow> videoContainerWindows;
    private OnVideoResetListener onVideoResetListener;
    /**
     * Seat strip size subtracted from the board area in scrollEndEnlarge; 0 means nothing is
     * subtracted.
     */
    private int seatContainerHeight, seatContainerWidth;
    /**
     * Last touch point seen, so each scrollVideo call moves the view only by the change since the
     * previous call.
     */
    private float videoOriginX, videoOriginY;


    public VideoDragLayer(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        videoContainerWindows = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each wrapper's onDestroy runs before the list is cleared.
        if (videoContainerWindows != null) {
            for (VideoContainerWindow videoWindow : videoContainerWindows) {
                videoWindow.onDestroy();
            }
            videoContainerWindows.clear();
        }
    }

    public VideoDragLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDragLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoDragLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 视频放大并加入拖动层
     *
     * @param scaleX               缩放比例
     * @param videoContainerWindow 待缩放视频包装层
     * @param oriX                 原始像素位置
     * @param oriY                 原始像素位置
     */
    public void startEnlarge(float scaleX, VideoContainerWindow videoContainerWindow, float oriX, float oriY) {
        Log.d(TAG, "startEnlarge: " + oriX + "..." + oriY);
        // The starting touch point becomes the reference for the first scrollVideo delta.
        this.videoOriginX = oriX;
        this.videoOriginY = oriY;
        View videoView = videoContainerWindow.getView();
        int[] startLoc = new int[2];
        // The screen position is read before the view is detached, because the last template
        // branch needs it.
        videoView.getLocationOnScreen(startLoc);

        // Detaches the container view from the parent of its inner video view; a new wrapper
        // around the same video window is then added to this layer.
        if (videoContainerWindow.getVideoWindow().getView().getParent() != null) {
            ((FrameLayout) videoContainerWindow.getVideoWindow().getView().getParent()).removeView(videoView);
        }

        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both dimensions use scaleX, so the aspect ratio is kept.
        videoLayoutParams.width = (int) (videoView.getMeasuredWidth() * scaleX);
        videoLayoutParams.height = (int) (videoView.getMeasuredHeight() * scaleX);
        if (router.getLiveRoom()
                .getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            // The enlarged view is centered on the original: a width of 100 at left 200, scaled by
            // 1.5 to 150, gives leftMargin 200 - 25 = 175.
            videoLayoutParams.leftMargin = videoView.getLeft() - (videoLayoutParams.width - videoView
                    .getMeasuredWidth()) / 2;
            videoLayoutParams.topMargin = videoView.getTop() - (videoLayoutParams.height - videoView
                    .getMeasuredHeight()) / 2;
        } else if (router.getLiveRoom()
                .getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // In one-on-one, x starts from the spot where a view of the original width would sit
            // flush with this layer's right edge, then shifts left by half the growth.
            videoLayoutParams.leftMargin = getMeasuredWidth() - videoView.getMeasuredWidth() - (videoLayoutParams
                    .width - videoView
                    .getMeasuredWidth()) / 2;
            videoLayoutParams.topMargin = videoView.getTop() - (videoLayoutParams.height - videoView
                    .getMeasuredHeight()) / 2;
        } else {
            // Other templates center the view horizontally, but the top subtracts the full height
            // growth so the bottom edge stays put: a height of 80 at a relative top of 500, scaled
            // to 120, gives topMargin 460 and keeps the bottom at 580.
            videoLayoutParams.leftMargin = videoView.getLeft() - (videoLayoutParams.width - videoView
                    .getMeasuredWidth()) / 2;
            int[] rootLoc = new int[2];
            getLocationOnScreen(rootLoc);
            videoLayoutParams.topMargin = startLoc[1] - rootLoc[1] - (videoLayoutParams.height - videoView
                    .getMeasuredHeight());
        }
        videoView.setLayoutParams(videoLayoutParams);

        // The dragged copy is a new wrapper around the same VideoWindow, with its scale icon
        // hidden.
        VideoContainerWindow drawVideoWindow = new VideoContainerWindow(getContext(), videoContainerWindow
                .getVideoWindow());
        drawVideoWindow.showScaleIcon(false);
        addWindow(drawVideoWindow, videoLayoutParams);
        // Appended in step with the child added above, so that index getChildCount() - 1 points to
        // it later.
        videoContainerWindows.add(drawVideoWindow);

    }

    /**
     * 视频缩放跟随手指
     *
     * @param xPos x坐标
     * @param yPos y坐标
     */
    public void scrollVideo(float xPos, float yPos) {

        Log.d(TAG, "draggingVideo: " + xPos + "..." + yPos + "...count=" + getChildCount());
        // Nothing is being dragged.
        if (getChildCount() == 0) {
            return;
        }
        // The newest child is taken as the one startEnlarge added.
        View videoView = getChildAt(getChildCount() - 1);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();

        // Moves by the delta: a leftMargin of 175 with x going from 300 to 320 becomes 195.
        params.leftMargin += (int) (xPos - this.videoOriginX);
        params.topMargin += (int) (yPos - this.videoOriginY);
        // The margins are clamped to keep the view inside the layer. The upper bounds run last, so
        // a view larger than the layer ends at that bound, which is negative.
        if (params.leftMargin < 0) {
            params.leftMargin = 0;
        }
        if (params.topMargin < 0) {
            params.topMargin = 0;
        }
        if (params.leftMargin > getMeasuredWidth() - videoView.getMeasuredWidth()) {
            params.leftMargin = getMeasuredWidth() - videoView.getMeasuredWidth();
        }
        if (params.topMargin > getMeasuredHeight() - videoView.getMeasuredHeight()) {
            params.topMargin = getMeasuredHeight() - videoView.getMeasuredHeight();
        }

        videoView.setLayoutParams(params);
        // The current point becomes the reference for the next delta.
        this.videoOriginX = xPos;
        this.videoOriginY = yPos;
    }


    /**
     * 视频缩放状态变为结束，做判断，如果在一定的范围之内，则直接放大视频到画板上；
     * 如果超出一定范围，则放回原位
     *
     * @param scaleX 缩放比例
     */
    //视频拖曳结束事件处理
    public void scrollEndEnlarge(float scaleX) {
        // Nothing to finish when no drag was started.
        if (getChildCount() == 0) {
            return;
        }

        // Reads the wrapper at the same index as the newest child, which relies on the list
        // matching the children.
        VideoContainerWindow draggingVideoContainerWindow = videoContainerWindows.get(getChildCount() - 1);

        boolean isUp = false;
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            // In the default template, the video is reset when its top lies within one of its own
            // heights of the layer's top.
            isUp = (draggingVideoContainerWindow.getView()
                    .getTop() < draggingVideoContainerWindow.getView()
                    .getMeasuredHeight());
        } else if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // In one-on-one, the video is reset when its right edge is past the layer's right
            // minus its own width minus 10 px.
            isUp = (draggingVideoContainerWindow.getView()
                    .getRight() > getRight() - draggingVideoContainerWindow
                    .getView().getMeasuredWidth() - 10);
        } else {
            // In other templates, the video is reset when the gap below it is smaller than its own
            // height.
            isUp = getMeasuredHeight() - draggingVideoContainerWindow.getView()
                    .getBottom() < draggingVideoContainerWindow.getView()
                    .getMeasuredHeight();
        }
        // 未测量出宽度时按重置处理
        if (draggingVideoContainerWindow.getView()
                .getMeasuredWidth() == 0) {
            isUp = true;
        }

        //视频拖动重置
        if (isUp) {
            // The wrapper is removed only when a listener is registered; in both cases the method
            // returns without sending a board update.
            if (onVideoResetListener != null) {
                onVideoResetListener.onReset(draggingVideoContainerWindow.getVideoWindow()
                        .getUserId(), draggingVideoContainerWindow.getVideoWindow());
                removeWindow(draggingVideoContainerWindow);
                videoContainerWindows.remove(draggingVideoContainerWindow);
                Log.d(TAG, "scrollEndEnlarge: reset video...video count =" + getChildCount());
            }
            return;
        }

        //JoinToBlackboard
        removeWindow(draggingVideoContainerWindow);
        videoContainerWindows.remove(draggingVideoContainerWindow);
        // Positions already on the board, kept by the router; null is replaced by an empty list
        // below.
        List<LPPlayerViewUpdateModel.PlayerPosition> positionList = (List<LPPlayerViewUpdateModel
                .PlayerPosition>) router
                .getObjectByKey(EventKey.AllPlayerViewList);
        LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
        // An ADD request for this user, with the media id passed through FECompatUtil.
        model.action = LPConstants.LPPlayerAction.ADD;
        model.id = draggingVideoContainerWindow.getVideoWindow()
                .getUserId();
        model.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(draggingVideoContainerWindow.getVideoWindow()
                .getMediaId());

        LPPlayerViewUpdateModel.PlayerPosition position = new LPPlayerViewUpdateModel.PlayerPosition();


        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // The seat strip is on the side in one-on-one, so its width is subtracted; in other
        // templates its height is subtracted.
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            if (seatContainerWidth != 0) {
                measuredWidth -= seatContainerWidth;
            }
        } else {
            if (seatContainerHeight != 0) {
                measuredHeight -= seatContainerHeight;
            }
        }

        position.id = draggingVideoContainerWindow.getVideoWindow()
                .getUserId();
        // Positions are sent as fractions of the board area. For example, a 150 px wide video on a
        // 1000 px board gives width "0.15"; the view already has the scaled size.
        position.width = String.valueOf((draggingVideoContainerWindow.getView()
                .getMeasuredWidth() * 1.0f) / measuredWidth);
        position.height = String.valueOf((draggingVideoContainerWindow.getView()
                .getMeasuredHeight() * 1.0f) / measuredHeight);
        // x is left divided by board width, so left 250 on a 1000 px board gives 0.25. In the
        // default template, a top of 260 with a 100 px strip on an 800 px board gives y = 160 /
        // 800 = 0.2.
        position.x = String.valueOf(draggingVideoContainerWindow.getView()
                .getLeft() * 1.0f / measuredWidth);
        // y from the board's top, which lies below the seat strip in the default template
        position.y = String.valueOf((draggingVideoContainerWindow.getView().getTop() - (router.getLiveRoom()
                .getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT ? seatContainerHeight : 0)) * 1.0f / measuredHeight);

        if (positionList == null) {
            positionList = new ArrayList<>();
        }
        // The new position is appended to the existing list, and model.all carries the whole list,
        // so the request lists every position and not only the new one.
        positionList.add(position);
        model.all = positionList;
        router.getLiveRoom()
                .requestPlayerViewUpdate(model);

        Log.d(TAG, "scrollEndEnlarge: join to blackboard...video count=" + getChildCount());
    }

    public void setOnVideoResetListener(OnVideoResetListener onVideoResetListener) {
        this.onVideoResetListener = onVideoResetListener;
    }


    /**
     * Set by the host; only scrollEndEnlarge reads it.
     */
    public void setSeatContainerHeight(int seatContainerHeight) {
        this.seatContainerHeight = seatContainerHeight;
    }

    public void setSeatContainerWidth(int seatContainerWidth) {
        this.seatContainerWidth = seatContainerWidth;
    }

    /**
     * Called when a drag ends in the reset zone, with the dragged video's user id and its
     * VideoWindow.
     */
    public interface OnVideoResetListener {
        void onReset(String userId, VideoWindow videoWindow);
    }
}
