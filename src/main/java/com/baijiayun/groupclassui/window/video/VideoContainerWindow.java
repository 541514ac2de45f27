/*
 * Wraps one VideoWindow in a titled frame whose content is the video's own view, moved out of any
 * earlier parent. A seat frame is bound to a SeatLayer: a teacher or assistant who drags past the
 * touch slop starts an enlarged copy in the drag layer. While the video is on the board, the seat
 * shows a placeholder until backToSeat puts a video back. A board frame has no seat layer; moving
 * or scaling it, or a teacher's tap, publishes its position as fractions of its parent on the
 * router's MoveVideoWindow or StickVideoWindow subject.
 */
package com.baijiayun.groupclassui.window.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

/**
 * A titled frame around a VideoWindow: on a seat (bound to the seat layer, the video can be dragged
 * out onto the board) or on the board (moving, scaling and raising it tells the room). While the
 * seat's video is on the board, the seat shows a placeholder.
 */
public class VideoContainerWindow extends BaseTitledWindow {
    /**
     * Size factor of the dragged copy, except in the one-to-one template, where it is 1.
     */
    private static final float DRAG_SCALE = 1.5f;

    private VideoWindow videoWindow;
    private IMediaModel mediaModel;
    private View placeholder;
    /**
     * True while this seat's video is on the board; it turns off the drag handling in bindToSeat.
     */
    private boolean joinedBlackboard;
    /**
     * Set only by bindToSeat and cleared in onDestroy; isOnBoard uses whether it is null to tell a
     * board frame from a seat.
     */
    private SeatLayer seatLayer;

    /** a seat with its own video window */
    public VideoContainerWindow(Context context) {
        this(context, new VideoWindow(context));
    }

    /** a frame around an existing video window (taken out of its current parent) */
    public VideoContainerWindow(Context context, VideoWindow videoWindow) {
        this(context, videoWindow, false);
    }

    /**
     * @param showTitle whether the frame shows its title bar (extra streams on the board: media
     *                  file, extra camera, screen share)
     */
    public VideoContainerWindow(Context context, VideoWindow videoWindow, boolean showTitle) {
        super(context);
        this.videoWindow = videoWindow;
        attachVideoView();
        showContainer(showTitle);
        showClose(false);
        showFull(false);
        showSync(false);
        // Moves and scales both report the whole position, so the room always gets position and
        // size together.
        setOnWindowRepositionListener(new OnWindowRepositionListener() {
            @Override
            public void onWindowMove(int left, int top) {
                sendPosition(EventKey.MoveVideoWindow);
            }

            @Override
            public void OnWindowScale(int width, int height) {
                sendPosition(EventKey.MoveVideoWindow);
            }
        });
        setOnSingleTapListener(v -> {
            // Only a board frame tapped by a teacher or assistant is raised for everyone.
            if (iRouter != null && isOnBoard() && iRouter.getLiveRoom().isTeacherOrAssistant()) {
                sendPosition(EventKey.StickVideoWindow);
            }
        });
    }

    @Override
    protected void onCreateContentView(Context context) {
    }

