/*
 * Declares the shared room context that live-room components depend on. One object hands out the
 * web, room and chat servers, the room and chat login results, the global, media, online-user and
 * speak-queue view models, and the AV and Hubble managers. Changeable state sits behind paired
 * setters and getters, such as the teacher user, group id, dual-stream flag, current PPT URL and
 * error listener. Startup work goes through task queues built by three factory methods, each
 * taking an LPTaskQueueListener. The context is itself an LPLaunchListener and also takes other
 * launch listeners through add and remove calls.
 */
package com.baijiayun.livecore.context;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface LPSDKContext extends LPLaunchListener {

    LPGlobalViewModel getGlobalVM();

    LPEnterRoomNative getEnterRoomConfig();

    LPWebServer getWebServer();

    RoomServer getRoomServer();

    ChatServer getChatServer();

    String getVersion();

    Context getContext();

    LPConstants.LPDeployType getDeployType();

    LPResRoomLoginModel getRoomLoginModel();

    LPResChatLoginModel getChatLoginModel();

    List<LPExpressionModel> getExpressions();

    OnLiveRoomListener getRoomErrorListener();

    /**
     * Setter for the listener returned by getRoomErrorListener; the two names differ, but both use
     * the same OnLiveRoomListener type.
     */
    void setErrorListener(OnLiveRoomListener onLiveRoomListener);

    List<String> getBackupPicHosts();

    String getDefaultPicHost();

    LPRoomInfo getRoomInfo();

    String getRoomToken();

    LPUserModel getTeacherUser();

    LPUserModel getCurrentUser();

    LPConstants.LPUserType getRole();

    boolean isGroupLive();

    boolean isTeacherOrAssistant();

    boolean isGroupTeacherOrAssistant();

    boolean isCommentAvailable();

    void addPPTLoadFailUrl(String model);

    HashMap<String, Integer> getPPTLoadFailRecord();

    String getPartnerId();

    void setTeacherUser(LPUserModel user);

    /**
     * Each of the three queue factories takes the listener that its returned LPSDKTaskQueue
     * reports to, so callers supply one listener per queue.
     */
    LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    int getGroupId();

    void setGroupId(int groupId);

    boolean isAudition();

    String[] getAuditionEndInfo();

    void updateDebugLog(String s);

    ArrayList<String> getDebugLog();

    LPLoginModel getMasterInfo();

    LPIpAddress getMasterServerIpAddress();

    LPAVManager getAVManager();

    LPHubbleManager getHubbleManager();

    boolean enableGroupUsersPublic();

    boolean enableMyGroupUsersPublish();

    boolean enableMultiWhiteboard();

    LPMediaModel getMediaInfo();

    void addLaunchListener(LPLaunchListener launchListener);

    void removeLaunchListener(LPLaunchListener launchListener);

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    LPFeatureConfig getFeatureConfig();

    IUserModel getPresenterUser();

    boolean isSupportMixStreaming();

    boolean isGenerateCourseReport();

    void onDestroy();

    /**
     * A PublishSubject delivers only the items emitted after a subscriber joins, so code that
     * needs re-login events must subscribe before they fire.
     */
    PublishSubject<Integer> getReLoginPublishSubject();

    OnlineUserVM getOnlineUserVM();

    SpeakQueueVM getSpeakQueueVM();

    /**
     * Get current mic volume level
     */
    float getMicVolumeLevel();

    void setDualStreamModeEnabled(boolean enable);

    boolean isDualStreamModelEnabled();

    /**
     * @return Return the pptURL of the current teaching page
     */
    String getCurrentPPTUrl();

    /**
     * Counterpart of getCurrentPPTUrl, so the PPT URL of the current teaching page can be replaced
     * through the context.
     */
    void setCurrentPPTUrl(String pptUrl);

    LPMediaViewModel getMediaVM();
}
