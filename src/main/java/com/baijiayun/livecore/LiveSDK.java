package com.baijiayun.livecore;

import android.content.Context;
import android.media.AudioManager;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomEntry;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.network.LPWebServer;

import io.reactivex.schedulers.Schedulers;

/**
 * Entry of the live-class SDK: settings, and entering a room.
 */
public class LiveSDK {

    /** play shared screens and media files in place of the sharer's camera */
    public static boolean AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = true;

    private static AudioOutput audioOutput = AudioOutput.SPEAKER;

    public enum AudioOutput {
        SPEAKER(AudioManager.STREAM_MUSIC), EARPIECE(AudioManager.STREAM_VOICE_CALL);

        private final int voiceType;

        AudioOutput(int voiceType) {
            this.voiceType = voiceType;
        }

        public int getVoiceType() {
            return voiceType;
        }
    }

    public static AudioOutput getAudioOutput() {
        return audioOutput;
    }

    public static void setAudioOutput(AudioOutput output) {
        audioOutput = output;
    }

    /**
     * Enters a room with its sign-in data: the room id and title, the user (id, number, name,
     * role, avatar) and the sign the course service gave for them. What the room is (template,
     * picture hosts, parent room, watermark, ...) comes from the room's web server, asked off the
     * main thread; when that fails the listener gets the error and no room is returned. The room
     * answers through the listener (steps, error or success with the room).
     */
    public static LiveRoom enterRoom(Context context, long roomId, String roomTitle, String userId, String userNumber,
                                     String userName, LPConstants.LPUserType userType, String avatar, String sign,
                                     LPLaunchListener listener) {
        LPEnterRoomNative config;
        try {
            config = new LPWebServer().requestEnterRoomInfo(String.valueOf(roomId)).subscribeOn(Schedulers.io()).blockingFirst();
        } catch (RuntimeException e) {
            listener.onLaunchError(new LPError(-1, String.valueOf(e.getMessage())));
            return null;
        }
        config.roomInfo.roomId = roomId;
        config.roomInfo.title = roomTitle;
        LPUserModel user = new LPUserModel(userId);
        user.number = userNumber;
        user.name = userName;
        user.type = userType;
        user.avatar = avatar;
        return LiveRoomEntry.enterRoom(context, config, user, sign, listener);
    }

    /** enters a room with its full room configuration (room info, partner config, parent room) */
    public static LiveRoom enterRoom(Context context, LPEnterRoomNative config, LPUserModel user, String sign,
                                     LPLaunchListener listener) {
        return LiveRoomEntry.enterRoom(context, config, user, sign, listener);
    }
}