    private void attachVideoView() {
        View videoView = videoWindow.getView();
        // A view can have only one parent, so the video view must leave its old frame before it is
        // added here.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // Index 0 keeps the video below the placeholder and any other child of the content area.
        rlContentContainer.addView(videoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    public void setMediaModel(IMediaModel mediaModel) {
        this.mediaModel = mediaModel;
        videoWindow.setMediaModel(mediaModel);
    }

    public IMediaModel getMediaModel() {
        return mediaModel;
    }

    public boolean isJoinedBlackboard() {
        return joinedBlackboard;
    }

    /** the video went onto the board: the seat keeps a placeholder */
    public void showPlaceholder() {
        joinedBlackboard = true;
        videoWindow.setJoinBlackboard(true);
        // Made once and reused; the parent check keeps a second call from adding it twice.
        if (placeholder == null) {
            placeholder = new View(rlContentContainer.getContext());
            placeholder.setBackgroundColor(0xFF3D3F45);
        }
        if (placeholder.getParent() == null) {
            rlContentContainer.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** the video comes back from the board into this seat */
    public void backToSeat(VideoWindow videoWindow) {
        // The seat adopts the window handed back, so later calls use it rather than the window it
        // started with.
        this.videoWindow = videoWindow;
        joinedBlackboard = false;
        if (placeholder != null && placeholder.getParent() != null) {
            rlContentContainer.removeView(placeholder);
        }
        attachVideoView();
        videoWindow.setJoinBlackboard(false);
    }

    /**
     * Binds this seat to its seat layer: teachers and assistants drag the seat's video out, an
     * enlarged copy follows the finger in the seat layer's drag layer, and letting go leaves it on
     * the board or sends it back.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindToSeat(SeatLayer seatLayer) {
        this.seatLayer = seatLayer;
        // Touch slop in pixels: the finger must move further than this on either axis before a
        // drag starts.
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            boolean dragging;
            float dragScale;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VideoDragLayer dragLayer = VideoContainerWindow.this.seatLayer.getDragLayer();
                // A touch from anyone else, on a seat whose video is already on the board, or with
                // no drag layer is left to the normal gesture handling.
                if (dragLayer == null || iRouter == null || !iRouter.getLiveRoom().isTeacherOrAssistant() || joinedBlackboard) {
                    return gestureDetector.onTouchEvent(event);
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dragging = false;
                        // The down event also goes to the gesture detector so a short tap can
                        // still be recognised on release; returning true keeps the following
                        // events coming here.
                        gestureDetector.onTouchEvent(event);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: with a slop of 24, moving 10 across and 30 down starts the
                        // drag; moving 10 and 20 does not.
                        if (!dragging && (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop)) {
                            dragging = true;
                            // a 1-to-1 seat fills its column, so its copy keeps its size: one any wider is never clear of the seats
                            dragScale = iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE ? 1f : DRAG_SCALE;
                            dragLayer.startEnlarge(dragScale, VideoContainerWindow.this, downX, downY);
                        }
                        if (dragging) dragLayer.scrollVideo(event.getRawX(), event.getRawY());
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            dragging = false;
                            dragLayer.scrollEndEnlarge(dragScale);
                            return true;
                        }
                        // A touch that never passed the slop ends as a gesture, so taps still
                        // reach the detector.
                        return gestureDetector.onTouchEvent(event);
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * True for a frame with no seat layer that sits in a parent, meaning a window placed on the
     * board.
     */
    private boolean isOnBoard() {
        return seatLayer == null && getParentViewGroup() != null;
    }

    /** tells the sync area where this window now is, as fractions of its parent */
    private void sendPosition(EventKey key) {
        ViewGroup parent = getParentViewGroup();
        // A parent that is not laid out yet has size 0; dividing by it would give Infinity or NaN,
        // so nothing is sent.
        if (iRouter == null || parent == null || parent.getWidth() == 0 || parent.getHeight() == 0) return;
        LPPlayerViewUpdateModel.PlayerPosition position = new LPPlayerViewUpdateModel.PlayerPosition();
        position.id = videoWindow.getUserId();
        position.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(videoWindow.getMediaId());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Margins take priority over the laid-out edges, and an explicit width or height over the
        // measured one. MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the
        // measured size.
        int left = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).leftMargin : view.getLeft();
        int top = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).topMargin : view.getTop();
        int width = lp != null && lp.width > 0 ? lp.width : view.getWidth();
        int height = lp != null && lp.height > 0 ? lp.height : view.getHeight();
        // Example: in a 1000 by 500 parent, left 250, top 100, width 400 and height 200 give x
        // 0.25, y 0.2, width 0.4 and height 0.4.
        position.x = String.valueOf((float) left / parent.getWidth());
        position.y = String.valueOf((float) top / parent.getHeight());
        position.width = String.valueOf((float) width / parent.getWidth());
        position.height = String.valueOf((float) height / parent.getHeight());
        position.max = isMaxInSync ? 1 : 0;
        position.full = isMaxInFull ? 1 : 0;
        iRouter.getSubjectByKey(key).onNext(position);
    }

    @Override
    public void onDestroy() {
        seatLayer = null;
        super.onDestroy();
    }
}
