/*
 * Plays and downloads lessons. play opens only the first token entry: a playback entry goes to
 * PBRoomActivity with its room, token and file addresses in the intent, a live one starts
 * GroupClassActivity as the signed-in user. startPlayActivity and download build file addresses
 * from a token through videoUrl. The in-memory COURSE_INFO map lets other code look up the course
 * and chapter saved for a token, and is lost when the process ends.
 */
package com.nj.baijiayun.module_public.helper.videoplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.nj.baijiayun.basic.utils.AppContext;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadCourse;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_public.config.CourseLiveHelper;
import com.nj.baijiayun.module_public.helper.download.init.DownloadInitHelper;
import com.nj.baijiayun.module_public.helper.videoplay.bean.VideoInfo;
import com.nj.baijiayun.module_public.manager.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the room of a play answer: a recorded lesson in the playback room, a live lesson in the
 * class room; hands a lesson's video to the downloader.
 */
public final class VideoPlayHelper {
    /** Course and chapter ids of each play token, as "courseId:chapterId" (for study records). */
    private static final Map<String, String> COURSE_INFO = new HashMap<>();

    private VideoPlayHelper() {
    }

    public static void play(PlayTokenRequest request, int courseType) {
        // A null request or an empty list shows a toast and opens nothing.
        if (request == null || request.getTokenDataList().isEmpty()) {
            ToastUtils.show(AppContext.get(), "暂无可播放的内容");
            return;
        }
        BjyTokenData data = request.getTokenDataList().get(0);
        // The top activity is preferred so the room opens in the current task; the application
        // context is the fallback.
        Activity top = ActivityTracker.getInstance().getTopActivity();
        Context context = top != null ? top : AppContext.get();
        Intent intent;
        if (data.isPlayback()) {
            // playback: the signal and offset files are fetched from their addresses
            intent = new Intent(context, PBRoomActivity.class)
                    .putExtra(PBRoomActivity.EXTRA_ROOM_ID, data.getRoom_id())
                    .putExtra(PBRoomActivity.EXTRA_ROOM_TOKEN, data.getToken())
                    .putExtra(PBRoomActivity.EXTRA_SIGNAL, data.getSignal_url())
                    .putExtra(PBRoomActivity.EXTRA_OFFSET, data.getOffset_url())
                    .putExtra(PBRoomActivity.EXTRA_VIDEO, data.getVideo_url())
                    .putExtra(PBRoomActivity.EXTRA_DEFAULT_PIC_HOST, data.getPic_host())
                    .putStringArrayListExtra(PBRoomActivity.EXTRA_BACKUP_PIC_HOSTS, data.getBackup_pic_hosts());
        } else {
            // a live lesson: the group-class room, entered as the signed-in student
            UserInfoBean user = UserSession.getInstance().getUserInfo();
            // Without a stored user, id "0" with an empty name and avatar is passed; the same id
            // string is given for two arguments.
            String userId = user == null ? "0" : String.valueOf(user.getId());
            GroupClassActivity.start(context, data.getRoom_id(), data.getTitle(), userId, userId,
                    user == null ? "" : user.getName(), 0, user == null ? "" : user.getAvatar(), data.getToken());
            // GroupClassActivity.start opens the room itself, so this branch returns before the
            // intent code below.
            return;
        }
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Remembers which course and chapter a play token belongs to. */
    public static void saveCourseInfo(String token, int courseId, int chapterId) {
        // A null token stores nothing; saving again for the same token keeps the last pair, e.g.
        // courseId 12 and chapterId 3 give "12:3".
        if (token != null) {
            COURSE_INFO.put(token, courseId + ":" + chapterId);
        }
    }

    public static String getCourseInfo(String token) {
        // Null when nothing was saved for the token.
        return COURSE_INFO.get(token);
    }

    public static void bindCourseInfo(VideoInfo videoInfo, int courseId, int chapterId) {
        if (videoInfo != null) {
            // Sets the ids on the video and records them under its token, so both lookups give the
            // same pair.
            videoInfo.setCourseInfo(courseId, chapterId);
            saveCourseInfo(videoInfo.getToken(), courseId, chapterId);
        }
    }

    /** Plays a lesson's video in the playback room (offline or online files of the lesson). */
    public static void startPlayActivity(Activity activity, VideoInfo videoInfo, DownloadPlayInfo section,
                                         VideoPlayInfo course) {
        if (videoInfo == null) {
            ToastUtils.show(activity, "暂无可播放的内容");
            return;
        }
        // Only the token's signal, offset and video addresses are passed; unlike play, no room id
        // or room token extras are set.
        activity.startActivity(new Intent(activity, PBRoomActivity.class)
                .putExtra(PBRoomActivity.EXTRA_SIGNAL, videoUrl(videoInfo.getToken(), "signal"))
                .putExtra(PBRoomActivity.EXTRA_OFFSET, videoUrl(videoInfo.getToken(), "offset"))
                .putExtra(PBRoomActivity.EXTRA_VIDEO, videoUrl(videoInfo.getToken(), "video")));
    }

    /**
     * Queues the lesson's video of the token for download, under its course, named after its
     * section; null section info (the section is unknown) downloads nothing.
     */
    public static DownloadTask download(Activity activity, String token, DownloadPlayInfo section, VideoPlayInfo course) {
        // A missing argument shows a failure toast and returns null, so callers must handle null.
        if (token == null || section == null || course == null) {
            ToastUtils.show(activity, "下载失败");
            return null;
        }
        // Sets the downloader up for the current user, or switches it to that user, before a task
        // is added.
        new DownloadInitHelper().init();
        String name = section.getSectionTitle();
        // The course record is built from the course's id and title, and the task is named after
        // the section title.
        DownloadTask task = DownloadManager.addTask(new DownloadCourse(course.getCourseIdString(), course.getTitle()),
                name, videoUrl(token, "video"), DownloadTask.TYPE_VIDEO);
        ToastUtils.show(activity, "已加入下载列表");
        return task;
    }

    private static String videoUrl(String token, String file) {
        // Joins the base URL, the file kind and the token, e.g. base B, "video" and token T give B
        // + "api/app/play/video?token=T"; B must end in '/' for the path to join.
        return CourseLiveHelper.getBaseUrl() + "api/app/play/" + file + "?token=" + token;
    }
}
