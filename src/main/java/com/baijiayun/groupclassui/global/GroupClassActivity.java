/*
 * Drives the room screen's lifecycle around one RouterImpl. onCreate builds the router before the
 * layout, finds the containers, subscribes to router events and calls LiveSDK.enterRoom with the
 * values start() put in the intent. On launch success, onRoomEntered hands the room to the router,
 * broadcasts the entry, and wires room streams to the seats, the mirror flag and kick-out. It then
 * defers container setup to a posted runnable so that sizes are known. After that, router events
 * create or tear down windows in windowLayer. When the screen is finishing, onPause broadcasts the
 * exit, and onDestroy disposes the subscriptions before it releases the router.
 */
package com.baijiayun.groupclassui.global;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.RoomBackgroundContainer;
import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.container.SyncContainer;
import com.baijiayun.groupclassui.container.VideoMenuContainer;
import com.baijiayun.groupclassui.dialog.BaseAutoArrangePopupWindow;
import com.baijiayun.groupclassui.dialog.CommonDialog;
import com.baijiayun.groupclassui.expression.ExpressionReportingImpl;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.CoursewareLayer;
import com.baijiayun.groupclassui.layer.GroupLayer;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.user.OnlineUserWindow;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.window.coursewaremanage.preview.CourseVerticalPreviewWindow;
import com.baijiayun.groupclassui.window.setting.SettingWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.toolbar.BitmapSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawTextSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolboxWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The group-class room screen. It owns the router, enters the room with the sign-in data it was
 * started with, and tells every layer and window of the room when the room is entered or left
 * (EnterRoomSuccess). It sets the containers up once the room is entered and the layout is
 * measured, and opens the layers and windows the room's events ask for (user list, courseware,
 * group setup, toolbox, text input, exit). Screen adaptation is off for it.
 */
public class GroupClassActivity extends AppCompatActivity implements RouterListener {
    /**
     * These are the intent extra keys: start() writes them and enterRoom() reads them back, so
     * both sides must use the same names.
     */
    static final String EXTRA_ROOM_ID = "room_id";
    static final String EXTRA_ROOM_TITLE = "room_title";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_USER_NUMBER = "user_number";
    static final String EXTRA_USER_NAME = "user_name";
    static final String EXTRA_USER_ROLE = "user_role";
    static final String EXTRA_USER_AVATAR = "user_avatar";
    static final String EXTRA_SIGN = "sign";

    /** permission request codes of the seats: 2 after an agreed hand-raise, 3 for the own seat */
    static final int REQUEST_CODE_SPEAK = 2;
    static final int REQUEST_CODE_SEAT = 3;
    /** file picker request codes: a static courseware (or image) and an animated one */
    static final int REQUEST_CODE_STATIC_FILE = 10;
    static final int REQUEST_CODE_ANIM_FILE = 11;

