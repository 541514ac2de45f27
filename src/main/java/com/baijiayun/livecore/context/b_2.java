/*
 * Holds everything one live-room session needs and drives its start-up, reconnection, class
 * switching and teardown. The constructor settles the user, room and config fields, then builds
 * the servers, view models and AV manager, and each view model receives this object as its
 * context. launch runs three queued steps (room login, AV init, view-model start) and relays the
 * queue's progress, failure or completion to every registered launch listener. relogin repeats the
 * room login when the connection drops or after h has flipped the target room, and announces
 * success through the re-login subject. onDestroy tears the parts down once.
 */
package com.baijiayun.livecore.context;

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
import com.baijiayun.livecore.network.a_2;
import com.baijiayun.livecore.network.c_2;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUserViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPQuizViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.impl.LPAVManagerImpl;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * The room context: the servers, view models and AV manager of one entered room, built in the order
 * they need each other (servers and the re-login subject, then the room-wide view model that
 * subscribes to them at once, then the media, user, speak-queue view models and the AV manager),
 * and the launch: room-server login, AV init, the launch steps of the view models, then the launch
 * listeners. It also keeps the class switch between a parent room and its group room.
 */
public class b_2 implements LPSDKContext {

    /**
     * Returned unchanged by getVersion.
     */
    private static final String VERSION = "3.0.0";

    /**
     * The application context is preferred when there is one, so the context kept for the whole
     * session is not tied to the caller's own component.
     */
    private final Context context;
    private final LPEnterRoomNative enterRoomConfig;
    private final LPUserModel currentUser;
    private final LPMediaServerInfoModel mediaServerInfo;
    /**
     * Copy-on-write, so a listener may add or remove listeners while onLaunchSteps, onLaunchError
     * or onLaunchSuccess is iterating, without a ConcurrentModificationException.
     */
    private final List<LPLaunchListener> launchListeners = new CopyOnWriteArrayList<>();
    /**
     * Emits 0 after each successful relogin and completes in onDestroy, so subscribers can redo
     * their room-dependent setup.
     */
    private final PublishSubject<Integer> reLoginPublishSubject = PublishSubject.create();
    /**
     * Maps a PPT url to how many times it failed to load, as counted by addPPTLoadFailUrl.
     */
    private final HashMap<String, Integer> pptLoadFailRecord = new HashMap<>();
    /**
     * Guarded by its own monitor in updateDebugLog and getDebugLog.
     */
    private final ArrayList<String> debugLog = new ArrayList<>();
    private final LPHubbleManager hubbleManager = new LPHubbleManager();
    private final LPIpAddress masterServerIpAddress = new LPIpAddress();

    /**
     * The room that login and relogin use; it starts as enterRoomConfig.roomInfo and is swapped by
     * h.
     */
    private LPRoomInfo roomInfo;
    /**
     * Starts false, so a session always begins in enterRoomConfig.roomInfo.
     */
    private boolean inParentRoom;
    /**
     * True from h until the following relogin succeeds or fails.
     */
    private boolean switching;
    /**
     * Never null: both the constructor and setErrorListener fall back to a listener that only
     * appends the error to the debug log.
     */
    private OnLiveRoomListener errorListener;
    private RoomServer roomServer;
    private ChatServer chatServer;
    private LPWebServer webServer;
    private LPGlobalViewModel globalVM;
    private LPMediaViewModel mediaVM;
    private LPOnlineUserViewModel onlineUserVM;
    private LPSpeakQueueViewModel speakQueueVM;
    private LPDocListViewModel docListVM;
    private LPToolBoxViewModel toolBoxVM;
    private LPQuizViewModel quizVM;
    private LPAVManagerImpl avManager;
    private LPResRoomLoginModel roomLoginModel;
    private final LPResChatLoginModel chatLoginModel = new LPResChatLoginModel();
    private LPUserModel teacherUser;
    /**
     * Starts as the user's group id; setGroupId changes only this field and leaves
     * currentUser.groupId as it was.
     */
    private int groupId;
    private boolean dualStreamModeEnabled;
    private String currentPPTUrl;
    /**
     * Makes onDestroy run its teardown once.
     */
    private boolean destroyed;
    /**
     * The pending room login; both launch and relogin dispose it before starting another, so only
     * the latest login can store its result.
     */
    private Disposable loginDisposable;
    /**
     * Passed to the launch listeners; until setLiveRoom is called they receive null.
     */
    private LiveRoom liveRoom;

