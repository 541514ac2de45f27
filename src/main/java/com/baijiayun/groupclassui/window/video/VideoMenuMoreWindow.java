/*
 * Builds the pop-up "more" menu that opens beside a video tile, showing only the actions that suit
 * the viewer's role, the tile owner's role, the room template, the class state and the room
 * layout. The constructor places the menu, picks which items are visible, and attaches a click
 * handler to every item. Handlers call into the live room's recorder, speak-queue and document
 * view models, and usually close the menu through hideMenu. Granting drawing rights shares two
 * colour maps: the room's authorised-paint map and a router-held cache of recalled colours, which
 * allocateColor draws from. The control model is held weakly so that repositionMenu can re-anchor
 * the menu until onDestroy drops it.
 */
package com.baijiayun.groupclassui.window.video;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VideoMenuMoreWindow extends BaseWindow {
    /**
     * Default width in dp; the constructor always overwrites it, and repositionMenu reuses the
     * stored value.
     */
    int menuWidthDp = 80;
    /**
     * Extra gap in dp subtracted from the left margin; at 0 the menu's right edge lands exactly on
     * the anchor x.
     */
    int rightMarginDp = 0;
    private final String TAG = VideoMenuMoreWindow.class.getCanonicalName();

    public VideoMenuMoreWindow(Context context, int menuWidthDp, VideoMenuControlModel model) {
        super(context);
        DisplayUtils.setViewBoundShadow(view);
        this.menuWidthDp = menuWidthDp;
        this.weakReference = new WeakReference<>(model);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, menuWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The menu sits to the left of the click point, e.g. currX 500 px, 80 dp at density 2 =
        // 160 px, gap 0, so leftMargin = 340 and the right edge is at 500.
        layoutParams.leftMargin = model.getCurrX() - DisplayUtils.dip2px(context, menuWidthDp) - DisplayUtils.dip2px(context, rightMarginDp);
        layoutParams.topMargin = model.getCurrY();
        view.setLayoutParams(layoutParams);
        final VideoWindow videoWindow = model.getVideoWindow();
        // The tile owner's id decides every branch below, and the click handlers capture it.
        final String userId = videoWindow.getUserId();

        // The viewer's own tile: camera switching and resolutions appear only while their video is
        // on; otherwise a single camera item is offered.
        if (userId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            if (videoWindow.isVideoOn()) {
                $.id(R.id.window_video_menu_more_switch_camera).visible();
                $.id(R.id.window_video_menu_more_resolution_low).visible();
                $.id(R.id.window_video_menu_more_resolution_360p).visible();
                $.id(R.id.window_video_menu_more_resolution_high).visible();
                $.id(R.id.window_video_menu_more_resolution_720).visible();
                $.id(R.id.window_video_menu_more_resolution_1080).visible();
                // showDefinition must run before switchDefinition so that items above the
                // recorder's maximum are hidden first. Then the current capture definition is
                // checked.
                showDefinition(iRouter.getLiveRoom().getRecorder().getMaxVideoDefinition());
                switchDefinition(iRouter.getLiveRoom().getRecorder().getVideoDefinition());
            } else {
                $.id(R.id.window_video_menu_more_close_camera).visible();
            }
        } else {
            // Assist-camera and screen-share items appear only in one-on-one rooms, when a
            // non-student views a student whose end type is neither Android nor iOS.
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE &&
                    videoWindow.getUserModel().getType() == LPConstants.LPUserType.Student && iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Student
                    && videoWindow.getUserModel().getEndType() != LPConstants.LPEndType.Android && videoWindow.getUserModel().getEndType() != LPConstants.LPEndType.iOS) {
                $.id(R.id.window_video_menu_more_assist_camera).visible();
                $.id(R.id.window_video_menu_more_screen_share).visible();
            }
            // Students viewing someone else's tile get only the audio-only toggle.
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                $.id(R.id.window_video_menu_more_only_audio).visibility(View.VISIBLE);
            } else {
                // Assistants can act only on student tiles, and only after class has started.
                if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                    if (videoWindow.getUserModel().getType() == LPConstants.LPUserType.Student && iRouter.getLiveRoom().isClassStarted()) {
                        $.id(R.id.window_video_menu_more_draw_auth).visible();
                        $.id(R.id.window_video_menu_more_ppt_auth).visible();
                    }
                    if (iRouter.getLiveRoom().isClassStarted() && videoWindow.getUserModel().getType() == LPConstants.LPUserType.Student) {
                        $.id(R.id.window_video_menu_more_close_camera).visible().id(R.id.window_video_menu_more_close_mic).visible();
                    }
                } else {
                    // Other non-student viewers can grant auth to anyone but an assistant, and can
                    // control camera and mic for any tile once class has started.
                    if( videoWindow.getUserModel().getType() != LPConstants.LPUserType.Assistant) {
                        //助教无法授权和召回 ppt/交互 授权
                        if (iRouter.getLiveRoom().isClassStarted()) {
                            $.id(R.id.window_video_menu_more_draw_auth).visible();
                            $.id(R.id.window_video_menu_more_ppt_auth).visible();
                        }
                    }
                    // Moving a tile to or from the blackboard is offered only in the BOARD layout
                    // mode.
                    if (iRouter.getLiveRoom().getRoomLayoutSwitchSubscribe() == LPConstants.RoomLayoutMode.BOARD) {
                        $.id(R.id.window_video_menu_more_move).visible();
                    }
                    if (iRouter.getLiveRoom().isClassStarted()) {
                        $.id(R.id.window_video_menu_more_close_camera).visible().id(R.id.window_video_menu_more_close_mic).visible();
                    }
                }
            }
        }
        // Handlers are attached to all items regardless of visibility. Hidden items simply cannot
        // be clicked, so visibility alone gates each action.
        $.id(R.id.window_video_menu_more_switch_camera).clicked(view -> {
            iRouter.getLiveRoom().getRecorder().switchCamera();
            hideMenu(model);
        });
        // Each resolution item sets the recorder's capture definition, moves the check mark to
        // itself, then closes the menu.
        $.id(R.id.window_video_menu_more_resolution_low).clicked(view -> {
            iRouter.getLiveRoom().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW);
            switchDefinition(LPConstants.LPResolutionType.LOW);
            hideMenu(model);
        });
        $.id(R.id.window_video_menu_more_resolution_360p).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iRouter.getLiveRoom().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType._360);
                switchDefinition(LPConstants.LPResolutionType._360);
                hideMenu(model);
            }
        });
        $.id(R.id.window_video_menu_more_resolution_high).clicked(view -> {
            iRouter.getLiveRoom().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType.HIGH);
            switchDefinition(LPConstants.LPResolutionType.HIGH);
            hideMenu(model);
        });
        $.id(R.id.window_video_menu_more_resolution_720).clicked(view -> {
            iRouter.getLiveRoom().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType._720);
            switchDefinition(LPConstants.LPResolutionType._720);
            hideMenu(model);
        });
        $.id(R.id.window_video_menu_more_resolution_1080).clicked(view -> {
            iRouter.getLiveRoom().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType._1080);
            switchDefinition(LPConstants.LPResolutionType._1080);
            hideMenu(model);
        });
        //close camera
        $.id(R.id.window_video_menu_more_close_camera).text(videoWindow.isVideoOn() ? R.string.bjysc_video_menu_more_close_camera : R.string.bjysc_video_menu_more_open_camera).clicked(view -> {
            // On the viewer's own tile with video off, the camera is attached through the
            // AttachVideo event. In every other case a remote speak request flips the video state
            // and keeps the current audio state.
            if (userId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId()) && !videoWindow.isVideoOn()) {
                iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
            } else {
                //控制远端学生开关摄像头
                iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(userId, !videoWindow.isVideoOn(), videoWindow.isAudioOn());
            }
            hideMenu(model);
            Log.d(TAG, "camera show: video=" + !videoWindow.isVideoOn() + "....audio=" + videoWindow.isAudioOn());
        });
        //close mic
        $.id(R.id.window_video_menu_more_close_mic).text(videoWindow.isAudioOn() ? R.string.bjysc_video_menu_more_close_mic : R.string.bjysc_video_menu_more_open_mic).clicked(view -> {
            //控制远端学生开关麦克风
            iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(userId, videoWindow.isVideoOn(), !videoWindow.isAudioOn());
            // This item is made visible only on others' tiles, so it always goes through a remote
            // speak request that flips audio and keeps video.
            hideMenu(model);
            Log.d(TAG, "mic show: video=" + videoWindow.isVideoOn() + "....audio=" + !videoWindow.isAudioOn());
        });
        //ppt auth
        $.id(R.id.window_video_menu_more_ppt_auth).text(videoWindow.isPPTAuthOn() ? R.string.bjysc_video_menu_more_ppt_auth_back : R.string.bjysc_video_menu_more_ppt_auth).clicked(view -> {
            // A null result from the request counts as accepted, and only then is the tile's local
            // flag flipped. Any other result leaves the tile unchanged.
            if (iRouter.getLiveRoom().getDocListVM().requestStudentPPTAuthChange(!videoWindow.isPPTAuthOn(), videoWindow.getUserModel().getNumber()) == null) {
                videoWindow.setPPTAuthOn(!videoWindow.isPPTAuthOn());
            }
            hideMenu(model);
        });
        $.id(R.id.window_video_menu_more_screen_share).text(videoWindow.isScreenShareOn() ? R.string.bjysc_video_menu_more_srceen_share_back : R.string.bjysc_video_menu_more_srceen_share).clicked(view -> {
            // Same accept-on-null pattern as PPT auth, applied to the screen-share flag.
            if (iRouter.getLiveRoom().getDocListVM().requestStudentScreenShareChange(!videoWindow.isScreenShareOn(), videoWindow.getUserModel().getNumber()) == null) {
                videoWindow.setScreenShareOn(!videoWindow.isScreenShareOn());
            }
            hideMenu(model);
        });
        $.id(R.id.window_video_menu_more_assist_camera).text(videoWindow.isAssistCameraOn() ? R.string.bjysc_video_menu_more_assist_camera_back : R.string.bjysc_video_menu_more_assist_camera).clicked(view -> {
            // Same accept-on-null pattern, applied to the assist-camera flag.
            if (iRouter.getLiveRoom().getDocListVM().requestStudentAssistCameraChange(!videoWindow.isAssistCameraOn(), videoWindow.getUserModel().getNumber()) == null) {
                videoWindow.setAssistCameraOn(!videoWindow.isAssistCameraOn());
            }
            hideMenu(model);
        });

        //only audio
        $.id(R.id.window_video_menu_more_only_audio).text(videoWindow.isVideoRemoteClose() ? R.string.bjysc_video_menu_more_open_video : R.string.bjysc_video_menu_more_only_audio).clicked(v -> {
            // A destroyed tile ends the click at once, without closing the menu.
            if (videoWindow.isDestroyed()) {
                return;
            }
            // Picks one of two status codes depending on whether remote video is currently closed,
            // so repeated clicks alternate between them.
            if (videoWindow.isVideoRemoteClose()) {
                videoWindow.setRemoteVideoStatus(2);
            } else {
                videoWindow.setRemoteVideoStatus(3);
            }

            hideMenu(model);
        });

        $.id(R.id.window_video_menu_more_draw_auth).text(videoWindow.isDrawAuthOn() ? R.string.bjysc_video_menu_more_auth_draw_back : R.string.bjysc_video_menu_more_draw_auth).clicked(view -> {
            // The menu is closed before the request, so it closes even when the request is
            // refused.
            hideMenu(model);
            // A non-null result aborts before any colour bookkeeping or flag change.
            if (iRouter.getLiveRoom().getSpeakQueueVM().requestStudentDrawingAuthChange(!videoWindow.isDrawAuthOn(), videoWindow.getUserModel().getNumber()) != null) {
                return;
            }
            Map<String, String> authPaintColor = iRouter.getLiveRoom().getAuthPaintColor();
            Map<String, String> cachedMap = (Map<String, String>) iRouter.getObjectByKey(EventKey.CachePaintColorMap);
            // Missing maps become empty ones, so the loops and lookups below need no null checks.
            if (authPaintColor == null) {
                authPaintColor = new HashMap<>();
            }
            if (cachedMap == null) {
                cachedMap = new HashMap<>();
            }

            // The pre-toggle flag is read here: true means auth is being recalled, false means it
            // is being granted.
            if (videoWindow.isDrawAuthOn()) {
                //回收权限
                for (String color : authPaintColor.keySet()) {
                    // Each colour assigned to this student's number is copied into the
                    // recalled-colour cache, and the cache is stored back in the router so later
                    // grants can reuse it.
                    if (authPaintColor.get(color).equals(videoWindow.getUserModel().getNumber())) {
                        cachedMap.put(color, videoWindow.getUserModel().getNumber());
                        iRouter.setObjectByKey(EventKey.CachePaintColorMap, cachedMap);//缓存授权已被 召回的画笔颜色
                    }
                }
            } else {
                String[] paintColor = context.getResources().getStringArray(R.array.toolbar_paint_color);
                // The palette is copied into a resizable list because allocateColor removes
                // entries, and a list backed directly by an array cannot shrink.
                List<String> paintList = new ArrayList<>(Arrays.asList(paintColor));

                // A student who already holds a colour keeps it instead of receiving a second one.
                if (!authPaintColor.containsValue(videoWindow.getUserModel().getNumber())) {
                    String color = allocateColor(paintList, cachedMap);
                    if (color != null) {
                        authPaintColor.put(color, videoWindow.getUserModel().getNumber());
                    }
                }

                // The whole map is sent, even when no colour could be allocated.
                iRouter.getLiveRoom().requestAuthPaintColor(authPaintColor);
            }
            // The local flag flips after a request that was not refused.
            videoWindow.setDrawAuthOn(!videoWindow.isDrawAuthOn());
        });

        $.id(R.id.window_video_menu_more_move).text(videoWindow.isJoinBlackboard() ? R.string.bjysc_video_menu_more_move_to_seat : R.string.bjysc_video_menu_more_move_to_blackboard).clicked(view -> {
            //只有老师和助教有权限控制上下台
            if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
                return;
            }
            // A tile already on the blackboard is sent back by publishing its user id on
            // CloseVideoWindow.
            if (videoWindow.isJoinBlackboard()) {
                //关闭对应视频
                iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(videoWindow.getUserId());
            } else {
                // The menu's context must be a GroupClassActivity here; any other context fails at
                // this cast.
                GroupClassActivity groupClassActivity = (GroupClassActivity) context;
                moveToBlackboard(groupClassActivity, videoWindow);
            }
            hideMenu(model);
        });
    }

    /**
     * Picks a random palette colour. With no colours authorised, any palette colour may be
     * returned. Otherwise authorised and recalled colours are removed first, and a recalled colour
     * is reused only when none is left. The authorised map is read afresh from the room, not taken
     * from the caller's map.
     */
    private String allocateColor(List<String> paintColor, Map<String, String> cacheMap) {
        Random random = new Random();
        String color = null;

        Map<String, String> authPaintColor = iRouter.getLiveRoom().getAuthPaintColor();//服务器端已授权画笔颜色
        if (authPaintColor == null || authPaintColor.size() == 0) {
            // Example: a palette of 8 with nothing authorised gives one of the 8, chosen
            // uniformly.
            color = paintColor.get(random.nextInt(paintColor.size()));
        } else {

            for (String key : authPaintColor.keySet()) {
                // Removal is by value, so keys (colour strings) absent from the palette are
                // ignored.
                paintColor.remove(key);
            }

            //排除已缓存的被召回颜色
            for (String key : cacheMap.keySet()) {
                paintColor.remove(key);
            }
            // If both the palette and the cache come up empty, no colour is returned. That happens
            // when every palette colour is already assigned and nothing has been recalled.
            if (paintColor.size() == 0 && cacheMap.isEmpty()) {
                return null;
            }
            // Example: 4 palette colours, all 4 authorised, cache {c1} gives a palette of 0, so c1
            // is returned, removed from the cache, and the emptied cache is stored back.
            if (paintColor.size() == 0) {
                //重新分发曾经被召回的色值
                List<String> cacheList = new ArrayList<>(cacheMap.keySet());
                color = cacheList.get(random.nextInt(cacheList.size()));
                cacheMap.remove(color);
                iRouter.setObjectByKey(EventKey.CachePaintColorMap, cacheMap);
            } else {
                //分发未用过的色值
                color = paintColor.get(random.nextInt(paintColor.size()));
            }
        }
        return color;
    }

    /**
     * Clears the tile's menu flag, then publishes an empty control model on ShowVideoMenu.
     */
    private void hideMenu(VideoMenuControlModel model) {
        model.getVideoWindow().setMenuState(false);
        iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel());
    }

    /**
     * Asks the room to add this user's player to the blackboard layout. Size and position are sent
     * as fractions of the blackboard, scaled by a weight: 2.0 by default, 1.21 on a one-on-one
     * phone, 1.96 on a one-on-one pad.
     */
    private void moveToBlackboard(GroupClassActivity groupClassActivity, VideoWindow videoWindow) {
        float weight = 2.0f;
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            weight = 1.21f;
            if (Utils.isPad(groupClassActivity)) {
                weight = 1.96f;
            }
        }

        //添加记录播放布局
        List<LPPlayerViewUpdateModel.PlayerPosition> playerViews = (List<LPPlayerViewUpdateModel.PlayerPosition>)
                iRouter.getObjectByKey(EventKey.AllPlayerViewList);
        LPPlayerViewUpdateModel playerViewUpdateModel = new LPPlayerViewUpdateModel();
        playerViewUpdateModel.action = LPConstants.LPPlayerAction.ADD;
        playerViewUpdateModel.id = videoWindow.getUserModel().getUserId();
        // The media id is converted before sending, rather than sent as the tile holds it.
        playerViewUpdateModel.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(videoWindow.getMediaId());

        LPPlayerViewUpdateModel.PlayerPosition playerPosition = new LPPlayerViewUpdateModel.PlayerPosition();
        playerPosition.id = videoWindow.getUserModel().getUserId();

        // With no activity, nothing is requested, although the update model has already been
        // built.
        if (groupClassActivity == null) {
            Log.e(TAG, "drag video to blackboard: can't get blackboard width and height");
            return;
        }
        // Example: a 200 px wide tile, weight 2, a 1000 px board gives width "0.4"; height follows
        // the same formula.
        playerPosition.width = String.valueOf(videoWindow.getView().getWidth() * weight / groupClassActivity.getBlackboardWidth());
        playerPosition.height = String.valueOf(videoWindow.getView().getHeight() * weight / groupClassActivity.getBlackboardHeight());

        //一对一上台,显示大小加padding
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            float wPadding = DisplayUtils.dip2px(groupClassActivity, 2);
            float hPadding = DisplayUtils.dip2px(groupClassActivity, 2);
            // In one-on-one rooms a 2 dp padding is added to each dimension.
            playerPosition.width = String.valueOf((videoWindow.getView().getWidth() + wPadding) * weight / groupClassActivity.getBlackboardWidth());
            playerPosition.height = String.valueOf((videoWindow.getView().getHeight() + hPadding) * weight / groupClassActivity.getBlackboardHeight());
        }

        // Centres the scaled tile: (1000 − 200 × 2) / (2 × 1000) = 0.3. The offsets use the
        // unpadded size even in one-on-one rooms.
        playerPosition.x = String.valueOf((groupClassActivity.getBlackboardWidth() - videoWindow.getView().getWidth() * weight) / (2 * groupClassActivity.getBlackboardWidth()));
        playerPosition.y = String.valueOf((groupClassActivity.getBlackboardHeight() - videoWindow.getView().getHeight() * weight) / (2 * groupClassActivity.getBlackboardHeight()));
        // Without a stored list, a new one is created holding only this entry.
        if (playerViews == null) {
            playerViews = new ArrayList<>();
        }
        // A list from the router is the same object, so this entry is appended to the shared
        // layout list too.
        playerViews.add(playerPosition);
        playerViewUpdateModel.all = playerViews;
        iRouter.getLiveRoom().requestPlayerViewUpdate(playerViewUpdateModel);
    }

    /**
     * Checks exactly the item matching the definition and unchecks the other four. A value outside
     * these five leaves all of them unchecked.
     */
    private void switchDefinition(LPConstants.LPResolutionType definition) {
        CheckedTextView checkedTextView1 = (CheckedTextView) $.id(R.id.window_video_menu_more_resolution_low).view();
        checkedTextView1.setChecked(definition == LPConstants.LPResolutionType.LOW);
        CheckedTextView checkedTextView2 = (CheckedTextView) $.id(R.id.window_video_menu_more_resolution_360p).view();
        checkedTextView2.setChecked(definition == LPConstants.LPResolutionType._360);
        CheckedTextView checkedTextView3 = (CheckedTextView) $.id(R.id.window_video_menu_more_resolution_high).view();
        checkedTextView3.setChecked(definition == LPConstants.LPResolutionType.HIGH);

        CheckedTextView checkedTextView4 = (CheckedTextView) $.id(R.id.window_video_menu_more_resolution_720).view();
        checkedTextView4.setChecked(definition == LPConstants.LPResolutionType._720);
        CheckedTextView checkedTextView5 = (CheckedTextView) $.id(R.id.window_video_menu_more_resolution_1080).view();
        checkedTextView5.setChecked(definition == LPConstants.LPResolutionType._1080);
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated with no parent, so the layout params set in the constructor decide the size and
        // margins.
        return LayoutInflater.from(context).inflate(R.layout.window_video_menu_more, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the model reference; repositionMenu relies on it and is meant to run only before
        // this.
        weakReference.clear();
        weakReference = null;
    }

    /**
     * Re-anchors with the same formula as the constructor, but the x and y come from the tile's
     * current menu position, not the click point.
     */
    public void repositionMenu() {
        VideoMenuControlModel model = weakReference.get();
        VideoWindow videoWindow = model.getVideoWindow();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), menuWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = videoWindow.getMenuPosition()[0] - DisplayUtils.dip2px(getView().getContext(), menuWidthDp) - DisplayUtils.dip2px(getView().getContext(), rightMarginDp);
        layoutParams.topMargin = videoWindow.getMenuPosition()[1];
        view.setLayoutParams(layoutParams);
    }

    //Whether to display high-definition resolution
    public void showDefinition(LPConstants.LPResolutionType maxDefinition) {
        // The cases deliberately fall through, so a lower maximum hides everything above it. _360
        // hides high, 720 and 1080; HIGH hides 720 and 1080; _720 hides 1080; _1080 hides nothing.
        // Any other value hides all but the low item, which is never hidden.
        switch (maxDefinition) {
            case _360:
                $.id(R.id.window_video_menu_more_resolution_high).gone();
            case HIGH:
                $.id(R.id.window_video_menu_more_resolution_720).gone();
            case _720:
                $.id(R.id.window_video_menu_more_resolution_1080).gone();
                break;
            case _1080:
                break;
            default:
                $.id(R.id.window_video_menu_more_resolution_360p).gone();
                $.id(R.id.window_video_menu_more_resolution_high).gone();
                $.id(R.id.window_video_menu_more_resolution_720).gone();
                $.id(R.id.window_video_menu_more_resolution_1080).gone();
        }
    }

    /**
     * Set in the constructor and read by repositionMenu; it is weak so the menu does not keep the
     * control model alive.
     */
    private WeakReference<VideoMenuControlModel> weakReference;
}
