package com.baijiayun.groupclassui.global;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;

/**
 * The group-class room screen. It owns the router, enters the room with the sign-in data it was
 * started with, and tells every layer and window of the room when the room is entered or left
 * (EnterRoomSuccess). Screen adaptation is off for it.
 */
public class GroupClassActivity extends AppCompatActivity implements RouterListener {
    static final String EXTRA_ROOM_ID = "room_id";
    static final String EXTRA_ROOM_TITLE = "room_title";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_USER_NUMBER = "user_number";
    static final String EXTRA_USER_NAME = "user_name";
    static final String EXTRA_USER_ROLE = "user_role";
    static final String EXTRA_USER_AVATAR = "user_avatar";
    static final String EXTRA_SIGN = "sign";

    private RouterImpl router;
    private LiveRoom liveRoom;

    /**
     * Opens the room with its sign-in data: room id and title, the user (id, number, name, role as
     * {@link LPConstants.LPUserType#getType()}: 0 student, 1 teacher, 2 assistant, avatar URL) and
     * the sign the course service gave for them.
     */
    public static void start(Context context, long roomId, String roomTitle, String userId, String userNumber,
                             String userName, int userRole, String avatar, String sign) {
        Intent intent = new Intent(context, GroupClassActivity.class)
                .putExtra(EXTRA_ROOM_ID, roomId)
                .putExtra(EXTRA_ROOM_TITLE, roomTitle)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_USER_NUMBER, userNumber)
                .putExtra(EXTRA_USER_NAME, userName)
                .putExtra(EXTRA_USER_ROLE, userRole)
                .putExtra(EXTRA_USER_AVATAR, avatar)
                .putExtra(EXTRA_SIGN, sign);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.GroupClassTheme);
        super.onCreate(savedInstanceState);
        // Layers and windows read the router in their constructors, so it exists before the layout.
        router = new RouterImpl(null);
        setContentView(R.layout.activity_group_class);
        enterRoom();
    }

    private void enterRoom() {
        Intent in = getIntent();
        liveRoom = LiveSDK.enterRoom(this, in.getLongExtra(EXTRA_ROOM_ID, 0), in.getStringExtra(EXTRA_ROOM_TITLE),
                in.getStringExtra(EXTRA_USER_ID), in.getStringExtra(EXTRA_USER_NUMBER), in.getStringExtra(EXTRA_USER_NAME),
                LPConstants.LPUserType.from(in.getIntExtra(EXTRA_USER_ROLE, LPConstants.LPUserType.Student.getType())),
                in.getStringExtra(EXTRA_USER_AVATAR), in.getStringExtra(EXTRA_SIGN), new LPLaunchListener() {
                    @Override
                    public void onLaunchSteps(int step, int totalStep) {
                    }

                    @Override
                    public void onLaunchError(LPError error) {
                        router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext(error.getMessage());
                    }

                    @Override
                    public void onLaunchSuccess(LiveRoom room) {
                        onRoomEntered(room);
                    }
                });
    }

    private void onRoomEntered(LiveRoom room) {
        router.setLiveRoom(room);
        router.getSubjectByKey(EventKey.EnterRoomSuccess).onNext(true);
    }

    @Override
    public IRouter getRouter() {
        return router;
    }

    @Override
    protected void onDestroy() {
        router.getSubjectByKey(EventKey.EnterRoomSuccess).onNext(false);
        super.onDestroy();
        router.release();
    }
}