    public b_2(Context context, LPEnterRoomNative enterRoomConfig, LPUserModel currentUser, LPMediaServerInfoModel mediaServerInfo) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.enterRoomConfig = enterRoomConfig;
        this.currentUser = currentUser;
        this.mediaServerInfo = mediaServerInfo;
        // Filling in a missing partner config on the caller's own config object means
        // getPartnerConfig never returns null.
        if (enterRoomConfig.partnerConfig == null) {
            enterRoomConfig.partnerConfig = new LPEnterRoomNative.LPPartnerConfig();
        }
        this.roomInfo = enterRoomConfig.roomInfo;
        this.groupId = currentUser.groupId;
        // Only a teacher is known here; for any other role the teacher stays null until
        // setTeacherUser supplies one.
        if (currentUser.type == LPConstants.LPUserType.Teacher) {
            teacherUser = currentUser;
        }
        errorListener = error -> updateDebugLog(String.valueOf(error));
        // Runs last because the view models and AV manager get this object and may read the fields
        // assigned above.
        build();
    }

    /** builds servers, view models and AV manager, in the order they need each other */
    private void build() {
        roomServer = new c_2();
        chatServer = new a_2();
        // The web server is handed the room server, so the room server has to exist first.
        webServer = new LPWebServer(roomServer);
        globalVM = new LPGlobalViewModel(this);
        mediaVM = new LPMediaViewModel(this);
        onlineUserVM = new LPOnlineUserViewModel(this);
        speakQueueVM = new LPSpeakQueueViewModel(this);
        docListVM = new LPDocListViewModel(this);
        toolBoxVM = new LPToolBoxViewModel(this);
        quizVM = new LPQuizViewModel(this);
        avManager = new LPAVManagerImpl(this);
        // a dropped room connection: the room says it is reconnecting and logs in again
        roomServer.getObservableOfDisconnect().observeOn(AndroidSchedulers.mainThread()).subscribe(i -> {
            errorListener.onError(new LPError(LPError.CODE_RECONNECTING, "正在尝试重新连接..."));
            relogin(null);
        });
    }

    void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /** logs in to the room server, starts AV and the view models, then calls the launch listeners */
    void launch(LPAVListener avListener) {
        LPSDKTaskQueue queue = createRoomTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public void onTaskStep(LPSDKTaskQueue q, int step, int total) {
                onLaunchSteps(step, total);
            }

            @Override
            public void onTaskError(LPSDKTaskQueue q, Throwable error) {
                // An LPException gives back the LPError it carries; any other throwable becomes
                // code -1 with its message, and a null message turns into the text "null".
                onLaunchError(error instanceof LPException ? ((LPException) error).error : new LPError(-1, String.valueOf(error.getMessage())));
            }

            @Override
            public void onTaskComplete(LPSDKTaskQueue q) {
                onLaunchSuccess(liveRoom);
            }
        });
        queue.addTask(q -> {
            // The login result is stored before q.next(), so the AV and view-model steps can
            // already read getRoomLoginModel.
            LPRxUtils.dispose(loginDisposable);
            loginDisposable = roomServer.login(roomInfo, currentUser)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(login -> {
                        roomLoginModel = login;
                        q.next();
                    }, q::fail);
        }).addTask(q -> {
            // A non-null error stops the queue; wrapping it in LPException lets onTaskError pass
            // on the original code instead of -1.
            LPError error = avManager.init(localUserId(), mediaServerInfo);
            if (error != null) {
                q.fail(new LPException(error));
                return;
            }
            // The player listener is attached only after init succeeds.
            avManager.setLPPlayerListener(avListener);
            q.next();
        }).addTask(q -> {
            // Reached only after login and AV init have both succeeded; the global view model's
            // two launch hooks run before the speak queue and online users start.
            globalVM.onRoomLaunchSuccess();
            globalVM.onPostRoomLaunchSuccess();
            speakQueueVM.start();
            onlineUserVM.start();
            q.next();
        });
        queue.start();
    }

    /** logs in again after the connection was lost or the class switched; the parts re-run their launch steps */
    void relogin(LPLaunchListener listener) {
        LPRxUtils.dispose(loginDisposable);
        loginDisposable = roomServer.login(roomInfo, currentUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(login -> {
                    roomLoginModel = login;
                    // Cleared on both success and failure, so isSwitching reads false once the
                    // login has settled either way.
                    switching = false;
                    // Re-login subscribers are notified before the caller's own listener.
                    reLoginPublishSubject.onNext(0);
                    if (listener != null) listener.onLaunchSuccess(liveRoom);
                }, e -> {
                    switching = false;
                    LPError error = new LPError(-1, String.valueOf(e.getMessage()));
                    // When a caller listener is given, only it hears the failure; otherwise the
                    // room error listener does.
                    if (listener != null) listener.onLaunchError(error);
                    else errorListener.onError(error);
                });
    }

    /**
     * Gives the AV manager a numeric user id: "1024" gives 1024; a non-numeric id or one too large
     * for an int, such as "12345678901", makes parseInt throw and falls back to the absolute hash
     * code; a null id also throws there and gives 0.
     */
    private int localUserId() {
        try {
            return Integer.parseInt(currentUser.userId);
        } catch (NumberFormatException e) {
            return currentUser.userId == null ? 0 : Math.abs(currentUser.userId.hashCode());
        }
    }

    /**
     * Lets an LPError travel through the queue's Throwable-based fail path so that onTaskError can
     * recover its code.
     */
    static class LPException extends RuntimeException {
        final LPError error;

        LPException(LPError error) {
            super(error.getMessage());
            this.error = error;
        }
    }

    /** the entered room is the parent room of group rooms */
    public boolean isParentRoom() {
        return inParentRoom;
    }

    /**
     * Prepares the class switch: the room to log in to next is the other one of the pair (the
     * parent room from a group room, the group room from the parent room).
     */
    public void h() {
        // Without a parent room (isGroupLive false) nothing changes, and switching stays false.
        if (enterRoomConfig.parentRoomInfo == null) return;
        switching = true;
        // Trace from the start: the first call sets inParentRoom to true and selects
        // parentRoomInfo, and the second call goes back to roomInfo. Nothing logs in here; the
        // next relogin uses the new roomInfo.
        inParentRoom = !inParentRoom;
        roomInfo = inParentRoom ? enterRoomConfig.parentRoomInfo : enterRoomConfig.roomInfo;
    }

    public boolean isSwitching() {
        return switching;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        return globalVM;
    }

    @Override
    public LPEnterRoomNative getEnterRoomConfig() {
        return enterRoomConfig;
    }

    @Override
    public LPWebServer getWebServer() {
        return webServer;
    }

    @Override
    public RoomServer getRoomServer() {
        return roomServer;
    }

    @Override
    public ChatServer getChatServer() {
        return chatServer;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LPConstants.LPDeployType getDeployType() {
        // Always Product in this context.
        return LPConstants.LPDeployType.Product;
    }

    @Override
    public LPResRoomLoginModel getRoomLoginModel() {
        return roomLoginModel;
    }

    @Override
    public LPResChatLoginModel getChatLoginModel() {
        return chatLoginModel;
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        return Collections.emptyList();
    }

    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        return errorListener;
    }

    @Override
    public void setErrorListener(OnLiveRoomListener onLiveRoomListener) {
        // Passing null restores the default debug-log listener instead of storing null.
        errorListener = onLiveRoomListener != null ? onLiveRoomListener : error -> updateDebugLog(String.valueOf(error));
    }

    @Override
    public List<String> getBackupPicHosts() {
        // Never null: a missing room info or host list gives an empty list.
        return roomInfo == null || roomInfo.backupPicHosts == null ? Collections.emptyList() : roomInfo.backupPicHosts;
    }

    @Override
    public String getDefaultPicHost() {
        return roomInfo == null ? null : roomInfo.defaultPicHost;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public String getRoomToken() {
        // Read from the current roomInfo, so the token changes after h switches rooms.
        return String.valueOf(roomInfo.roomId);
    }

    @Override
    public LPUserModel getTeacherUser() {
        return teacherUser;
    }

    @Override
    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    @Override
    public LPConstants.LPUserType getRole() {
        return currentUser.type;
    }

    @Override
    public boolean isGroupLive() {
        // The same condition h checks before switching.
        return enterRoomConfig.parentRoomInfo != null;
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return currentUser.type == LPConstants.LPUserType.Teacher || currentUser.type == LPConstants.LPUserType.Assistant;
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        // Uses the user's own groupId, not the groupId field that setGroupId changes.
        return isTeacherOrAssistant() && currentUser.groupId != 0;
    }

    @Override
    public boolean isCommentAvailable() {
        return true;
    }

    @Override
    public void addPPTLoadFailUrl(String url) {
        // Counts per url: the first failure stores 1 and the third stores 3.
        Integer count = pptLoadFailRecord.get(url);
        pptLoadFailRecord.put(url, count == null ? 1 : count + 1);
    }

    @Override
    public HashMap<String, Integer> getPPTLoadFailRecord() {
        // Returns the live map, not a copy, so callers see and can change the counts.
        return pptLoadFailRecord;
    }

    @Override
    public String getPartnerId() {
        return null;
    }

    @Override
    public void setTeacherUser(LPUserModel user) {
        teacherUser = user;
    }

    @Override
    public LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        return new LPSDKTaskQueue(listener);
    }

    @Override
    public LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        return new LPSDKTaskQueue(listener);
    }

    @Override
    public LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        return new LPSDKTaskQueue(listener);
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean isAudition() {
        return roomInfo.isAudition;
    }

    @Override
    public String[] getAuditionEndInfo() {
        return new String[]{"试听结束", "请购买课程后继续学习"};
    }

    @Override
    public void updateDebugLog(String s) {
        // updateDebugLog may be called from any thread, including through the default error
        // listener, so additions are serialized.
        synchronized (debugLog) {
            debugLog.add(s);
        }
    }

    @Override
    public ArrayList<String> getDebugLog() {
        synchronized (debugLog) {
            // Copies under the lock, so callers can iterate without holding it.
            return new ArrayList<>(debugLog);
        }
    }

    @Override
    public LPLoginModel getMasterInfo() {
        return null;
    }

    @Override
    public LPIpAddress getMasterServerIpAddress() {
        return masterServerIpAddress;
    }

    @Override
    public LPAVManager getAVManager() {
        return avManager;
    }

    @Override
    public LPHubbleManager getHubbleManager() {
        return hubbleManager;
    }

    @Override
    public boolean enableGroupUsersPublic() {
        return false;
    }

    @Override
    public boolean enableMyGroupUsersPublish() {
        return false;
    }

    @Override
    public boolean enableMultiWhiteboard() {
        return true;
    }

    @Override
    public LPMediaModel getMediaInfo() {
        // Builds a fresh model on every call; without a recorder the audio and video flags keep
        // the model's defaults.
        LPMediaModel model = new LPMediaModel();
        model.user = currentUser;
        model.userId = currentUser.userId;
        if (avManager.getRecorder() != null) {
            model.audioOn = avManager.getRecorder().isAudioAttached();
            model.videoOn = avManager.getRecorder().isVideoAttached();
        }
        return model;
    }

    @Override
    public void addLaunchListener(LPLaunchListener launchListener) {
        // Null and already-registered listeners are ignored, so each listener is notified once per
        // event.
        if (launchListener != null && !launchListeners.contains(launchListener)) {
            launchListeners.add(launchListener);
        }
    }

    @Override
    public void removeLaunchListener(LPLaunchListener launchListener) {
        launchListeners.remove(launchListener);
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return enterRoomConfig.partnerConfig;
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        // A missing feature config gives a new default instance on each call; it is never stored
        // back.
        return enterRoomConfig.featureConfig != null ? enterRoomConfig.featureConfig : new LPFeatureConfig();
    }

    @Override
    public IUserModel getPresenterUser() {
        // Resolution order: the current user when it is the presenter, then the online-user list,
        // and otherwise the teacher, who may still be null.
        String presenter = speakQueueVM == null ? null : speakQueueVM.getPresenter();
        if (presenter != null) {
            if (presenter.equals(currentUser.userId)) return currentUser;
            IUserModel user = onlineUserVM.getUserById(presenter);
            if (user != null) return user;
        }
        return teacherUser;
    }

    @Override
    public boolean isSupportMixStreaming() {
        return roomInfo.isMixStreaming;
    }

    @Override
    public boolean isGenerateCourseReport() {
        return roomInfo.generateCourseReport;
    }

    @Override
    public void onDestroy() {
        // A second call returns at once, so the parts are never destroyed twice.
        if (destroyed) return;
        destroyed = true;
        // Disposing the login first means a login result that arrives during teardown is not
        // delivered.
        LPRxUtils.dispose(loginDisposable);
        speakQueueVM.destroy();
        globalVM.onDestroy();
        avManager.destroy();
        onlineUserVM.onDestroy();
        docListVM.onDestroy();
        // Only the concrete server types built in build are disconnected.
        if (roomServer instanceof c_2) ((c_2) roomServer).disconnect();
        if (chatServer instanceof a_2) ((a_2) chatServer).disconnect();
        // Completes the stream for re-login subscribers; after this no later relogin can emit on
        // it.
        reLoginPublishSubject.onComplete();
        launchListeners.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public PublishSubject<Integer> getReLoginPublishSubject() {
        return reLoginPublishSubject;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        return onlineUserVM;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        return speakQueueVM;
    }

    public LPDocListViewModel getDocListVM() {
        return docListVM;
    }

    public LPToolBoxViewModel getToolBoxVM() {
        return toolBoxVM;
    }

    public LPQuizViewModel getQuizVM() {
        return quizVM;
    }

    @Override
    public float getMicVolumeLevel() {
        return 1f;
    }

    @Override
    public void setDualStreamModeEnabled(boolean enable) {
        dualStreamModeEnabled = enable;
    }

    @Override
    public boolean isDualStreamModelEnabled() {
        return dualStreamModeEnabled;
    }

    @Override
    public String getCurrentPPTUrl() {
        return currentPPTUrl;
    }

    @Override
    public void setCurrentPPTUrl(String pptUrl) {
        currentPPTUrl = pptUrl;
    }

    @Override
    public LPMediaViewModel getMediaVM() {
        return mediaVM;
    }

    @Override
    public void onLaunchSteps(int step, int totalStep) {
        // Notifies listeners in the order they were registered.
        for (LPLaunchListener listener : launchListeners) {
            listener.onLaunchSteps(step, totalStep);
        }
    }

    @Override
    public void onLaunchError(LPError error) {
        for (LPLaunchListener listener : launchListeners) {
            listener.onLaunchError(error);
        }
    }

    @Override
    public void onLaunchSuccess(LiveRoom room) {
        for (LPLaunchListener listener : launchListeners) {
            listener.onLaunchSuccess(room);
        }
    }
}
