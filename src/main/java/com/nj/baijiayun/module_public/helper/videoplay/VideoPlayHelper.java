package com.nj.baijiayun.module_public.helper.videoplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.nj.baijiayun.basic.utils.AppContext;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_public.manager.ActivityTracker;

/**
 * Opens the room of a play answer: a recorded lesson in the playback room, a live lesson in the
 * class room.
 */
public final class VideoPlayHelper {
    private VideoPlayHelper() {
    }

    public static void play(PlayTokenRequest request, int courseType) {
        if (request == null || request.getTokenDataList().isEmpty()) {
            ToastUtils.show(AppContext.get(), "暂无可播放的内容");
            return;
        }
        BjyTokenData data = request.getTokenDataList().get(0);
        Activity top = ActivityTracker.getInstance().getTopActivity();
        Context context = top != null ? top : AppContext.get();
        Intent intent;
        if (data.isPlayback()) {
            intent = new Intent(context, PBRoomActivity.class)
                    .putExtra(PBRoomActivity.EXTRA_ROOM_ID, data.getRoom_id())
                    .putExtra(PBRoomActivity.EXTRA_ROOM_TOKEN, data.getToken());
        } else {
            intent = new Intent(context, GroupClassActivity.class)
                    .putExtra("roomId", data.getRoom_id())
                    .putExtra("token", data.getToken())
                    .putExtra("courseType", courseType);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