    /**
     * The router is created in onCreate and released in onDestroy; the layers and windows get
     * their events through it.
     */
    private RouterImpl router;
    /**
     * Holds the value LiveSDK.enterRoom returns; the room from onLaunchSuccess goes to the router,
     * and the posted setup checks the router's copy.
     */
    private LiveRoom liveRoom;
    private ViewGroup root;
    private SyncContainer syncContainer;
    private SeatContainer seatContainer;
    private VideoMenuContainer videoMenuContainer;
    private RoomBackgroundContainer roomBackgroundContainer;
    /**
     * Parent of the overlays opened on demand; the show methods add their windows here.
     */
    private FrameLayout windowLayer;
    private ExpressionReportingImpl expressionReporting;
    /**
     * Each window or layer field below is non-null while its overlay is shown and is reset to null
     * on close, which keeps a repeated show event from adding a second copy.
     */
    private CoursewareLayer coursewareLayer;
    private GroupLayer groupLayer;
    private OnlineUserWindow onlineUserWindow;
    private ToolboxWindow toolboxWindow;
    private SettingWindow settingWindow;
    /** the room's mirror mode as last broadcast, shown by the setting panel */
    private boolean mirror;
    private BitmapSettingWindow bitmapSettingWindow;
    private CourseVerticalPreviewWindow coursePreviewWindow;
    /**
     * Collects the router and room subscriptions so that onDestroy can end them with one clear().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Opens the room with its sign-in data: room id and title, the user (id, number, name, role as
     * {@link LPConstants.LPUserType#getType()}: 0 student, 1 teacher, 2 assistant, avatar URL) and
     * the sign the course service gave for them.
     */
    public static void start(Context context, long roomId, String roomTitle, String userId, String userNumber,
                             String userName, int userRole, String avatar, String sign) {
        // The role goes in as its integer type code and is turned back into a user type in
        // enterRoom.
        Intent intent = new Intent(context, GroupClassActivity.class)
                .putExtra(EXTRA_ROOM_ID, roomId)
                .putExtra(EXTRA_ROOM_TITLE, roomTitle)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_USER_NUMBER, userNumber)
                .putExtra(EXTRA_USER_NAME, userName)
                .putExtra(EXTRA_USER_ROLE, userRole)
                .putExtra(EXTRA_USER_AVATAR, avatar)
                .putExtra(EXTRA_SIGN, sign);
        // A context that is not an activity has no task to start into, so Android requires
        // NEW_TASK.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window and the inflated layout pick
        // it up.
        setTheme(R.style.GroupClassTheme);
        super.onCreate(savedInstanceState);
        // Layers and windows read the router in their constructors, so it exists before the layout.
        router = new RouterImpl(null);
        setContentView(R.layout.activity_group_class);
        root = findViewById(R.id.activity_group_class_root);
        syncContainer = findViewById(R.id.activity_group_class_sync_container);
        seatContainer = findViewById(R.id.activity_group_class_seat_container);
        videoMenuContainer = findViewById(R.id.activity_group_class_video_menu_container);
        roomBackgroundContainer = findViewById(R.id.activity_group_class_room_background);
        windowLayer = findViewById(R.id.activity_group_class_window_layer);
        BaseAutoArrangePopupWindow.initLimitView(new WeakReference<>(root));
        videoMenuContainer.init();
        // Subscribing before enterRoom means router events sent during or right after the launch
        // are already observed.
        subscribe();
        enterRoom();
    }

    private void enterRoom() {
        Intent in = getIntent();
        // Missing extras fall back to room id 0 and the student role; missing string extras stay
        // null.
        liveRoom = LiveSDK.enterRoom(this, in.getLongExtra(EXTRA_ROOM_ID, 0), in.getStringExtra(EXTRA_ROOM_TITLE),
                in.getStringExtra(EXTRA_USER_ID), in.getStringExtra(EXTRA_USER_NUMBER), in.getStringExtra(EXTRA_USER_NAME),
                LPConstants.LPUserType.from(in.getIntExtra(EXTRA_USER_ROLE, LPConstants.LPUserType.Student.getType())),
                in.getStringExtra(EXTRA_USER_AVATAR), in.getStringExtra(EXTRA_SIGN), new LPLaunchListener() {
                    @Override
                    public void onLaunchSteps(int step, int totalStep) {
                    }

                    @Override
                    public void onLaunchError(LPError error) {
                        // A launch failure shows only as an error reminder; the screen stays open.
                        router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext(error.getMessage());
                    }

                    @Override
                    public void onLaunchSuccess(LiveRoom room) {
                        onRoomEntered(room);
                    }
                });
    }

    /**
     * The room is entered: the router gets it, every layer and window hears EnterRoomSuccess, and
     * once the layout is measured the sync area, the seats and the background are set up.
     */
    private void onRoomEntered(LiveRoom room) {
        // The router gets the room before EnterRoomSuccess is sent, so listeners reacting to that
        // event can read the room.
        router.setLiveRoom(room);
        // The menus read the eye-care switch on entry; it starts off.
        router.getSubjectByKey(EventKey.DisplayEyeCare).onNext(false);
        router.getSubjectByKey(EventKey.EnterRoomSuccess).onNext(true);
        expressionReporting = new ExpressionReportingImpl(router);
        // the room's errors show as red reminders, its reconnecting as the reconnect label
        room.setOnLiveRoomListener(error -> {
            // Errors without a message are dropped rather than shown as blank reminders.
            if (error.getMessage() != null) router.getSubjectByKey(error.getCode() == LPError.CODE_RECONNECTING
                    ? EventKey.ReminderMessage : EventKey.ReminderErrorMessage).onNext(error.getMessage());
        });
        // Any mode other than GALLERY is passed to switchLayoutMode as true; observeOn keeps the
        // view change on the main thread.
        disposables.add(room.getObservableOfRoomLayoutSwitch().observeOn(AndroidSchedulers.mainThread())
                .subscribe(mode -> seatContainer.switchLayoutMode(mode != LPConstants.RoomLayoutMode.GALLERY)));
        // Mode 1 means mirrored and any other value means not mirrored; showSetting reads the flag
        // when it opens the panel.
        disposables.add(room.getObservableOfMirrorMode().subscribe(mode -> mirror = mode == 1));
        // A kick-out closes the screen; the reason is not shown.
        disposables.add(room.getObservableOfKickOut().observeOn(AndroidSchedulers.mainThread())
                .subscribe(reason -> finish()));
        boolean oneOnOne = room.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE;
        if (oneOnOne) {
            // 1-to-1: the seats are a column at the end (switchLayoutMode), the sync area the room beside them
            ConstraintLayout.LayoutParams seats = (ConstraintLayout.LayoutParams) seatContainer.getLayoutParams();
            ConstraintLayout.LayoutParams sync = (ConstraintLayout.LayoutParams) syncContainer.getLayoutParams();
            // The chained assignment sets all three constraints to UNSET: the seats lose their
            // start anchor, and the sync area loses its end and bottom anchors, which the new
            // constraints below replace.
            seats.startToStart = sync.endToEnd = sync.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            seats.width = DisplayUtils.dip2px(this, 160);
            // A height of 0 means match-constraint in ConstraintLayout, so the seat column
            // stretches between its remaining vertical anchors.
            seats.height = 0;
            sync.topToBottom = R.id.activity_group_class_status_bar_container;
            sync.endToStart = R.id.activity_group_class_seat_container;
            sync.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            // requestLayout applies the changed params on the next layout pass.
            root.requestLayout();
        }
        root.post(() -> {
            // The whole setup is skipped when the router holds no room by the time this runs.
            if (router.getLiveRoom() == null) return;
            syncContainer.initView();
            seatContainer.initVideo();
            // In 1-to-1 the layout mode is applied once more from the room's current setting,
            // after initVideo has built the seats.
            if (oneOnOne) seatContainer.switchLayoutMode(room.getRoomLayoutSwitchSubscribe() != LPConstants.RoomLayoutMode.GALLERY);
            if (seatContainer.getVideoDragLayer() != null) {
                // over the seats and the sync area only, so its size less the seats is the board's
                ConstraintLayout.LayoutParams drag = new ConstraintLayout.LayoutParams(0, 0);
                drag.topToTop = drag.endToEnd = R.id.activity_group_class_seat_container;
                drag.startToStart = drag.bottomToBottom = R.id.activity_group_class_sync_container;
                root.addView(seatContainer.getVideoDragLayer(), drag);
                // bringToFront keeps the video menu above the drag layer that was just added.
                videoMenuContainer.bringToFront();
            }
            roomBackgroundContainer.setBgUrl(router, room.getRoomBackgroundUrl());
            ViewGroup statusBar = findViewById(R.id.activity_group_class_status_bar_container);
            // The child-count check keeps a second status bar from being added if this setup runs
            // again.
            if (statusBar.getChildCount() == 0) statusBar.addView(new StatusBarWindow(this).getView());
            // the normal toolbar sits on the sync area, as the full-screen one sits on its layer
            ToolbarWindow toolbarWindow = new ToolbarWindow(this, false);
            toolbarWindow.setDragParam(syncContainer.getWidth(), syncContainer.getHeight());
            // the bounds follow the sync area's size, which the bottom menu added later makes smaller
            syncContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> toolbarWindow.setDragParam(r - l, b - t));
            // For students the toolbar is then refreshed each time either auth stream emits, from
            // the current ppt auth and from whether the user's number is in the drawing list, not
            // from the emitted value.
            syncContainer.addView(toolbarWindow.getView());
            // a student sees the ppt area with student_ppt_auth and the brushes with student_drawing_auth
            if (!room.isTeacherOrAssistant())
                disposables.add(Observable.<Object>merge(room.getDocListVM().getPublishSubjectOfStudentPPTAuth(), room.getSpeakQueueVM().getPublishSubjectOfStudentDrawingAuth())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> toolbarWindow.updateView(room.getDocListVM().hasPPTAuth(),
                                room.getSpeakQueueVM().getStudentsDrawingAuthList().contains(room.getCurrentUser().getNumber()))));
        });
    }

    /** the events of the room that open or close what no layer or window opens itself */
    private void subscribe() {
        // In these chains, ofType drops payloads of other types instead of failing a cast, and
        // observeOn(mainThread) is needed because every handler adds or removes views.
        disposables.add(router.getSubjectByKey(EventKey.ShowVideoMenu)
                .ofType(VideoMenuControlModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // A model without a video window closes the menu instead of opening one.
                    if (model.getVideoWindow() != null) {
                        videoMenuContainer.addMenu(model);
                    } else {
                        videoMenuContainer.removeMenu();
                    }
                }));
        // DisplayUserList has no ofType: anything except Boolean.FALSE opens the list, and the
        // HandsupList status also starts its hands-up view; for example, true opens the plain list
        // and false closes it.
        disposables.add(router.getSubjectByKey(EventKey.DisplayUserList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> showUserList(!Boolean.FALSE.equals(show), show == UserStatus.HandsupList)));
        disposables.add(router.getSubjectByKey(EventKey.CoursewareManageEnable)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCourseware));
        disposables.add(router.getSubjectByKey(EventKey.GroupManageLayout)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGroupLayer));
        // Two event keys drive the same group layer, so either key can open or close it.
        disposables.add(router.getSubjectByKey(EventKey.DisplayWindowGroupManage)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGroupLayer));
        disposables.add(router.getSubjectByKey(EventKey.ToolBox)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showToolbox));
        disposables.add(router.getSubjectByKey(EventKey.EditTextShape)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTextInput));
        // Only true opens the exit dialog; false is the value that the dialog's cancel sends back.
        disposables.add(router.getSubjectByKey(EventKey.CloseDialog)
                .ofType(Boolean.class)
                .filter(show -> show)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> showExitDialog()));
        disposables.add(router.getSubjectByKey(EventKey.SettingWindow)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSetting));
        // Each event makes a new text-setting popup anchored to the emitted view; none is kept.
        disposables.add(router.getSubjectByKey(EventKey.DrawTextEnable)
                .ofType(android.view.View.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(anchor -> new DrawTextSettingWindow(this, router).show(anchor)));
        // Any value opens the image-shape panel and any erase value closes it; showBitmapSetting
        // ignores repeats.
        disposables.add(router.getSubjectByKey(EventKey.BitmapShapeSelected)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shape -> showBitmapSetting(true)));
        disposables.add(router.getSubjectByKey(EventKey.BitmapShapeErase)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(erase -> showBitmapSetting(false)));
        disposables.add(router.getSubjectByKey(EventKey.CoursewarePreview)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCoursePreview));
        // Type 1 asks for an animated file and any other value for a static one; the request code
        // carries that choice to onActivityResult.
        disposables.add(router.getSubjectByKey(EventKey.OpenSystemFile)
                .ofType(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(type -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), type == 1 ? REQUEST_CODE_ANIM_FILE : REQUEST_CODE_STATIC_FILE)));
        // The emitted string is opened as a URL by whichever app handles VIEW.
        disposables.add(router.getSubjectByKey(EventKey.OpenExpressionRaportActivity)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))));
    }

    private void showUserList(boolean show, boolean handsUp) {
        if (show) {
            // The window is created once, centred at 360 by 300 dp, and reused while it is open.
            if (onlineUserWindow == null) {
                onlineUserWindow = new OnlineUserWindow(this);
                int width = DisplayUtils.dip2px(this, 360);
                int height = DisplayUtils.dip2px(this, 300);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER;
                windowLayer.addView(onlineUserWindow.getView(), params);
            }
            // A later hands-up event on an open window only switches it to the hands-up list.
            if (handsUp) onlineUserWindow.startHandsUpList();
        } else if (onlineUserWindow != null) {
            onlineUserWindow.onDestroy();
            onlineUserWindow = null;
        }
    }

    private void showCourseware(boolean show) {
        if (show) {
            // Repeated show events add the layer only once, and it fills the window layer.
            if (coursewareLayer == null) {
                coursewareLayer = new CoursewareLayer(this);
                windowLayer.addView(coursewareLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (coursewareLayer != null) {
            removeLayer(coursewareLayer);
            coursewareLayer = null;
        }
    }

    private void showGroupLayer(boolean show) {
        if (show) {
            if (groupLayer == null) {
                groupLayer = new GroupLayer(this);
                windowLayer.addView(groupLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (groupLayer != null) {
            removeLayer(groupLayer);
            groupLayer = null;
        }
    }

    /** the mirror-mode setting panel, from the status bar or the 1-v-1 menu */
    private void showSetting(boolean show) {
        if (show && settingWindow == null) {
            // The panel gets the mirror flag as it is at this moment; later changes to the flag
            // are not passed to an open panel.
            settingWindow = new SettingWindow(this, mirror);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            windowLayer.addView(settingWindow.getView(), params);
        } else if (!show && settingWindow != null) {
            windowLayer.removeView(settingWindow.getView());
            settingWindow.onDestroy();
            settingWindow = null;
        }
    }

    /** the settings of a selected image shape: shown on selection, gone with the erased image */
    private void showBitmapSetting(boolean show) {
        if (show && bitmapSettingWindow == null) {
            bitmapSettingWindow = new BitmapSettingWindow(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // on the board, above the bottom menu
            params.bottomMargin = windowLayer.getHeight() - syncContainer.getBottom();
            windowLayer.addView(bitmapSettingWindow.getView(), params);
        } else if (!show && bitmapSettingWindow != null) {
            windowLayer.removeView(bitmapSettingWindow.getView());
            bitmapSettingWindow.onDestroy();
            bitmapSettingWindow = null;
        }
    }

    /** the vertical courseware preview strip along the start edge */
    private void showCoursePreview(boolean show) {
        if (show && coursePreviewWindow == null) {
            coursePreviewWindow = new CourseVerticalPreviewWindow(this);
            // Full height and wrap width make a strip along the start edge, and Gravity.START
            // picks that edge by layout direction.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.START;
            windowLayer.addView(coursePreviewWindow.getView(), params);
        } else if (!show && coursePreviewWindow != null) {
            windowLayer.removeView(coursePreviewWindow.getView());
            coursePreviewWindow.onDestroy();
            coursePreviewWindow = null;
        }
    }

    /** the picked file goes to the courseware manager as a static or an animated upload */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or a missing uri ends here without any event.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        String path = pickedPath(data.getData());
        if (path == null) return;
        // Unknown request codes map to no key, so results meant for other requests are ignored.
        EventKey key = requestCode == REQUEST_CODE_STATIC_FILE ? EventKey.UploadStaticPPTPath
                : requestCode == REQUEST_CODE_ANIM_FILE ? EventKey.UploadAnimPPTPath : null;
        if (key == null) return;
        router.getSubjectByKey(key).onNext(path);
        // a path is sent once: the subject then holds a value that the window's ofType(String.class)
        // passes over, so a panel opened later is not handed the same file again
        router.getSubjectByKey(key).onNext(Boolean.FALSE);
    }

    /** a picked file's path; a picker's content is copied into the cache under its own name first */
    private String pickedPath(android.net.Uri uri) {
        // A file uri already names a path, so nothing is copied.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // The last path segment is the fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        // The cursor can be null when the provider does not answer the query, hence the check.
        try (android.database.Cursor c = getContentResolver().query(uri, new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
        }
        // getName strips any directory part of the display name, so the copy stays directly in the
        // cache dir; String.valueOf turns a null name into the text "null".
        java.io.File copy = new java.io.File(getCacheDir(), new java.io.File(String.valueOf(name)).getName());
        try (java.io.InputStream in = getContentResolver().openInputStream(uri);
             java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
            // A null stream means no path is returned, so no upload event is sent.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (java.io.IOException e) {
            // Any read or write failure gives null, which onActivityResult treats as no file.
            return null;
        }
        return copy.getAbsolutePath();
    }

    /**
     * The view is detached before onDestroy, so the layer is already off screen when it tears
     * down.
     */
    private void removeLayer(BaseLayer layer) {
        windowLayer.removeView(layer);
        layer.onDestroy();
    }

    /** the tools a teacher or assistant opens: web page, timer, answer card, buzzer, small blackboard */
    private void showToolbox(boolean show) {
        // The toolbox is shown once and centred; a second show event while it is open does
        // nothing.
        if (show && toolboxWindow == null) {
            toolboxWindow = new ToolboxWindow(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            windowLayer.addView(toolboxWindow.getView(), params);
        } else if (!show && toolboxWindow != null) {
            toolboxWindow.onDestroy();
            toolboxWindow = null;
        }
    }

    /**
     * Text typed for a text shape: sent as DrawTextSend with the shape's text before the edit and
     * the typed text after it; cancelling ends the text editing.
     */
    private void showTextInput(String text) {
        EditText input = new EditText(this);
        input.setId(R.id.gc_text_input);
        // The field starts with the shape's current text, so the user edits it rather than
        // retyping it.
        input.setText(text);
        new AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    HashMap<String, String> map = new HashMap<>();
                    // beforeText is the text passed in and is not read again, so it names the
                    // shape's text as it was when editing began.
                    map.put("beforeText", text);
                    map.put("afterText", input.getText().toString());
                    router.getSubjectByKey(EventKey.DrawTextSend).onNext(map);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    HashMap<String, String> map = new HashMap<>();
                    // The cancel map holds only the end key and carries no text.
                    map.put("end", "true");
                    router.getSubjectByKey(EventKey.DrawTextSend).onNext(map);
                })
                .show();
    }

    private void showExitDialog() {
        // No dialog opens while the screen is already finishing.
        if (isFinishing()) return;
        new CommonDialog(this, CommonDialog.ChoiceMode.Double_Red)
                .setIconDrawableId(-1)
                .setMainDisplayText(getString(R.string.gc_exit_room))
                .setNegative(getString(R.string.bjysc_btn_cancel), (dialog, which) -> {
                    // Cancelling sends false on CloseDialog, which the filter in subscribe drops,
                    // so the dialog does not reopen.
                    router.getSubjectByKey(EventKey.CloseDialog).onNext(false);
                    dialog.dismiss();
                })
                .setPositive(getString(R.string.gc_exit), (dialog, which) -> {
                    // Leaving dismisses the dialog first; finish then starts the exit that onPause
                    // broadcasts.
                    dialog.dismiss();
                    finish();
                })
                .show();
    }

    /** asks the room for the expression report of this class */
    public void requestExpressionReport() {
        // Before the room is entered there is no reporter, so the request is dropped.
        if (expressionReporting != null) expressionReporting.requestExpReportTask();
    }

    /** the sync area's size, which positions on the board are fractions of */
    public float getBlackboardWidth() {
        // The size is 0 until the sync area has been laid out.
        return syncContainer.getWidth();
    }

    public float getBlackboardHeight() {
        return syncContainer.getHeight();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the seats' two request codes are handled here.
        if (requestCode != REQUEST_CODE_SPEAK && requestCode != REQUEST_CODE_SEAT) return;
        // A permission that was not part of the request counts as granted, so a request for the
        // mic alone can still send all.
        boolean camera = true;
        boolean mic = true;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (android.Manifest.permission.CAMERA.equals(permissions[i])) camera = granted;
            if (android.Manifest.permission.RECORD_AUDIO.equals(permissions[i])) mic = granted;
        }
        // Example: camera granted and mic denied sends camera; both denied sends nothing.
        if (camera && mic) {
            router.getSubjectByKey(EventKey.AllowMediaPermissions).onNext("all");
        } else if (camera) {
            router.getSubjectByKey(EventKey.AllowMediaPermissions).onNext("camera");
        } else if (mic) {
            router.getSubjectByKey(EventKey.AllowMediaPermissions).onNext("mic");
        }
    }

    @Override
    public IRouter getRouter() {
        return router;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // leaving: the layers and windows hear it on the main thread, before their ON_DESTROY
        if (isFinishing()) router.getSubjectByKey(EventKey.EnterRoomSuccess).onNext(false);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions end first so that no handler runs during teardown; the router is released
        // only after super.onDestroy.
        disposables.clear();
        if (expressionReporting != null) expressionReporting.destroy();
        super.onDestroy();
        router.release();
    }
}
