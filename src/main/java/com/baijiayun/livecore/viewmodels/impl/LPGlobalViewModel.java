/*
 * Acts as the room-wide view model. It turns room-server signals into typed streams and cached
 * state for the UI, and sends the teacher's room-wide commands back out. On construction it
 * subscribes to the room server's observables (users, class start and end, broadcasts, chat bans,
 * questions, answers, roll call) and to network state. It re-emits each signal through its own
 * subjects or LPKVOSubject holders, and keeps shared fields such as the ban flags, the question
 * list and the class-started flag in step. onRoomLaunchSuccess and then onPostRoomLaunchSuccess
 * run after login and again on every re-login. They request user state, ban state and broadcast
 * caches, whose replies come back through the same subscriptions. The request and send methods
 * check the caller's role before sending, and onDestroy disposes the subscriptions and completes
 * the subjects.
 */
package com.baijiayun.livecore.viewmodels.impl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.schedulers.Schedulers;

import android.content.res.Resources;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullListItem;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.utils.LPBroadcastWhiteListUtil;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;



import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Everything reaches the room, chat and web servers, the AV manager and the current user through
 * getLPSDKContext() from LPBaseViewModel. Most subjects are created in subscribeObservers, so they
 * exist as soon as the constructor returns.
 */
public class LPGlobalViewModel extends LPBaseViewModel {
    /**
     * Shared by both broadcast handlers. A live value goes to publishSubjectOfSnippetViewUpdate
     * and a cached value goes to publishSubjectOfSnippetViewUpdateCache, so subscribers can tell
     * the two apart.
     */
    private static final String SNIPPET_VIEW_UPDATE = "snippet_view_update";
    /**
     * Limits used by isRobot. At most 30 send timestamps are kept inside any 60 000 ms window, and
     * the burst check counts sends within the last 1000 ms against a limit of 5.
     */
    private static final long _1minute = 60000L;
    private static final long _1minuteMaxSignal = 30L;
    private static final long _1second = 1000L;
    private static final long _1secondMaxSignal = 5L;
    /**
     * Static, so every instance in the process shares the send timestamps and therefore one rate
     * limit. isRobot creates it lazily under its own lock.
     */
    private static ArrayList<Long> frequencyControlList;

    private LPDebugViewModel debugViewModel;
    /**
     * Seeded from the login model in onRoomLaunchSuccess. It is then overwritten on an io thread
     * by each distinct count from the server, so readers on other threads may briefly see an older
     * value.
     */
    private int currentUserCount;
    private LPKVOSubject<LPConstants.LPPPTShowWay> pptShowWay = new LPKVOSubject<>(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
    private LPKVOSubject<String> pageInfo = new LPKVOSubject<>("");
    private LPKVOSubject<String> messageContent = new LPKVOSubject<>("");
    private LPKVOSubject<LPMessageModel> mNewMessage = new LPKVOSubject<>(null);

    /**
     * Holds the latest quiz_cache_list value from either a live or a cached broadcast. Readers get
     * it through getLPQuizCacheModel or its change observable.
     */
    private LPKVOSubject<LPQuizCacheModel> lpQuizCacheModelLPKVOSubject = new LPKVOSubject<>();
    /**
     * Local copy of every question pulled, sent or published. After every change it is re-sorted
     * by numeric id and emitted whole on publishSubjectOfQuestionQueue, so subscribers receive
     * this same list instance each time.
     */
    private List<LPQuestionPullResItem> questionList = new ArrayList<>();

    private Disposable networkSubscription;

    private Disposable announcementSubscription;
    private Disposable broadcastSubscription;
    private Disposable cacheBroadcastSubscription;
    private Disposable disposableOfCloudRecordAllowed;
    private Disposable disposableOfCloudRecordProcess;
    /**
     * Recreated at the start of subscribeObservers and disposed at the end of
     * unSubscribeObservers. It holds the admin-auth, quiz, answer and ban-all subscriptions that
     * have no field of their own.
     */
    private CompositeDisposable disposables;
    private PublishSubject<LPDualTeacherInteractionModel> dualTeacherInteractionEffect;
    private PublishSubject<Integer> prePublishSubjectOfClassStart;
    private PublishSubject<IAnnouncementModel> publishSubjectAnnouncement;
    private PublishSubject<LPAnswerEndModel> publishSubjectAnswerEnd;
    private PublishSubject<Map<Object, LPAnswerRecordModel>> publishSubjectAnswerPullRes;
    private PublishSubject<LPAnswerModel> publishSubjectAnswerStart;
    private PublishSubject<LPAnswerModel> publishSubjectAnswerUpdate;
    private PublishSubject<LPBJTimerModel> publishSubjectBJTimer;
    private PublishSubject<LPResRoomBlockedUserModel> publishSubjectBlockedUser;
    private PublishSubject<Integer> publishSubjectClassEnd;
    private PublishSubject<Integer> publishSubjectClassStart;
    private PublishSubject<Integer> publishSubjectClassSwitch;
    private PublishSubject<LPComponentDestroyModel> publishSubjectComponentDestroy;
    private PublishSubject<LPResRoomDebugModel> publishSubjectDebug;
    private PublishSubject<LPKVModel> publishSubjectForBroadcastCacheRev;
    private PublishSubject<LPKVModel> publishSubjectForBroadcastRev;
    /**
     * A ReplaySubject, so a subscriber that arrives late still receives every earlier own-ban
     * state in order and ends on the current one.
     */
    private ReplaySubject<Boolean> publishSubjectForbidChatSelf;
    private PublishSubject<LPRoomForbidChatModel> publishSubjectForbidChatUser;
    private PublishSubject<LPResRoomForbidListModel> publishSubjectGetForbidList;
    private PublishSubject<String> publishSubjectMuteAllMic;
    private PublishSubject<LPAnswerEndModel> publishSubjectOfAnswerEnd;
    private PublishSubject<LPAnswerModel> publishSubjectOfAnswerStart;
    /**
     * Replays every award, so award animations that were broadcast before the UI subscribed are
     * still delivered, including the delayed cached one from handleBroadcastCache.
     */
    private ReplaySubject<LPInteractionAwardModel> publishSubjectOfAward;
    private PublishSubject<LPResRoomCloudRecordStartProcessingModel> publishSubjectOfCloudRecordProcess;
    /**
     * Replays all document view updates, so a late subscriber can rebuild the current document
     * layout by applying them in order.
     */
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfDocViewUpdate;
    /**
     * A BehaviorSubject, so each new subscriber immediately receives the latest star change.
     */
    private BehaviorSubject<LPDualTeacherStarChangeModel> publishSubjectOfDualTeacherInteraction;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfH5DocViewUpdate;
    private PublishSubject<LPError> publishSubjectOfKickOut;
    private PublishSubject<LPResRoomLoginConflictModel> publishSubjectOfLoginConflict;
    /**
     * Keeps only the latest mirror mode, delivered at once to new subscribers.
     */
    private BehaviorSubject<Integer> publishSubjectOfMirrorMode;
    private PublishSubject<Boolean> publishSubjectOfPlayMedia;
    private PublishSubject<LPPresenterLossRateModel> publishSubjectOfPresenterLossRateModel;
    private ReplaySubject<Boolean> publishSubjectOfQuestionForbidStatus;
    private PublishSubject<LPQuestionPubModel> publishSubjectOfQuestionPub;
    private PublishSubject<List<LPQuestionPullResItem>> publishSubjectOfQuestionQueue;
    /**
     * Holds the latest real start time. It is 0 when the broadcast arrives before class has
     * started.
     */
    private BehaviorSubject<Long> publishSubjectOfRealStartTime;
    private PublishSubject<LPRedPacketModel> publishSubjectOfRedPacket;
    private PublishSubject<Boolean> publishSubjectOfShareDesktop;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdate;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdateCache;
    private PublishSubject<LPSpeakInviteModel> publishSubjectOfSpeakInvite;
    private PublishSubject<Boolean> publishSubjectPPTSwitch;
    private PublishSubject<LPResRoomModel> publishSubjectPersonalSeek;
    private PublishSubject<Boolean> publishSubjectQuickMute;
    /**
     * Keeps the last quiz response so a UI that subscribes after the reply still receives it.
     */
    private BehaviorSubject<LPJsonModel> publishSubjectQuizRes;
    private PublishSubject<LPDataUserModel> publishSubjectTimerRevoke;
    private PublishSubject<LPTimerModel> publishSubjectTimerStart;
    private PublishSubject<Integer> publishSubjectUserCount;
    private PublishSubject<LPResRoomUserInModel> publishSubjectUserIn;
    private PublishSubject<LPResRoomUserOutModel> publishSubjectUserOut;
    private PublishSubject<LPRoomForbidChatResult> publishSubjectforbidAllChat;
    private OnPhoneRollCallListener rollCallListener;
    private LPKVOSubject<String> subjectObjectOfPresenter;
    private Disposable subscriptionOfAwardCacheTimer;
    private Disposable subscriptionOfBlockedUser;
    private Disposable subscriptionOfClassEnd;
    private Disposable subscriptionOfClassStart;
    private Disposable subscriptionOfClassSwitch;
    private Disposable subscriptionOfDebug;
    private Disposable subscriptionOfForbidChat;
    private Disposable subscriptionOfForbidChatTimer;
    private Disposable subscriptionOfForbidList;
    private Disposable subscriptionOfGroupForbidChatTimer;
    private Disposable subscriptionOfLoginConflict;
    private Disposable subscriptionOfQuestionForbidRes;
    private Disposable subscriptionOfQuestionPubRes;
    private Disposable subscriptionOfQuestionPullRes;
    private Disposable subscriptionOfQuestionSendRes;
    private Disposable subscriptionOfReconnectSuccess;
    private Disposable subscriptionOfRollCall;
    private Disposable subscriptionOfSpeakInvite;
    private Disposable subscriptionOfSuperGroupForbidChatTimer;
    private Disposable subscriptionOfUserCount;
    private Disposable subscriptionOfUserIn;
    private Disposable subscriptionOfUserOut;
    private Disposable subscriptionOfUserStatus;

    /**
     * Change-observable state fed by broadcasts. Each starts at a default (false, an empty record
     * model, BOARD layout, an empty colour map) until a live or cached broadcast replaces it.
     */
    private LPKVOSubject<Boolean> forbidAllAudioSubscribe = new LPKVOSubject<>(false);
    private LPKVOSubject<Boolean> cloudRecordSubscribe = new LPKVOSubject<>(false);
    private LPKVOSubject<LPCloudRecordModel.LPRecordValueModel> cloudRecordSubscribe2 = new LPKVOSubject<>(new LPCloudRecordModel.LPRecordValueModel());
    private LPKVOSubject<Boolean> forbidRaiseHandSubscribe = new LPKVOSubject<>(false);
    private LPKVOSubject<LPDivideGroupModel> divideGroupSubscribe = new LPKVOSubject<>();
    private LPKVOSubject<LPConstants.RoomLayoutMode> roomLayoutSwitchSubscribe = new LPKVOSubject<>(LPConstants.RoomLayoutMode.BOARD);
    private LPKVOSubject<LPPlayerViewUpdateModel> playerViewUpdateSubscribe = new LPKVOSubject<>();
    private LPKVOSubject<Map<String, String>> authPaintColorSubscribe = new LPKVOSubject<>(new HashMap<>());
    private LPKVOSubject<LPWebPageInfoModel> webPageInfoSubscribe = new LPKVOSubject<>();
    private LPKVOSubject<LPInteractionAwardModel> subjectOfAward = new LPKVOSubject<>();
    /**
     * Mirrors the last question-ban status for this user. sendQuestion reads it to refuse new
     * questions without asking the server.
     */
    private boolean isQuestionForbidStatus = false;
    private LPKVOSubject<LPAdminAuthModel> subjectAdminAuth = new LPKVOSubject<>();
    private LPKVOSubject<Boolean> forbidOfStudentSwitchPPT = new LPKVOSubject<>(false);
    /**
     * Holds the custom-cast subscriptions. unSubscribeObservers calls clear rather than dispose on
     * it, so the container can still accept subscriptions afterwards.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Atomic because the connectivity callback writes it on the main thread while
     * isNetworkConnected may be read from others. It starts true, so the flag reads connected
     * until the first network event says otherwise.
     */
    private AtomicBoolean isNetworkConnected = new AtomicBoolean(true);
    private boolean isClassStarted = false;
    /**
     * Upper bound on the length of the JSON text of a custom broadcast value, checked in
     * sendBroadCast. Default 1024, replaced by the partner configuration in onRoomLaunchSuccess
     * when that is present.
     */
    private int maxCustomBroadcastLength = 1024;
    private boolean isForbidAll = false;
    private boolean isForbidMe = false;
    /**
     * Volatile because the ban timers clear these flags on the Rx computation thread while the
     * main thread reads and sets them.
     */
    private volatile boolean isGroupForbidChat = false;
    private volatile boolean isSuperGroupForbidChat = false;
    /**
     * Set from cloud_record broadcasts. While true, autoRequestCloudRecord does not start a second
     * recording.
     */
    private boolean isCloudRecording = false;
    /**
     * Paging state for questions, 10 per page. questionPageLoaded is the number of full pages held
     * locally, and maxQuestionPage is the page count the server reports; its initial 1 lets the
     * first pull through. questionPages records page indices already loaded.
     */
    private int questionPageLoaded = 0;
    private int maxQuestionPage = 1;
    private HashSet<Integer> questionPages = new HashSet<>();
    private Gson gson = new Gson();
    /**
     * Keys whose otherwise unhandled broadcasts are forwarded to subscribers. It starts with the
     * library defaults and gains partner keys in makeCustomBroadcastList.
     */
    private List<LPKVModel> whiteList = new ArrayList<>();

    public LPGlobalViewModel(LPSDKContext context) {
        super(context);
        // Only the default keys are in place until onRoomLaunchSuccess adds partner keys, so
        // generic broadcasts that arrive before launch are filtered against the defaults alone.
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        subscribeObservers();
    }

    /**
     * 获得当前QuestionPullResModel对象是否允许切换Page
     *
     * @return 是否允许
     */
    public boolean isHasMoreQuestions() {
        // Example: a total of 30 gives maxQuestionPage 3. With 20 questions held,
        // questionPageLoaded is 2 and this returns true; with all 30 held it is 3 and this returns
        // false.
        return maxQuestionPage > questionPageLoaded;
    }

    /**
     * A new result object is built on every call, so subscribers never share one mutable instance
     * across emissions.
     */
    private LPRoomForbidChatResult getForbidChatResult(boolean isForbid, LPConstants.LPForbidChatType type) {
        LPRoomForbidChatResult lpRoomForbidChatResult = new LPRoomForbidChatResult();
        lpRoomForbidChatResult.isForbid = isForbid;
        lpRoomForbidChatResult.type = type;

        return lpRoomForbidChatResult;
    }

    private Resources getResources() {
        return getLPSDKContext().getContext().getResources();
    }

    private LPKVModel reusedModel;

    /**
     * Returns the same instance on every call with only the key replaced and the value fixed at
     * "*". A caller must finish with it before the next call changes its key.
     */
    private LPKVModel getReusedKVModel(String key) {
        if (reusedModel == null) {
            reusedModel = new LPKVModel();
            reusedModel.value = "*";
        }

        reusedModel.key = key;
        return reusedModel;
    }

    /**
     * Latest value set by a live or cached player_view_update broadcast. Only the live path fills
     * in the sender in from.
     */
    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return playerViewUpdateSubscribe.getParameter();
    }

    public void onDestroy() {
        // Sources are disposed before the subjects are completed, so no late server event can
        // reach a completed subject.
        unSubscribeObservers();
        if (debugViewModel != null) {
            debugViewModel.onDestroy();
        }
        // A roll-call timeout that is still pending reads this field and does nothing once it is
        // null.
        rollCallListener = null;
    }

    public void onRoomLaunchSuccess() {
        // Sets the default page-switch ban from partner config, where a value of 1 means banned. A
        // cached is_student_can_change_ppt broadcast requested below can override it later.
        forbidOfStudentSwitchPPT.setParameter(getLPSDKContext().getPartnerConfig().liveStudentDisablePageChangeDefault == 1);
        // The replies to these two requests arrive through the user-state and forbid-chat-all
        // subscriptions. They set this user's own ban and the room or group ban.
        getLPSDKContext().getRoomServer().requestUserState(getLPSDKContext().getCurrentUser().getNumber());
        getLPSDKContext().getRoomServer().requestForbidChatAll(getLPSDKContext().getCurrentUser().groupId);

        // The whitelist must be rebuilt first, because requestBroadcastCache also asks for the
        // cached value of every whitelisted key.
        makeCustomBroadcastList();
        requestBroadcastCache();

        // Taken from the login model. From here on the class-start and class-end subscriptions
        // keep it current.
        isClassStarted = getLPSDKContext().getRoomLoginModel().started;

        // Only a teacher reports the scheduled class times to the room server.
        if (getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher) {
            getLPSDKContext().getRoomServer().sendClassTime(getLPSDKContext().getRoomInfo().startTime, getLPSDKContext().getRoomInfo().endTime);
        }

        if (getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().customerBroadcast != null) {
            maxCustomBroadcastLength = getLPSDKContext().getPartnerConfig().customerBroadcast.maxLength;
        }
        // A fresh debug view model is made on each launch, including after every re-login.
        debugViewModel = new LPDebugViewModel(getLPSDKContext());
        currentUserCount = getLPSDKContext().getRoomLoginModel().userCount;
        // Emitted directly so subscribers get the initial count. The server stream only reports
        // later changes, and its distinctUntilChanged is separate from this emission.
        publishSubjectUserCount.onNext(getLPSDKContext().getRoomLoginModel().userCount);
    }

    public void onPostRoomLaunchSuccess() {
        // Quiz state is requested only for users who are neither teacher nor assistant.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().sendQuizReq(getLPSDKContext().getCurrentUser().getNumber());
        }
        // Empty request models ask for the current page-change and drawing permissions without
        // changing them.
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(false, new LPResRoomStudentPPTAuthModel());
        getLPSDKContext().getRoomServer().requestStudentDrawingAuth(false, new LPReRoomStudentAuthModel());

        // Asks for the layout-related caches (player view, document view, real start time, video
        // switch, mirror mode) only after the first batch from onRoomLaunchSuccess.
        requestBroadcastCachePost();
    }

    public void setForbidAll(boolean forbidAll) {
        // Also set by handleSuperGroupForbidChatUI whenever the room-wide ban changes.
        // sendSpeakInviteRes reads it.
        isForbidAll = forbidAll;
    }

    public boolean isForbidAll() {
        return isForbidAll;
    }

    public void setForbidMe(boolean forbidMe) {
        // Written by sendSpeakInviteRes. Nothing else in this class reads it.
        isForbidMe = forbidMe;
    }

    public boolean isForbidMe() {
        return isForbidMe;
    }

    public void setOnRollCallListener(OnPhoneRollCallListener listener) {
        rollCallListener = listener;
    }

    private LPAdminAuthModel lpAdminAuthModelCache;

    public void subscribeObservers() {
        // All subjects are created before any subscription below, because those subscriptions emit
        // into them and some may fire at once.
        disposables = new CompositeDisposable();
        publishSubjectUserOut = PublishSubject.create();
        publishSubjectUserIn = PublishSubject.create();
        publishSubjectUserCount = PublishSubject.create();
        publishSubjectAnnouncement = PublishSubject.create();
        publishSubjectForbidChatSelf = ReplaySubject.create();
        publishSubjectForbidChatUser = PublishSubject.create();
        publishSubjectForBroadcastRev = PublishSubject.create();
        publishSubjectForBroadcastCacheRev = PublishSubject.create();
        publishSubjectClassStart = PublishSubject.create();
        prePublishSubjectOfClassStart = PublishSubject.create();
        publishSubjectClassEnd = PublishSubject.create();
        publishSubjectDebug = PublishSubject.create();
        publishSubjectOfKickOut = PublishSubject.create();
        publishSubjectOfLoginConflict = PublishSubject.create();
        publishSubjectOfPlayMedia = PublishSubject.create();
        publishSubjectOfShareDesktop = PublishSubject.create();
        publishSubjectOfSpeakInvite = PublishSubject.create();
        publishSubjectClassSwitch = PublishSubject.create();
        publishSubjectPersonalSeek = PublishSubject.create();
        publishSubjectOfAnswerStart = PublishSubject.create();
        publishSubjectOfAnswerEnd = PublishSubject.create();
        publishSubjectTimerStart = PublishSubject.create();
        publishSubjectTimerRevoke = PublishSubject.create();
        publishSubjectBJTimer = PublishSubject.create();
        publishSubjectPPTSwitch = PublishSubject.create();
        publishSubjectComponentDestroy = PublishSubject.create();
        publishSubjectAnswerStart = PublishSubject.create();
        publishSubjectAnswerEnd = PublishSubject.create();
        publishSubjectAnswerUpdate = PublishSubject.create();
        publishSubjectAnswerPullRes = PublishSubject.create();
        publishSubjectGetForbidList = PublishSubject.create();
        publishSubjectBlockedUser = PublishSubject.create();
        publishSubjectOfDocViewUpdate = ReplaySubject.create();
        publishSubjectOfH5DocViewUpdate = ReplaySubject.create();
        publishSubjectOfSnippetViewUpdate = ReplaySubject.create();
        publishSubjectOfSnippetViewUpdateCache = ReplaySubject.create();
        publishSubjectOfAward = ReplaySubject.create();
        publishSubjectOfCloudRecordProcess = PublishSubject.create();
        dualTeacherInteractionEffect = PublishSubject.create();
        publishSubjectMuteAllMic = PublishSubject.create();
        publishSubjectQuickMute = PublishSubject.create();
        publishSubjectOfDualTeacherInteraction = BehaviorSubject.create();
        publishSubjectOfQuestionQueue = PublishSubject.create();
        publishSubjectOfQuestionForbidStatus = ReplaySubject.create();
        publishSubjectOfQuestionPub = PublishSubject.create();
        publishSubjectOfRealStartTime = BehaviorSubject.create();
        publishSubjectOfPresenterLossRateModel = PublishSubject.create();
        publishSubjectOfRedPacket = PublishSubject.create();
        publishSubjectforbidAllChat = PublishSubject.create();

        subjectObjectOfPresenter = new LPKVOSubject<>("");
        publishSubjectOfMirrorMode = BehaviorSubject.create();
        publishSubjectQuizRes = BehaviorSubject.create();

        try {
            // Connectivity changes are observed on an io thread and handled on the main thread.
            networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getLPSDKContext().getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> {
                        if (state.state() == NetworkInfo.State.CONNECTED) {
                            isNetworkConnected.set(true);
                            int type = state.type();
                            // A connected network of type 0 or 4 reports LPError -2 to the room
                            // error listener; other types only set the flag.
                            if (type == 0 || type == 4) {
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(-2L));
                            }
                        } else {
                            // Any state other than CONNECTED clears the flag. Only DISCONNECTED
                            // also reports error -1, so states such as CONNECTING pass silently.
                            isNetworkConnected.set(false);
                            if (state.state() == NetworkInfo.State.DISCONNECTED) {
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(-1L, "请检查手机网络是否连接"));
                            }
                        }
                    });
        } catch (IllegalArgumentException e) {
            // If setup throws IllegalArgumentException, monitoring is skipped and
            // isNetworkConnected stays at its initial true.
            e.printStackTrace();
        }
        // Live and cached broadcasts go to separate handlers. Both print errors, and after onError
        // the Rx subscription ends.
        broadcastSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfBroadcastReceive()
                .subscribe((Consumer<LPJsonModel>) this::handleBroadcast, (Consumer<Throwable>) Throwable::printStackTrace);
        cacheBroadcastSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfBroadcastCache()
                .subscribe((Consumer<LPJsonModel>) this::handleBroadcastCache, (Consumer<Throwable>) Throwable::printStackTrace);

        // Custom-cast messages become LPKVModel pairs on the same streams as whitelisted
        // broadcasts but skip the whitelist, because only custom keys travel this path. The key is
        // read outside the try, so a message without one reaches the error consumer instead.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfCustomCastReceive()
                .subscribe((Consumer<LPJsonModel>) lpJsonModel -> {
                    String key = lpJsonModel.data.get("key").getAsString();
                    try {
                        LPKVModel lpKVModel = new LPKVModel(key, lpJsonModel.data.get("value"));
                        publishSubjectForBroadcastRev.onNext(lpKVModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, (Consumer<Throwable>) Throwable::printStackTrace));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfCustomCastCache()
                .subscribe((Consumer<LPJsonModel>) lpJsonModel -> {
                    String key = lpJsonModel.data.get("key").getAsString();
                    try {
                        LPKVModel lpKVModel = new LPKVModel(key, lpJsonModel.data.get("value"));
                        publishSubjectForBroadcastCacheRev.onNext(lpKVModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, (Consumer<Throwable>) Throwable::printStackTrace));

        subscriptionOfUserIn = getLPSDKContext().getRoomServer().getObservableOfUserIn()
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<LPResRoomUserInModel>) lpResRoomUserInModel -> {
                    // When a teacher joins while a teacher is already known, a synthetic user_out
                    // for the known teacher goes out first. Subscribers then drop the old teacher
                    // before the new one is added.
                    if (lpResRoomUserInModel.getUser().getType() == LPConstants.LPUserType.Teacher
                            && getLPSDKContext().getTeacherUser() != null) {
                        LPResRoomUserOutModel model = new LPResRoomUserOutModel();
                        if (getLPSDKContext().getRoomLoginModel() != null) {
                            model.classId = getLPSDKContext().getRoomLoginModel().classId;
                        }
                        model.userId = getLPSDKContext().getTeacherUser().userId;
                        model.messageType = "user_out";
                        publishSubjectUserOut.onNext(model);
                    }
                    // The real user_in always follows, after any synthetic user_out.
                    publishSubjectUserIn.onNext(lpResRoomUserInModel);
                });
        subscriptionOfUserOut = getLPSDKContext().getRoomServer().getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<LPResRoomUserOutModel>) lpResRoomUserOutModel -> {
                    // When the known teacher leaves, the timer is revoked and the answer,
                    // answer-racer and timer components are destroyed before the user_out is
                    // forwarded.
                    if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId()
                            .equals(lpResRoomUserOutModel.userId)) {
                        publishSubjectTimerRevoke.onNext(new LPDataUserModel());
                        LPComponentDestroyModel model = new LPComponentDestroyModel();
                        LPComponentDestroyModel.ValueBean value = new LPComponentDestroyModel.ValueBean();
                        model.value = value;
                        // The same model object is changed and re-emitted three times, so
                        // subscribers must read component during onNext and not keep the object.
                        value.component = "tool_answer";
                        publishSubjectComponentDestroy.onNext(model);

                        value.component = "tool_answer_racer";
                        publishSubjectComponentDestroy.onNext(model);

                        value.component = "tool_timer";
                        publishSubjectComponentDestroy.onNext(model);
                    }
                    if (lpResRoomUserOutModel != null) {
                        publishSubjectUserOut.onNext(lpResRoomUserOutModel);
                    }
                });
        subscriptionOfUserCount = getLPSDKContext().getRoomServer().getObservableOfUserCountChange()
                .distinctUntilChanged(lpResRoomUserCountModel -> lpResRoomUserCountModel.userCount)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(lpResRoomUserCountModel -> {
                    currentUserCount = lpResRoomUserCountModel.userCount;
                    publishSubjectUserCount.onNext(lpResRoomUserCountModel.userCount);
                });
        announcementSubscription = getLPSDKContext().getRoomServer().getObservableOfNoticeChange()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfNotice())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(lpResRoomNoticeModel -> !lpResRoomNoticeModel.isSticky)
                .subscribe(announcementModel -> publishSubjectAnnouncement.onNext(announcementModel));

        disposables.add(getObservableOfAdminAuth().observeOn(AndroidSchedulers.mainThread()).subscribe(lpAdminAuthModel -> {
            // Only an assistant sees a toast, and only when the new permissions differ from the
            // previous ones and did not come from the broadcast cache.
            if (!lpAdminAuthModel.equals(lpAdminAuthModelCache) && getLPSDKContext().getCurrentUser().getType() ==
                    LPConstants.LPUserType.Assistant && !lpAdminAuthModel.isCache) {
                ToastCompat.showToast(getLPSDKContext().getContext(),
                        getLPSDKContext().getContext().getString(R.string.lp_class_assistant_permission_update),
                        0);
            }
            // The cache is updated on every emission, so a later live value equal to the cached
            // one shows no toast.
            lpAdminAuthModelCache = lpAdminAuthModel;
        }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfQuizRes().observeOn(AndroidSchedulers.mainThread()).subscribe(lpJsonModel -> {
            publishSubjectQuizRes.onNext(lpJsonModel);
        }));

        subscriptionOfForbidChat = getLPSDKContext().getRoomServer().getObservableOfForbidChat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpRoomForbidChatModel -> {
                    // A ban aimed at this user (matched by number) also starts the local own-ban
                    // timer. Every ban is still forwarded to publishSubjectForbidChatUser.
                    if (lpRoomForbidChatModel.to.number.equals(getLPSDKContext().getCurrentUser().getNumber())) {
                        handleSelfForbidChatWithTime(lpRoomForbidChatModel.duration);
                    }
                    publishSubjectForbidChatUser.onNext(lpRoomForbidChatModel);
                });
        subscriptionOfUserStatus = getLPSDKContext().getRoomServer().getObservableOfUserState()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomUserStateModel -> {
                    // A forbidSendMessage entry in the user state restarts the own-ban timer with
                    // its duration. Without one, this user is reported as not banned.
                    if (lpResRoomUserStateModel.userState != null && lpResRoomUserStateModel.userState.forbidSendMessage != null) {
                        handleSelfForbidChatWithTime(lpResRoomUserStateModel.userState.forbidSendMessage.duration);
                    } else {
                        publishSubjectForbidChatSelf.onNext(false);
                    }
                });
        subscriptionOfReconnectSuccess = getLPSDKContext()
                .getReLoginPublishSubject()
                .subscribe(integer -> {
                    // After a re-login both launch steps run again in the same order, so state,
                    // ban status and caches are fetched again.
                    onRoomLaunchSuccess();
                    onPostRoomLaunchSuccess();
                });

        subscriptionOfRollCall = getLPSDKContext().getRoomServer().getObservableOfRollCall()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpRoomRollCallModel ->
                        !getLPSDKContext().isAudition() && getLPSDKContext().getCurrentUser().getType() != LPConstants
                                .LPUserType.Assistant)
                .subscribe(lpRollCallModel -> {
                    // Without a listener nothing happens, not even the timer. With one, the
                    // timeout timer starts before the listener is told, so a listener that answers
                    // at once can still cancel it.
                    if (rollCallListener != null) {
                        Disposable timerSubscription = Observable.timer(lpRollCallModel.duration, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(num -> {
                                    OnPhoneRollCallListener listener = rollCallListener;
                                    if (listener != null) {
                                        listener.onRollCallTimeOut();
                                    }
                                });
                        // The callback passed to the listener answers the roll call and cancels
                        // the timer. Example: duration 30 fires onRollCallTimeOut after 30 seconds
                        // unless the callback runs first.
                        rollCallListener.onRollCall(lpRollCallModel.duration, () -> {
                            getLPSDKContext().getRoomServer().responseRollCall();
                            LPRxUtils.dispose(timerSubscription);
                        });
                    }
                });

        subscriptionOfClassStart = getLPSDKContext().getRoomServer().getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomClassStartModel -> {
                    isClassStarted = true;
                    // For webRTCType 0 or 1 class start goes to publishSubjectClassStart, and for
                    // other types to the pre-start subject. isClassStarted is set either way.
                    if (getLPSDKContext().getRoomInfo().webRTCType == 0
                            || getLPSDKContext().getRoomInfo().webRTCType == 1) {
                        publishSubjectClassStart.onNext(0);
                    } else {
                        prePublishSubjectOfClassStart.onNext(0);
                    }
                    // Every class start also tries to begin cloud recording;
                    // autoRequestCloudRecord applies its own conditions.
                    autoRequestCloudRecord();
                });

        subscriptionOfClassEnd = getLPSDKContext().getRoomServer().getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomClassEndModel -> {
                    isClassStarted = false;
                    // Local video is detached and publishing stopped before class end is reported.
                    if (getLPSDKContext().getAVManager().getRecorder().isVideoAttached()) {
                        getLPSDKContext().getAVManager().getRecorder().detachVideo();
                    }
                    if (getLPSDKContext().getAVManager().getRecorder().isPublishing()) {
                        getLPSDKContext().getAVManager().getRecorder().stopPublishing();
                    }
                    // For other webRTC types class end is not emitted here, although
                    // isClassStarted is still cleared.
                    if (getLPSDKContext().getRoomInfo().webRTCType == 0
                            || getLPSDKContext().getRoomInfo().webRTCType == 1) {
                        publishSubjectClassEnd.onNext(0);
                    }
                });
        subscriptionOfDebug = getLPSDKContext().getRoomServer().getObservableOfCommandReceive()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(lpJsonModel -> {
                    // Commands without data or without command_type still reach
                    // publishSubjectDebug, because returning from doOnNext does not stop the
                    // emission.
                    if (lpJsonModel == null || lpJsonModel.data == null) {
                        return;
                    }
                    if (lpJsonModel.data.get("command_type") == null) {
                        return;
                    }
                    String commandType = lpJsonModel.data.get("command_type").getAsString();
                    if ("logout".equals(commandType)) {
                        // A logout with code 2 reports kick-out -40 using the two audition-end
                        // strings from the context. Any other code, or no code at all, reports
                        // -21.
                        if (lpJsonModel.data.has("code")) {
                            if (lpJsonModel.data.get("code").getAsInt() != 2) {
                                publishSubjectOfKickOut.onNext(LPError.getNewError(-21L, "用户被请出教室"));
                            } else {
                                String[] auditionEndInfo = getLPSDKContext().getAuditionEndInfo();
                                publishSubjectOfKickOut.onNext(LPError.getNewError(-40, auditionEndInfo[0], auditionEndInfo[1]));
                            }
                        } else {
                            publishSubjectOfKickOut.onNext(LPError.getNewError(-21L, "用户被请出教室"));
                        }
                    }
                    // goback counts as a kick-out only when its target is this user's id.
                    if ("goback".equals(commandType) && lpJsonModel.to.equals(getLPSDKContext().getCurrentUser().userId)) {
                        publishSubjectOfKickOut.onNext(LPError.getNewError(-21L, "用户被请出教室"));
                    }
                })
                .subscribe(lpJsonModel -> publishSubjectDebug.onNext(lpJsonModel));

        subscriptionOfLoginConflict = getLPSDKContext().getRoomServer().getObservableOfLoginConfict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomLoginConflictModel -> {
                    ((com.baijiayun.livecore.network.c_2) getLPSDKContext().getRoomServer()).disconnect();
                    ((com.baijiayun.livecore.network.a_2) getLPSDKContext().getChatServer()).disconnect();
                    // Before the conflict is reported, both servers are disconnected, publishing
                    // is stopped and each stream in the player's map is closed.
                    if (getLPSDKContext().getAVManager().getRecorder().isPublishing()) {
                        getLPSDKContext().getAVManager().getRecorder().stopPublishing();
                    }
                    for (String chmUserId : getLPSDKContext().getAVManager().getPlayer().getChmUserStream().keySet()) {
                        getLPSDKContext().getAVManager().getPlayer().playAVClose(chmUserId);
                    }

                    // The room error listener gets error -12 first, then subscribers receive the
                    // conflict model.
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-12L, "login conflict"));
                    publishSubjectOfLoginConflict.onNext(lpResRoomLoginConflictModel);
                });

        subscriptionOfSpeakInvite = getLPSDKContext().getRoomServer().getObservableOfSpeakInvite()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpSpeakInviteModel -> publishSubjectOfSpeakInvite.onNext(lpSpeakInviteModel));

        subscriptionOfClassSwitch = getLPSDKContext().getRoomServer().getObservableOfClassSwitch()
                .filter(lpResRoomClassSwitchModel -> getLPSDKContext().getEnterRoomConfig().parentRoomInfo != null)
                .delay(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomClassSwitchModel -> {
                    long currentRoomId = ((com.baijiayun.livecore.context.b_2) getLPSDKContext()).getEnterRoomConfig().roomInfo.roomId;
                    // In the parent room, a switch naming a different non-empty class id is
                    // ignored. Otherwise both servers are disconnected and subscribers are told.
                    if (!TextUtils.isEmpty(lpResRoomClassSwitchModel.classId) && ((com.baijiayun.livecore.context.b_2) getLPSDKContext())
                            .isParentRoom() && !String.valueOf(currentRoomId).equals(lpResRoomClassSwitchModel.classId)) {
                        return;
                    }

                    ((com.baijiayun.livecore.context.b_2) getLPSDKContext()).h();

                    ((com.baijiayun.livecore.network.c_2) getLPSDKContext().getRoomServer()).disconnect();
                    ((com.baijiayun.livecore.network.a_2) getLPSDKContext().getChatServer()).disconnect();

                    publishSubjectClassSwitch.onNext(0);
                });

        subscriptionOfForbidList = getLPSDKContext().getRoomServer().getObservableOfForbidList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomForbidListModel -> publishSubjectGetForbidList
                        .onNext(lpResRoomForbidListModel));
        subscriptionOfBlockedUser = getLPSDKContext().getRoomServer().getObservableOfBlockedUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomBlockedUserModel -> publishSubjectBlockedUser
                        .onNext(lpResRoomBlockedUserModel));
        subscriptionOfQuestionPullRes = getLPSDKContext().getRoomServer().getObservableOfQuestionPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpQuestionPullResModel -> {
                    // The question-ban status updates even when the list is empty, so it stays
                    // current on every pull reply.
                    publishSubjectOfQuestionForbidStatus.onNext(lpQuestionPullResModel.forbidStatus);
                    isQuestionForbidStatus = lpQuestionPullResModel.forbidStatus;
                    if (lpQuestionPullResModel.list == null || lpQuestionPullResModel.list.isEmpty()) {
                        return;
                    }
                    // A reply for a page already loaded re-emits the current list and appends
                    // nothing, so a repeated reply cannot duplicate questions.
                    if (questionPages.contains(questionPageLoaded)) {
                        publishSubjectOfQuestionQueue.onNext(questionList);
                        return;
                    } else {
                        questionPages.add(questionPageLoaded);
                    }
                    questionList.addAll(lpQuestionPullResModel.list);
                    // The loaded page count is the number of full pages. For example 10 questions
                    // give 1, so the next pull asks for page 1, and 15 questions still give 1.
                    questionPageLoaded = questionList.size() / 10;
                    // Ids are compared by parsing them as integers, so the list stays in numeric
                    // rather than text order.
                    Collections.sort(questionList, (lhs, rhs) -> Integer.parseInt(lhs.id) -
                            Integer.parseInt(rhs.id));
                    int total = lpQuestionPullResModel.lpQuestionCategoryModel.total;
                    // maxQuestionPage is total divided by 10, rounded up. Totals of 23, 20 and 0
                    // give 3, 2 and 0 pages.
                    if (total % 10 != 0) {
                        maxQuestionPage = total / 10 + 1;
                    } else {
                        maxQuestionPage = total / 10;
                    }
                    publishSubjectOfQuestionQueue.onNext(questionList);
                });
        subscriptionOfQuestionSendRes = getLPSDKContext().getRoomServer().getObservableOfQuestionSendRes()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpQuestionSendModel -> !getLPSDKContext().isAudition())
                .subscribe(lpQuestionSendModel -> {
                    // The reply to a sent question carries the new total, so the page limit is
                    // recalculated from it.
                    int total = lpQuestionSendModel.lpQuestionCategoryModel.total;
                    if (total % 10 != 0) {
                        maxQuestionPage = total / 10 + 1;
                    } else {
                        maxQuestionPage = total / 10;
                    }
                    // The server echo becomes a one-entry question, added locally instead of
                    // fetched again.
                    LPQuestionPullResItem item = new LPQuestionPullResItem();
                    item.id = lpQuestionSendModel.id;
                    item.status = lpQuestionSendModel.status;
                    LPQuestionPullListItem listItem = new LPQuestionPullListItem();
                    listItem.content = lpQuestionSendModel.content;
                    listItem.from = lpQuestionSendModel.from;
                    listItem.time = lpQuestionSendModel.time;
                    List<LPQuestionPullListItem> list = new ArrayList<>();
                    list.add(listItem);
                    item.itemList = list;
                    questionList.add(item);
                    Collections.sort(questionList, (lhs, rhs) -> Integer.parseInt(lhs.id) - Integer.parseInt(rhs.id));
                    publishSubjectOfQuestionQueue.onNext(questionList);
                    questionPageLoaded = questionList.size() / 10;
                    // Pages are marked only after at least one pull has happened, so before the
                    // first pull the server is still asked for page 0.
                    if (!questionPages.isEmpty()) {
                        questionPages.add(questionPageLoaded);
                    }
                });
        subscriptionOfQuestionPubRes = getLPSDKContext().getRoomServer().getObservableOfQuestionPub()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpQuestionPubModel -> !getLPSDKContext().isAudition() && lpQuestionPubModel != null)
                .subscribe(lpQuestionPubModel -> {
                    // An existing question with the same id is removed and rebuilt from the
                    // published model.
                    LPQuestionPullResItem lastResItem = null;
                    for (LPQuestionPullResItem item : questionList) {
                        if (lpQuestionPubModel.id.equals(item.id)) {
                            lastResItem = item;
                            questionList.remove(item);
                            break;
                        }
                    }
                    LPQuestionPullResItem item = new LPQuestionPullResItem();
                    item.id = lpQuestionPubModel.id;
                    item.status = lpQuestionPubModel.status;
                    List<LPQuestionPullListItem> list = lpQuestionPubModel.content;
                    if (list == null || list.isEmpty()) {
                        // A publish without content keeps the previous entries of that question,
                        // or an empty list when it was not held locally.
                        item.itemList = lastResItem != null ? lastResItem.itemList : new ArrayList<>();
                    } else {
                        item.itemList = lpQuestionPubModel.content;
                    }
                    questionList.add(item);
                    Collections.sort(questionList, (lhs, rhs) -> Integer.parseInt(lhs.id) - Integer.parseInt
                            (rhs.id));
                    int total = lpQuestionPubModel.categoryModel.total;
                    if (total % 10 != 0) {
                        maxQuestionPage = total / 10 + 1;
                    } else {
                        maxQuestionPage = total / 10;
                    }
                    // Once a page has been pulled, marks the current page as loaded, so a later
                    // pull for that page replays the local list instead of asking the server again.
                    if (!questionPages.isEmpty()) {
                        questionPages.add(questionPageLoaded);
                    }
                    // Publish subscribers are told before the queue is re-emitted.
                    publishSubjectOfQuestionPub.onNext(lpQuestionPubModel);
                    publishSubjectOfQuestionQueue.onNext(questionList);
                });
        subscriptionOfQuestionForbidRes = getLPSDKContext().getRoomServer().getObservableOfQuestionForbidRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpQuestionForbidResModel -> {
                    // The ban applies to this user when either the user id or the number matches
                    // the target.
                    if (getLPSDKContext().getCurrentUser().getUserId().equals(lpQuestionForbidResModel.to.getUserId())
                            || getLPSDKContext().getCurrentUser().getNumber().equals(lpQuestionForbidResModel.to.getNumber())) {
                        publishSubjectOfQuestionForbidStatus.onNext(lpQuestionForbidResModel.isForbid);
                        isQuestionForbidStatus = lpQuestionForbidResModel.isForbid;
                    }
                });
        disposableOfCloudRecordProcess = getLPSDKContext().getRoomServer().getObservableOfCloudRecordStartProcessing()
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(processingModel -> publishSubjectOfCloudRecordProcess.onNext(processingModel));

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpAnswerModel -> !getLPSDKContext().isAudition())
                .subscribe(lpAnswerModel -> {
                    publishSubjectAnswerStart.onNext(lpAnswerModel);
                }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpAnswerModel -> !getLPSDKContext().isAudition())
                .subscribe(lpAnswerModel -> {
                    publishSubjectAnswerEnd.onNext(lpAnswerModel);
                }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnswerModel -> {
                    publishSubjectAnswerUpdate.onNext(lpAnswerModel);
                }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnswerModel -> {
                    // The record object is parsed with Gson into a map of answer records. A reply
                    // without a record ends this subscription through the error consumer.
                    JsonObject record = lpAnswerModel.data.get("record").getAsJsonObject();
                    Type type = new TypeToken<Map<Object, LPAnswerRecordModel>>() {
                    }.getType();
                    Map<Object, LPAnswerRecordModel> answerMap = gson.fromJson(record, type);
                    publishSubjectAnswerPullRes.onNext(answerMap);
                }, Throwable::printStackTrace));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfForbidChatAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbidChatResultItem -> {
                    // Both ban flags and timers are updated silently here, and one combined result
                    // is published below.
                    handleSuperGroupForbidChatWithTime(false, forbidChatResultItem.superDuration);
                    handleGroupForbidChatWithTime(false, forbidChatResultItem.duration);
                    LPRoomForbidChatResult lpRoomForbidChatResult;
                    // 优先级：完全禁言 > 小组禁言
                    if (isSuperGroupForbidChat) {
                        lpRoomForbidChatResult = getForbidChatResult(true, LPConstants.LPForbidChatType.TYPE_ALL);
                    } else if (isGroupForbidChat) {
                        lpRoomForbidChatResult = getForbidChatResult(true, LPConstants.LPForbidChatType.TYPE_GROUP);
                    } else {
                        lpRoomForbidChatResult = getForbidChatResult(false, LPConstants.LPForbidChatType.TYPE_ALL);
                    }
                    publishSubjectforbidAllChat.onNext(lpRoomForbidChatResult);
                }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfForbidAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbidAllModel -> {
                    int group = forbidAllModel.group;
                    // Group 0 means a room-wide ban. A ban on this user's own group is a group
                    // ban, and bans on other groups are ignored.
                    if (group == 0) {
                        handleSuperGroupForbidChatWithTime(true, forbidAllModel.duration);
                    } else if (group == getLPSDKContext().getCurrentUser().groupId) {
                        handleGroupForbidChatWithTime(true, forbidAllModel.duration);
                    }
                }));
    }

    /**
     * 开始上课后，需要自动请求云录制
     */
    public void autoRequestCloudRecord() {
        // Runs only for a teacher, only when the room has auto-start set to 1, and only while no
        // recording is known to be running.
        if (getLPSDKContext().getRoomInfo().autoStartCloudRecord == 1
                && getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher && !isCloudRecording) {
            // Any earlier check still pending is disposed, so at most one check reply can start a
            // recording.
            LPRxUtils.dispose(disposableOfCloudRecordAllowed);
            disposableOfCloudRecordAllowed = getLPSDKContext()
                    .getWebServer()
                    .requestIsCloudRecordAllowed(String.valueOf(getLPSDKContext()
                            .getRoomInfo().roomId))
                    .subscribe(lpCheckRecordStatusModel -> {
                        // A record status of 1 starts recording through the status-based
                        // requestCloudRecord. Otherwise the reason is only logged.
                        if (lpCheckRecordStatusModel.recordStatus == 1) {
                            requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                        } else {
                            Log.e("LPGlobalViewModel", "auto start cloud record fail " +
                                    lpCheckRecordStatusModel.reason);
                        }
                    });
        }
    }

    private void unSubscribeObservers() {
        // Network, server and timer subscriptions are disposed before the subjects complete, so no
        // source emits into a completed subject.
        LPRxUtils.dispose(networkSubscription);

        LPRxUtils.dispose(subscriptionOfUserOut);
        LPRxUtils.dispose(subscriptionOfUserIn);
        LPRxUtils.dispose(broadcastSubscription);
        LPRxUtils.dispose(cacheBroadcastSubscription);
        LPRxUtils.dispose(subscriptionOfUserCount);
        LPRxUtils.dispose(announcementSubscription);
        LPRxUtils.dispose(subscriptionOfForbidChat);
        LPRxUtils.dispose(subscriptionOfUserStatus);
        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfReconnectSuccess);
        LPRxUtils.dispose(subscriptionOfRollCall);
        LPRxUtils.dispose(subscriptionOfClassStart);
        LPRxUtils.dispose(subscriptionOfClassEnd);
        LPRxUtils.dispose(subscriptionOfDebug);
        LPRxUtils.dispose(subscriptionOfLoginConflict);
        LPRxUtils.dispose(subscriptionOfSpeakInvite);
        LPRxUtils.dispose(subscriptionOfClassSwitch);
        LPRxUtils.dispose(subscriptionOfForbidList);
        LPRxUtils.dispose(subscriptionOfBlockedUser);
        LPRxUtils.dispose(disposableOfCloudRecordProcess);
        LPRxUtils.dispose(subscriptionOfQuestionPullRes);
        LPRxUtils.dispose(subscriptionOfQuestionSendRes);
        LPRxUtils.dispose(subscriptionOfQuestionPubRes);
        LPRxUtils.dispose(subscriptionOfQuestionForbidRes);
        LPRxUtils.dispose(subscriptionOfSuperGroupForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfAwardCacheTimer);
        LPRxUtils.dispose(disposableOfCloudRecordAllowed);

        // Clearing disposes the custom-cast subscriptions but leaves the container itself usable.
        compositeDisposable.clear();

        // Completing the subjects sends onComplete to every UI subscriber, so they can release
        // their own subscriptions.
        publishSubjectUserOut.onComplete();
        publishSubjectUserIn.onComplete();
        publishSubjectUserCount.onComplete();
        publishSubjectAnnouncement.onComplete();
        publishSubjectPersonalSeek.onComplete();
        publishSubjectForbidChatUser.onComplete();
        publishSubjectForbidChatSelf.onComplete();
        publishSubjectForBroadcastRev.onComplete();
        publishSubjectForBroadcastCacheRev.onComplete();
        publishSubjectClassStart.onComplete();
        prePublishSubjectOfClassStart.onComplete();
        publishSubjectClassEnd.onComplete();
        publishSubjectDebug.onComplete();
        publishSubjectOfKickOut.onComplete();
        publishSubjectOfLoginConflict.onComplete();
        publishSubjectOfPlayMedia.onComplete();
        publishSubjectOfShareDesktop.onComplete();
        publishSubjectOfSpeakInvite.onComplete();
        publishSubjectClassSwitch.onComplete();
        publishSubjectOfAnswerStart.onComplete();
        publishSubjectOfAnswerEnd.onComplete();
        publishSubjectTimerStart.onComplete();
        publishSubjectTimerRevoke.onComplete();
        publishSubjectBJTimer.onComplete();
        publishSubjectPPTSwitch.onComplete();
        publishSubjectComponentDestroy.onComplete();
        publishSubjectAnswerStart.onComplete();
        publishSubjectAnswerEnd.onComplete();
        publishSubjectAnswerUpdate.onComplete();
        publishSubjectAnswerPullRes.onComplete();
        publishSubjectGetForbidList.onComplete();
        publishSubjectBlockedUser.onComplete();
        publishSubjectOfDocViewUpdate.onComplete();
        publishSubjectOfH5DocViewUpdate.onComplete();
        publishSubjectOfAward.onComplete();
        dualTeacherInteractionEffect.onComplete();
        publishSubjectMuteAllMic.onComplete();
        publishSubjectQuickMute.onComplete();
        publishSubjectOfDualTeacherInteraction.onComplete();
        publishSubjectOfQuestionQueue.onComplete();
        publishSubjectOfQuestionPub.onComplete();
        publishSubjectOfRealStartTime.onComplete();

        // Guarded against null although subscribeObservers always creates these two.
        if (publishSubjectOfQuestionForbidStatus != null) {
            publishSubjectOfQuestionForbidStatus.onComplete();
        }
        if (publishSubjectOfCloudRecordProcess != null) {
            publishSubjectOfCloudRecordProcess.onComplete();
        }
        publishSubjectOfPresenterLossRateModel.onComplete();
        publishSubjectOfRedPacket.onComplete();

        // Disposing this container ends the admin-auth, quiz, answer and ban-all subscriptions;
        // subscribeObservers makes a new one.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        publishSubjectOfSnippetViewUpdate.onComplete();
        publishSubjectOfSnippetViewUpdateCache.onComplete();

        publishSubjectforbidAllChat.onComplete();
        publishSubjectOfMirrorMode.onComplete();
    }

    private void handleBroadcast(final LPJsonModel lpJsonModel) {
        try {
            // Keys shared with the cache path are handled first. Such keys then fall to the
            // default branch below and reach publishSubjectForBroadcastRev only if whitelisted.
            handleBroadCastCommon(lpJsonModel);

            String key = lpJsonModel.data.get("key").getAsString();
            switch (key) {
                case "share_desktop":
                    boolean sharing = lpJsonModel.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                    publishSubjectOfShareDesktop.onNext(sharing);
                    break;
                case "answer_start":
                    // Each option's isRight flag is copied into both isCorrect and isRight. A
                    // missing field anywhere throws and drops the whole answer_start message.
                    JsonArray jsonArray = lpJsonModel.data.get("value").getAsJsonObject().get("options").getAsJsonArray();
                    LPAnswerModel answerModel = new LPAnswerModel();

                    List<LPAnswerSheetOptionModel> options = new ArrayList<>();
                    for (JsonElement opt : jsonArray) {
                        LPAnswerSheetOptionModel optionModel = new LPAnswerSheetOptionModel();
                        optionModel.isCorrect = opt.getAsJsonObject().get("isRight").getAsBoolean();
                        optionModel.isRight = optionModel.isCorrect;
                        optionModel.text = opt.getAsJsonObject().get("text").getAsString();
                        options.add(optionModel);
                    }
                    answerModel.options = options;
                    answerModel.setType(lpJsonModel.data.get("value").getAsJsonObject().get("isJudgement").getAsBoolean());
                    answerModel.duration = lpJsonModel.data.get("value").getAsJsonObject().get("countDownTime").getAsLong();
                    answerModel.timeStart = lpJsonModel.data.get("value").getAsJsonObject().get("startCountDownTime").getAsLong();
                    // The sender's user id comes from the top level of the message, not from
                    // value.
                    answerModel.userId = lpJsonModel.data.get("user_id").getAsString();
                    answerModel.setDescription(lpJsonModel.data.get("value").getAsJsonObject().get("description").getAsString());
                    publishSubjectOfAnswerStart.onNext(answerModel);
                    break;
                case "answer_end":
                    LPAnswerEndModel answerEndModel = new LPAnswerEndModel();
                    // A live answer_end is always a normal end, never a revoke.
                    answerEndModel.isRevoke = false;
                    publishSubjectOfAnswerEnd.onNext(answerEndModel);
                    break;
                case "tool_timer_start":
                    // Timer start and revoke are parsed from the whole data object, including key
                    // and value.
                    LPTimerModel timerModel = gson.fromJson(lpJsonModel.data, LPTimerModel.class);
                    publishSubjectTimerStart.onNext(timerModel);
                    break;
                case "tool_timer_revoke":
                    LPDataUserModel revokeModel = gson.fromJson(lpJsonModel.data, LPDataUserModel.class);
                    publishSubjectTimerRevoke.onNext(revokeModel);
                    break;
                case "bjy_timer_countdown":
                    JsonObject jsonObject = lpJsonModel.data.get("value").getAsJsonObject();
                    LPBJTimerModel bjTimerModel = gson.fromJson(jsonObject, LPBJTimerModel.class);
                    // Marked live, which lets subscribers tell it from the cached copy handled in
                    // handleBroadcastCache.
                    bjTimerModel.isCache = false;
                    publishSubjectBJTimer.onNext(bjTimerModel);
                    break;
                case "component_destroy":
                    LPComponentDestroyModel destroyModel = gson.fromJson(lpJsonModel.data, LPComponentDestroyModel.class);
                    publishSubjectComponentDestroy.onNext(destroyModel);
                    break;
                case "interaction":
                    LPInteractionAwardModel awardModel = new Gson().fromJson(lpJsonModel.data, LPInteractionAwardModel.class);
                    // Only interactions of type award are forwarded; others are dropped.
                    if ("award".equals(awardModel.value.type)) {
                        publishSubjectOfAward.onNext(awardModel);
                    }
                    break;
                case "mute_all_mic":
                    boolean mute = false;
                    // mute may arrive as a boolean or a number. Any nonzero number means muted,
                    // and if both reads fail it stays false.
                    try {
                        mute = lpJsonModel.data.get("value").getAsJsonObject().get("mute").getAsBoolean();
                    } catch (Exception e) {
                        try {
                            if (lpJsonModel.data.get("value").getAsJsonObject().get("mute").getAsInt() != 0) {
                                mute = true;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Only a mute also fires the mute-all signal, while the quick-mute stream gets
                    // both true and false.
                    if (mute) {
                        publishSubjectMuteAllMic.onNext("");
                    }
                    publishSubjectQuickMute.onNext(mute);
                    break;
                case "presenter_uplink_loss_rate":
                    // Loss-rate and red-packet messages are ignored unless value is a JSON object.
                    if (lpJsonModel.data.get("value") != null && lpJsonModel.data.get("value").isJsonObject()) {
                        LPPresenterLossRateModel lossRateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPPresenterLossRateModel.class);
                        publishSubjectOfPresenterLossRateModel.onNext(lossRateModel);
                    }
                    break;
                case "interaction_red_packet":
                    if (lpJsonModel.data.get("value") != null && lpJsonModel.data.get("value").isJsonObject()) {
                        LPRedPacketModel redPacketModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPRedPacketModel.class);
                        publishSubjectOfRedPacket.onNext(redPacketModel);
                    }
                    break;
                case "admin_auth":
                    // The value holds an entry per user number; only this user's entry is parsed.
                    LPAdminAuthModel adminAuthModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject().getAsJsonObject(getLPSDKContext().getCurrentUser().getNumber()), LPAdminAuthModel.class);
                    subjectAdminAuth.setParameter(adminAuthModel);
                    break;
                case SNIPPET_VIEW_UPDATE:
                    LPDocViewUpdateModel snippetUpdateModel;
                    // A value that is not an object produces a model with an empty all list. The
                    // sender is still recorded.
                    if (lpJsonModel.data.get("value").isJsonObject()) {
                        snippetUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        snippetUpdateModel = new LPDocViewUpdateModel();
                        snippetUpdateModel.all = new ArrayList<>();
                    }
                    snippetUpdateModel.userId = lpJsonModel.data.get("user_id").getAsString();
                    publishSubjectOfSnippetViewUpdate.onNext(snippetUpdateModel);
                    break;
                case "player_view_update":
                    LPPlayerViewUpdateModel playerViewUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPPlayerViewUpdateModel.class);
                    // The sender's user id is stored in from, which the cached path leaves unset.
                    playerViewUpdateModel.from = lpJsonModel.data.get("user_id").getAsString();
                    playerViewUpdateSubscribe.setParameter(playerViewUpdateModel);
                    break;
                default:
                    // Entries from makeCustomBroadcastList carry the value "*", and whether this
                    // message matches them depends on LPKVModel equality.
                    LPKVModel lpKVModel = new LPKVModel(key, lpJsonModel.data.get("value"));
                    // 白名单过滤
                    if (whiteList.contains(lpKVModel)) {
                        publishSubjectForBroadcastRev.onNext(lpKVModel);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleBroadcastCache(final LPJsonModel lpJsonModel) {
        try {
            // Shared keys are handled exactly as in the live path, so cached and live values
            // update the same state.
            handleBroadCastCommon(lpJsonModel);

            String key = lpJsonModel.data.get("key").getAsString();
            switch (key) {
                case "interaction":
                    LPInteractionAwardModel awardModel = new Gson().fromJson(lpJsonModel.data, LPInteractionAwardModel.class);
                    if ("award".equals(awardModel.value.type)) {
                        // Each cached award restarts a 3-second timer, so only the last one is
                        // emitted, marked isFromCache.
                        LPRxUtils.dispose(subscriptionOfAwardCacheTimer);
                        subscriptionOfAwardCacheTimer = Observable.timer(3000, TimeUnit.MILLISECONDS)
                                .subscribe(aLong -> {
                                    awardModel.isFromCache = true;
                                    publishSubjectOfAward.onNext(awardModel);
                                });
                    }
                    break;
                case "player_view_update":
                    // Unlike the live path, from is not set here.
                    LPPlayerViewUpdateModel model = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPPlayerViewUpdateModel.class);
                    playerViewUpdateSubscribe.setParameter(model);
                    break;
                case "bjy_timer_countdown":
                    JsonObject jsonObject = lpJsonModel.data.get("value").getAsJsonObject();
                    LPBJTimerModel bjTimerModel = gson.fromJson(jsonObject, LPBJTimerModel.class);
                    bjTimerModel.isCache = true;
                    publishSubjectBJTimer.onNext(bjTimerModel);
                    break;
                case "admin_auth":
                    LPAdminAuthModel adminAuthModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject().getAsJsonObject(getLPSDKContext().getCurrentUser().getNumber()), LPAdminAuthModel.class);
                    // Marked as cache, which stops the permission-change toast in
                    // subscribeObservers from showing for it.
                    adminAuthModel.isCache = true;
                    subjectAdminAuth.setParameter(adminAuthModel);
                    break;
                case SNIPPET_VIEW_UPDATE:
                    LPDocViewUpdateModel snippetUpdateModel;
                    if (lpJsonModel.data.get("value").isJsonObject()) {
                        snippetUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        snippetUpdateModel = new LPDocViewUpdateModel();
                        snippetUpdateModel.all = new ArrayList<>();
                    }
                    snippetUpdateModel.userId = lpJsonModel.data.get("user_id").getAsString();
                    publishSubjectOfSnippetViewUpdateCache.onNext(snippetUpdateModel);
                    break;
                default:
                    LPKVModel lpKVModel = new LPKVModel(key, lpJsonModel.data.get("value"));
                    // 白名单过滤
                    if (whiteList.contains(lpKVModel)) {
                        publishSubjectForBroadcastCacheRev.onNext(lpKVModel);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This switch has no catch of its own for most keys, so a malformed value throws to the
     * caller's catch and the key-specific switch is skipped.
     */
    private void handleBroadCastCommon(final LPJsonModel lpJsonModel) {
        String key = lpJsonModel.data.get("key").getAsString();
        switch (key) {
            case "forbid_mic_change":
                try {
                    // The ban may arrive as 1 or 0 or as a boolean. The int form is tried first,
                    // and a null value stops here.
                    int forbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    forbidAllAudioSubscribe.setParameter(forbid == 1);
                } catch (Exception e) {
                    if (lpJsonModel.data.get("value") == null) return;
                    boolean forbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                    forbidAllAudioSubscribe.setParameter(forbid);
                }
                break;
            case "cloud_record":
                try {
                    // Status 1 means recording. If the object form fails, a boolean status field
                    // is tried, and a null value stops here.
                    LPCloudRecordModel.LPRecordValueModel valueModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPCloudRecordModel.LPRecordValueModel.class);
                    isCloudRecording = valueModel.status == 1;
                    cloudRecordSubscribe2.setParameter(valueModel);
                    cloudRecordSubscribe.setParameter(valueModel.status == 1);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) return;
                        boolean status = lpJsonModel.data.get("value").getAsJsonObject().get("status").getAsBoolean();
                        cloudRecordSubscribe2.setParameter(new LPCloudRecordModel.LPRecordValueModel(status));
                        cloudRecordSubscribe.setParameter(status);
                        isCloudRecording = status;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "divide_group":
                JsonObject jsonObject = lpJsonModel.data.get("value").getAsJsonObject();
                // The whole value object becomes the new grouping and replaces the previous one.
                LPDivideGroupModel value = new Gson().fromJson(jsonObject, LPDivideGroupModel.class);
                divideGroupSubscribe.setParameter(value);
                break;
            case "room_layout":
                try {
                    // The layout may be a number or a numeric string. An empty string is ignored.
                    int layout = lpJsonModel.data.get("value").getAsInt();
                    roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(layout));
                } catch (Exception e) {
                    try {
                        String layout = lpJsonModel.data.get("value").getAsString();
                        if (TextUtils.isEmpty(layout)) return;
                        roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(Integer.parseInt(layout)));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "forbid_raise_hand_change":
                try {
                    // The raise-hand ban, like the audio ban, tries an int first and then a
                    // boolean.
                    int forbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    forbidRaiseHandSubscribe.setParameter(forbid == 1);
                } catch (Exception e) {
                    try {
                        boolean forbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidRaiseHandSubscribe.setParameter(forbid);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                break;
            case "play_media":
                boolean playing = lpJsonModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                publishSubjectOfPlayMedia.onNext(playing);
                break;
            case "doc_view_update":
                try {
                    LPDocViewUpdateModel docViewUpdateModel;
                    // Unlike the H5 and snippet variants, errors here are caught locally, so a bad
                    // document update does not stop the caller.
                    if (lpJsonModel.data.get("value").isJsonObject()) {
                        docViewUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        docViewUpdateModel = new LPDocViewUpdateModel();
                        docViewUpdateModel.all = new ArrayList<>();
                    }
                    docViewUpdateModel.userId = lpJsonModel.data.get("user_id").getAsString();
                    publishSubjectOfDocViewUpdate.onNext(docViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "h5_doc_view_update":
                LPDocViewUpdateModel docViewUpdateModel;
                if (lpJsonModel.data.get("value").isJsonObject()) {
                    docViewUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                } else {
                    docViewUpdateModel = new LPDocViewUpdateModel();
                    docViewUpdateModel.all = new ArrayList<>();
                }
                docViewUpdateModel.userId = lpJsonModel.data.get("user_id").getAsString();
                publishSubjectOfH5DocViewUpdate.onNext(docViewUpdateModel);
                break;
            case "classroom_real_start_time":
                JsonElement startTimeElement = lpJsonModel.data.get("value");
                // Before class starts the real start time is always 0. After start it comes from
                // start_time when present, or from the room's startTimets when not.
                if (startTimeElement.isJsonObject() && startTimeElement.getAsJsonObject().has("start_time")) {
                    if (isClassStarted()) {
                        publishSubjectOfRealStartTime.onNext(lpJsonModel.data.get("value").getAsJsonObject().get("start_time").getAsLong());
                    } else {
                        publishSubjectOfRealStartTime.onNext(0L);
                    }
                } else {
                    if (isClassStarted()) {
                        publishSubjectOfRealStartTime.onNext(getLPSDKContext().getRoomInfo().startTimets);
                    } else {
                        publishSubjectOfRealStartTime.onNext(0L);
                    }
                }
                break;
            case "interaction_effect":
                LPDualTeacherInteractionModel interactionModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDualTeacherInteractionModel.class);
                dualTeacherInteractionEffect.onNext(interactionModel);
                break;
            case "user_star_change":
                LPDualTeacherStarChangeModel starChangeModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPDualTeacherStarChangeModel.class);
                publishSubjectOfDualTeacherInteraction.onNext(starChangeModel);
                break;
            case "paint_color":
                JsonObject jsonObject1 = lpJsonModel.data.get("value").getAsJsonObject();
                // Gson parses the object as a plain Map, which replaces the whole colour map.
                Map<String, String> map = new Gson().fromJson(jsonObject1, Map.class);
                authPaintColorSubscribe.setParameter(map);
                break;
            case "web_page_info":
                LPWebPageInfoModel webPageInfoModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPWebPageInfoModel.class);
                webPageInfoSubscribe.setParameter(webPageInfoModel);
                break;
            case "quiz_cache_list":
                LPQuizCacheModel cacheModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPQuizCacheModel.class);
                lpQuizCacheModelLPKVOSubject.setParameter(cacheModel);
                break;
            case "is_student_can_change_ppt":
                try {
                    // Same int-then-boolean parsing as the other ban keys, feeding the student
                    // page-switch ban.
                    int forbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    forbidOfStudentSwitchPPT.setParameter(forbid == 1);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) return;
                        boolean forbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidOfStudentSwitchPPT.setParameter(forbid);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                break;
            case "forbid_all_change":
                try {
                    // Only the room-wide flag is updated; handleSuperGroupForbidChatUI ignores
                    // values that are already in place.
                    int forbidAll = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsInt();
                    handleSuperGroupForbidChatUI(forbidAll == 1);
                } catch (Exception e) {
                    if (lpJsonModel.data.get("value") == null) return;
                    boolean forbidAll = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsBoolean();
                    handleSuperGroupForbidChatUI(forbidAll);
                }
                break;
            case "ppt_video_switch":
                boolean isVideoInMain = lpJsonModel.data.get("value").getAsJsonObject().get("isVideoInMain").getAsBoolean();
                publishSubjectPPTSwitch.onNext(isVideoInMain);
                break;
            case "mirror_mode_switch":
                // The mirror mode number is passed on as is, through a BehaviorSubject.
                int mirrorMode = lpJsonModel.data.get("value").getAsJsonObject().get("mirror_mode").getAsInt();
                publishSubjectOfMirrorMode.onNext(mirrorMode);
                break;
        }
    }

    private void handleGroupForbidChatWithTime(boolean notify, long duration) {
        // Any positive duration in seconds means banned; zero or negative, such as the -1 sent to
        // lift a ban, means not banned.
        boolean isForbid = duration > 0L;
        AliYunLogHelper.getInstance().addVerboseLog("handleGroupForbidChatWithTime isForbid=" + isForbid);
        isGroupForbidChat = isForbid;
        // Callers that publish a combined result themselves pass notify false.
        if (notify) {
            publishSubjectforbidAllChat.onNext(getForbidChatResult(isForbid, LPConstants.LPForbidChatType.TYPE_GROUP));
        }
        // The previous timer is always cancelled. A new one starts only when banned, and on expiry
        // it clears the flag and publishes an unbanned group result.
        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
        if (isForbid) {
            subscriptionOfGroupForbidChatTimer = Observable.timer(duration, TimeUnit.SECONDS).subscribe(aLong -> {
                isGroupForbidChat = false;
                publishSubjectforbidAllChat.onNext(getForbidChatResult(false, LPConstants.LPForbidChatType.TYPE_GROUP));
                AliYunLogHelper.getInstance().addDebugLog("timer forbid chat duration is reach");
            });
        }
    }

    private void handleSelfForbidChatWithTime(long duration) {
        boolean isForbid = duration > 0L;
        AliYunLogHelper.getInstance().addDebugLog("handleSelfForbidChatWithTime isForbid=" + isForbid);
        // Emitted at once, and when banned a timer emits false after duration seconds. Example:
        // 600 lifts the local ban after 10 minutes.
        publishSubjectForbidChatSelf.onNext(isForbid);
        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        if (isForbid) {
            subscriptionOfForbidChatTimer = Observable.timer(duration, TimeUnit.SECONDS).subscribe(aLong -> {
                publishSubjectForbidChatSelf.onNext(false);
                AliYunLogHelper.getInstance().addDebugLog("timer forbid chat duration is reach");
            });
        }
    }

    /**
     * Synchronized because both the main thread and the timer thread call it. An unchanged value
     * returns early, so repeats never notify twice.
     */
    private synchronized void handleSuperGroupForbidChatUI(boolean isSuperGroupForbidChat) {
        if (isSuperGroupForbidChat == this.isSuperGroupForbidChat) {
            return;
        }
        this.isSuperGroupForbidChat = isSuperGroupForbidChat;
        // Keeps isForbidAll in step with the room-wide ban for sendSpeakInviteRes.
        setForbidAll(isSuperGroupForbidChat);
        publishSubjectforbidAllChat.onNext(getForbidChatResult(isSuperGroupForbidChat,
                LPConstants.LPForbidChatType.TYPE_ALL));
    }

    private void handleSuperGroupForbidChatWithTime(boolean notify, long duration) {
        boolean isForbid = duration > 0L;
        AliYunLogHelper.getInstance().addVerboseLog("handleSuperGroupForbidChatWithTime isForbid=" + isForbid);
        // Without notify the flag is not changed here and only the expiry timer is reset; the
        // caller sets the combined state.
        if (notify) {
            handleSuperGroupForbidChatUI(isForbid);
        }
        LPRxUtils.dispose(subscriptionOfSuperGroupForbidChatTimer);
        if (isForbid) {
            subscriptionOfSuperGroupForbidChatTimer = Observable.timer(duration, TimeUnit.SECONDS).subscribe(aLong -> {
                // On expiry the room-wide ban is lifted through the same path, which notifies only
                // if the flag is still set.
                handleSuperGroupForbidChatUI(false);
                AliYunLogHelper.getInstance().addVerboseLog("timer forbid chat duration is reach");
            });
        }
    }

    /**
     * 限制自定义广播的发送频率（每分钟、每秒的上限）
     */
    private synchronized boolean isRobot() {
        long now = System.currentTimeMillis();
        if (frequencyControlList == null) {
            frequencyControlList = new ArrayList<>();
        }
        Iterator<Long> iterator = frequencyControlList.iterator();
        while (iterator.hasNext()) {
            // Timestamps more than one minute old are removed first, leaving only the last 60
            // seconds.
            if (now - iterator.next() > _1minute) {
                iterator.remove();
            }
        }
        // Fewer than 5 recent sends are always allowed and recorded.
        if (frequencyControlList.size() < _1secondMaxSignal) {
            frequencyControlList.add(now);
            return false;
        }
        // With 30 or more sends in the last minute every further attempt is refused until old ones
        // age out.
        if (frequencyControlList.size() >= _1minuteMaxSignal) {
            return true;
        }
        int countInLastSecond = 0;
        // Timestamps are added in time order, so scanning from the end stops at the first one a
        // second or more old.
        for (int i = frequencyControlList.size() - 1; i >= 0 && now - frequencyControlList.get(i) < _1second; i--) {
            countInLastSecond++;
        }
        // More than 5 sends within the last second are refused. Example: 7 sends in the minute
        // with 3 in the last second gives 3, so the send is allowed and recorded.
        if (countInLastSecond > _1secondMaxSignal) {
            return true;
        }
        frequencyControlList.add(now);
        return false;
    }

    private void makeCustomBroadcastList() {
        // Cleared first, so running again on re-login does not add the partner keys twice.
        whiteList.clear();
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        if (getLPSDKContext().getPartnerConfig() != null
                && getLPSDKContext().getPartnerConfig().customerBroadcast != null) {
            if (TextUtils.isEmpty(getLPSDKContext().getPartnerConfig().customerBroadcast.keys)) {
                return;
            }
            // Partner keys are split on commas without trimming, and each is added with the value
            // "*".
            for (String customKey : getLPSDKContext().getPartnerConfig().customerBroadcast.keys.split(",")) {
                whiteList.add(new LPKVModel(customKey, "*"));
            }
        }
    }

    /**
     * 处理请求消息缓存
     */
    private void requestBroadcastCache() {
        // The replies arrive through cacheBroadcastSubscription and are handled by
        // handleBroadcastCache. These calls go straight to the room server and are not
        // rate-limited.
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_all_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("cloud_record");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_raise_hand_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("play_media");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_mic_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("answer_start");
        getLPSDKContext().getRoomServer().requestBroadcastCache("divide_group");
        getLPSDKContext().getRoomServer().requestBroadcastCache("room_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("interaction");
        getLPSDKContext().getRoomServer().requestBroadcastCache("user_star_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("paint_color");
        getLPSDKContext().getRoomServer().requestBroadcastCache("web_page_info");
        getLPSDKContext().getRoomServer().requestBroadcastCache("quiz_cache_list");
        getLPSDKContext().getRoomServer().requestBroadcastCache("is_student_can_change_ppt");
        getLPSDKContext().getRoomServer().requestBroadcastCache("admin_auth");
        getLPSDKContext().getRoomServer().requestBroadcastCache("bjy_timer_countdown");

        // Cached values are also requested for every whitelisted key, including partner keys added
        // by makeCustomBroadcastList.
        for (LPKVModel model : whiteList) {
            getLPSDKContext().getRoomServer().requestBroadcastCache(model.key);
        }
    }

    private void requestBroadcastCachePost() {
        getLPSDKContext().getRoomServer().requestBroadcastCache("player_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("doc_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("classroom_real_start_time");
        getLPSDKContext().getRoomServer().requestBroadcastCache("ppt_video_switch");
        getLPSDKContext().getRoomServer().requestBroadcastCache("mirror_mode_switch");
    }

    private boolean shouldUseCustomCast(String key) {
        String customKeys = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
        // h5_doc always goes through custom cast. Any other key uses custom cast only when no
        // partner keys are set.
        if (key.equals("h5_doc")) {
            return true;
        }
        return TextUtils.isEmpty(customKeys);
    }

    public void forbidSingleChat(IUserModel userModel, long duration) {
        // && binds before ||, so the request is allowed for a teacher or assistant, or for a group
        // teacher or assistant whose group matches the target's.
        if (getLPSDKContext().isGroupTeacherOrAssistant()
                && userModel.getGroup() == getLPSDKContext().getCurrentUser().getGroup()
                || getLPSDKContext().isTeacherOrAssistant()) {
            // The ban is sent to both the room server and the chat server with the same duration
            // in seconds.
            getLPSDKContext().getRoomServer()
                    .requestForbidChat(getLPSDKContext().getCurrentUser(), LPUserModel.newLPUserModel(userModel), duration);
            getLPSDKContext().getChatServer()
                    .requestForbidChat(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(),
                            LPUserModel.newLPUserModel(userModel), duration);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_forbid_chat_hint,
                                    getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission))));
        }
    }

    public LPAdminAuthModel getAdminAuth() {
        return subjectAdminAuth.getParameter();
    }

    public Map<String, String> getAuthPaintColor() {
        return authPaintColorSubscribe.getParameter();
    }

    public Boolean getCloudRecordStatus() {
        return cloudRecordSubscribe.getParameter();
    }

    public LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus2() {
        return cloudRecordSubscribe2.getParameter();
    }

    public int getCurrentUserCount() {
        return currentUserCount;
    }

    public LPDebugViewModel getDebugViewModel() {
        return debugViewModel;
    }

    public Observable<LPDualTeacherStarChangeModel> getDualTeacherInteraction() {
        return publishSubjectOfDualTeacherInteraction;
    }

    public boolean getForbidAllAudioStatus() {
        return forbidAllAudioSubscribe.getParameter();
    }

    public boolean getForbidAllStatus(LPConstants.LPForbidChatType type) {
        // A group query from a user in a group gets only the group flag. Every other query reports
        // either ban.
        if (type == LPConstants.LPForbidChatType.TYPE_GROUP && getLPSDKContext().getGroupId() != 0) {
            return isGroupForbidChat;
        }
        return isGroupForbidChat || isSuperGroupForbidChat;
    }

    public boolean getForbidRaiseHandStatus() {
        return forbidRaiseHandSubscribe.getParameter();
    }

    public boolean getForbidStudentSwitchPPTState() {
        return forbidOfStudentSwitchPPT.getParameter();
    }

    public LPQuizCacheModel getLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.getParameter();
    }

    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        // Emits only later changes to admin permissions; the toast logic in subscribeObservers
        // subscribes here.
        return subjectAdminAuth.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return publishSubjectAnswerEnd;
    }

    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        // Audition users are filtered out here, when the stream is read, rather than at the
        // source.
        return publishSubjectAnswerPullRes.filter(map -> !getLPSDKContext().isAudition());
    }

    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return publishSubjectAnswerStart;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return publishSubjectAnswerUpdate;
    }

    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return authPaintColorSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public PublishSubject<LPBJTimerModel> getObservableOfBJTimer() {
        return publishSubjectBJTimer;
    }

    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return publishSubjectBlockedUser;
    }

    public Observable<Boolean> getObservableOfCloudRecordStatus() {
        return cloudRecordSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus2() {
        return cloudRecordSubscribe2.newObservableOfParameterChanged().toObservable();
    }

    public PublishSubject<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return publishSubjectComponentDestroy;
    }

    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        return divideGroupSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPDualTeacherInteractionModel> getObservableOfDualTeacherInteractionEffect() {
        return dualTeacherInteractionEffect;
    }

    public Observable<Boolean> getObservableOfForbidAllAudioSubscribe() {
        return forbidAllAudioSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return publishSubjectforbidAllChat;
    }

    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return forbidRaiseHandSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return forbidOfStudentSwitchPPT.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPError> getObservableOfKickOut() {
        return publishSubjectOfKickOut;
    }

    public Observable<LPQuizCacheModel> getObservableOfLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.newObservableOfParameterChanged().toObservable();
    }

    public Observable<String> getObservableOfMessageContent() {
        return messageContent.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Integer> getObservableOfMirrorMode() {
        return publishSubjectOfMirrorMode;
    }

    public Observable<LPMessageModel> getObservableOfNewMessage() {
        return mNewMessage.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPConstants.LPPPTShowWay> getObservableOfPPTShowWay() {
        return pptShowWay.newObservableOfParameterChanged().toObservable();
    }

    public PublishSubject<Boolean> getObservableOfPPTSwitch() {
        return publishSubjectPPTSwitch;
    }

    public Observable<String> getObservableOfPageInfo() {
        return pageInfo.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfPlayMedia() {
        return publishSubjectOfPlayMedia;
    }

    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return playerViewUpdateSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPPresenterLossRateModel> getObservableOfPresenterLossRate() {
        return publishSubjectOfPresenterLossRateModel;
    }

    public Observable<LPQuestionPubModel> getObservableOfQuestionPublish() {
        return publishSubjectOfQuestionPub;
    }

    public Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
        return publishSubjectOfQuestionQueue;
    }

    public Observable<Boolean> getObservableOfQuickMute() {
        return publishSubjectQuickMute;
    }

    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return publishSubjectQuizRes;
    }

    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        // Red packets are hidden from audition users when the stream is read.
        return publishSubjectOfRedPacket.filter(model -> !getLPSDKContext().isAudition());
    }

    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return roomLayoutSwitchSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfShareDesktop() {
        return publishSubjectOfShareDesktop;
    }

    public PublishSubject<LPDataUserModel> getObservableOfTimerRevoke() {
        return publishSubjectTimerRevoke;
    }

    public PublishSubject<LPTimerModel> getObservableOfTimerStart() {
        return publishSubjectTimerStart;
    }

    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return webPageInfoSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public PublishSubject<Integer> getPrePublishSubjectOfClassStart() {
        return prePublishSubjectOfClassStart;
    }

    public PublishSubject<IAnnouncementModel> getPublishSubjectAnnouncement() {
        return publishSubjectAnnouncement;
    }

    public PublishSubject<Integer> getPublishSubjectClassEnd() {
        return publishSubjectClassEnd;
    }

    public PublishSubject<Integer> getPublishSubjectClassStart() {
        return publishSubjectClassStart;
    }

    public PublishSubject<Integer> getPublishSubjectClassSwitch() {
        return publishSubjectClassSwitch;
    }

    public PublishSubject<LPResRoomDebugModel> getPublishSubjectDebug() {
        return publishSubjectDebug;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastCacheRev() {
        return publishSubjectForBroadcastCacheRev;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastRev() {
        return publishSubjectForBroadcastRev;
    }

    public ReplaySubject<Boolean> getPublishSubjectForbidChatSelf() {
        return publishSubjectForbidChatSelf;
    }

    public PublishSubject<LPRoomForbidChatModel> getPublishSubjectForbidChatUser() {
        return publishSubjectForbidChatUser;
    }

    public PublishSubject<LPResRoomForbidListModel> getPublishSubjectForbidList() {
        return publishSubjectGetForbidList;
    }

    public Observable<String> getPublishSubjectMuteAllMic() {
        return publishSubjectMuteAllMic;
    }

    public PublishSubject<LPAnswerEndModel> getPublishSubjectOfAnswerEnd() {
        return publishSubjectOfAnswerEnd;
    }

    public PublishSubject<LPAnswerModel> getPublishSubjectOfAnswerStart() {
        return publishSubjectOfAnswerStart;
    }

    public ReplaySubject<LPInteractionAwardModel> getPublishSubjectOfAward() {
        return publishSubjectOfAward;
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        // debugViewModel is created only in onRoomLaunchSuccess, so this must not be called before
        // the room launches.
        return debugViewModel.getPublishSubjectOfDebugVideo();
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfDocViewUpdate() {
        return publishSubjectOfDocViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfH5DocViewUpdate() {
        return publishSubjectOfH5DocViewUpdate;
    }

    public PublishSubject<LPResRoomLoginConflictModel> getPublishSubjectOfLoginConflict() {
        return publishSubjectOfLoginConflict;
    }

    public Observable<Long> getPublishSubjectOfRealStartTime() {
        return publishSubjectOfRealStartTime;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdate() {
        return publishSubjectOfSnippetViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdateCache() {
        return publishSubjectOfSnippetViewUpdateCache;
    }

    public Observable<LPSpeakInviteModel> getPublishSubjectOfSpeakInvite() {
        return publishSubjectOfSpeakInvite;
    }

    public PublishSubject<Integer> getPublishSubjectUserCount() {
        return publishSubjectUserCount;
    }

    public PublishSubject<LPResRoomUserInModel> getPublishSubjectUserIn() {
        return publishSubjectUserIn;
    }

    public PublishSubject<LPResRoomUserOutModel> getPublishSubjectUserOut() {
        return publishSubjectUserOut;
    }

    public Observable<Boolean> getQuestionForbidStatus() {
        // Replays every question-ban status, so a late subscriber ends on the current one.
        return publishSubjectOfQuestionForbidStatus;
    }

    public LPConstants.RoomLayoutMode getRoomLayoutSwitchSubscribe() {
        return roomLayoutSwitchSubscribe.getParameter();
    }

    public LPKVOSubject<String> getSubjectObjectOfPresenter() {
        return subjectObjectOfPresenter;
    }

    public LPWebPageInfoModel getWebPageInfo() {
        return webPageInfoSubscribe.getParameter();
    }

    public boolean isClassStarted() {
        return isClassStarted;
    }

    /**
     * Package-private, so callers outside this package cannot read it.
     */
    boolean isNetworkConnected() {
        return isNetworkConnected.get();
    }

    public boolean requestAnswerSheetEnd() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // An empty object serves as the payload; the answer-end signal carries no data.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(new Object());
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_end", jsonObject, false, true);
            // true means the broadcast was sent. Other roles get error -13 through the room error
            // listener and false.
            return true;
        }
        getLPSDKContext().getRoomErrorListener()
                .onError(new LPError(-13L,
                        getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        return false;
    }

    public boolean requestAnswerSheetStart(LPAnswerSheetModel answerSheetModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(answerSheetModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_start", jsonObject, false, true);
            return true;
        }
        getLPSDKContext().getRoomErrorListener()
                .onError(new LPError(-13L,
                        getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        return false;
    }

    public void requestAuthPaintColor(Map<String, String> paintColors) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(paintColors);
            // Paint colours are sent as a map; receivers replace their whole colour map with it
            // through handleBroadCastCommon.
            getLPSDKContext().getRoomServer().requestBroadcastSend("paint_color", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestBJTimer(LPBJTimerModel bjTimerModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(bjTimerModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("bjy_timer_countdown", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestCloudRecord(boolean recording) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Map<String, Object> params = new HashMap<>();
            params.put("webrtc_type", getLPSDKContext().getRoomInfo().webRTCType);
            params.put("record_signal", getLPSDKContext().getRoomInfo().recordSignal);
            // The boolean form passes only the recording flag with the room's webRTC type and
            // record signal.
            getLPSDKContext().getRoomServer().requestRecordCourse(recording, getLPSDKContext().getCurrentUser().type, params);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_recorder_hint,
                                    getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission),
                                    getResources().getString(R.string.lp_override_cloud_record))));
        }
    }

    public void requestCloudRecord(LPConstants.CloudRecordStatus status) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Map<String, Object> params = new HashMap<>();
            params.put("webrtc_type", getLPSDKContext().getRoomInfo().webRTCType);
            params.put("record_signal", getLPSDKContext().getRoomInfo().recordSignal);
            // Pause and stop add a trigger of "end" for Stopped and "pause" for any other status
            // that is not Recording.
            if (status != LPConstants.CloudRecordStatus.Recording) {
                params.put("trigger", status == LPConstants.CloudRecordStatus.Stopped ? "end" : "pause");
            }
            getLPSDKContext().getRoomServer().requestRecordCourse(status, getLPSDKContext().getCurrentUser().type, params);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_recorder_hint,
                                    getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission),
                                    getResources().getString(R.string.lp_override_cloud_record))));
        }
    }

    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        // The reply comes through the subscription to the processing stream, delayed one second,
        // so subscribing to the returned subject right after this call still catches it.
        getLPSDKContext().getRoomServer().requestCloudRecordStartProcessing();
        return publishSubjectOfCloudRecordProcess;
    }

    public void requestComponentDestroy(LPConstants.ComponentType type) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            LPComponentDestroyModel.ValueBean valueBean = new LPComponentDestroyModel.ValueBean();
            // Only the component name is sent. Receivers get it on publishSubjectComponentDestroy
            // through the component_destroy case.
            valueBean.component = type.getComponentType();
            JsonObject jsonObject = LPJsonUtils.toJsonObject(valueBean);
            getLPSDKContext().getRoomServer().requestBroadcastSend("component_destroy", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestDivideGroup(LPDivideGroupModel divideGroupModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Gson gson = new Gson();
            // Serialized and parsed back so Gson's JSON form of the model becomes the broadcast
            // value.
            JsonElement jsonElement = gson.fromJson(gson.toJson(divideGroupModel), JsonElement.class);
            getLPSDKContext().getRoomServer().requestBroadcastSend("divide_group", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestForbidAllAudio(boolean forbid) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Builds the text {forbid:true} or {forbid:false}, which the lenient parser accepts.
            // Receivers read it through the boolean branch of forbid_mic_change.
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbid:" + forbid + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_mic_change", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L));
        }
    }

    public void requestForbidAllChat(boolean forbid) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // A full teacher or assistant also broadcasts forbid_all_change, which receivers pass
            // to handleSuperGroupForbidChatUI.
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbidAll:" + (forbid ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_all_change", jsonElement, true, true);
            // Banning lasts 86400 seconds (one day), and -1 lifts it because the handlers treat
            // durations of 0 or less as not banned.
            int duration = forbid ? 86400 : -1;
            getLPSDKContext().getRoomServer()
                    .requestForbidAll(getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), duration);
            getLPSDKContext().getChatServer()
                    .requestForbidAll(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(),
                            getLPSDKContext().getGroupId(), duration);
        } else if (getLPSDKContext().isGroupTeacherOrAssistant()) {
            // A group teacher or assistant skips the broadcast and sends only the timed ban for
            // the current group.
            int duration = forbid ? 86400 : -1;
            getLPSDKContext().getRoomServer()
                    .requestForbidAll(getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), duration);
            getLPSDKContext().getChatServer()
                    .requestForbidAll(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(),
                            getLPSDKContext().getGroupId(), duration);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_forbid_chat_hint,
                                    getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission))));
        }
    }

    public void requestForbidList() {
        // Any teacher or assistant, group-level or full, may request the list. The reply arrives
        // on publishSubjectGetForbidList.
        if (!getLPSDKContext().isTeacherOrAssistant() && !getLPSDKContext().isGroupTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        } else {
            getLPSDKContext().getRoomServer().requestForbidList();
        }
    }

    public void requestForbidRaiseHand(boolean forbid) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sent as 1 or 0, which the receiver reads through the int branch of
            // forbid_raise_hand_change.
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbid:" + (forbid ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_raise_hand_change", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L));
        }
    }

    public void requestKickOutUser(String userId, boolean addToBlackList) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestKickOutUser(userId, addToBlackList);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestMirrorMode(int mirrorMode) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = new JsonObject();
            // Receivers read mirror_mode as an int in the mirror_mode_switch case.
            jsonObject.addProperty("mirror_mode", mirrorMode);
            getLPSDKContext().getRoomServer().requestBroadcastSend("mirror_mode_switch", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestOpenWebPage(LPWebPageInfoModel webPageInfoModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(webPageInfoModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("web_page_info", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestPPTVideoSwitch(boolean isVideoInMain) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("isVideoInMain", isVideoInMain);
            getLPSDKContext().getRoomServer().requestBroadcastSend("ppt_video_switch", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerViewUpdateModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(playerViewUpdateModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("player_view_update", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public LPError requestPullQuestions() {
        // Pulls only while more pages remain and the question feature is enabled (value 1).
        // Otherwise error -29 is returned.
        if (questionPageLoaded < maxQuestionPage && getLPSDKContext().getPartnerConfig().enableLiveQuestionAnswer == 1) {
            // A page already loaded is not fetched again; the local list is re-emitted and -29
            // returned.
            if (questionPages.contains(questionPageLoaded)) {
                publishSubjectOfQuestionQueue.onNext(questionList);
                return new LPError(-29L, "\u6ca1\u6709\u66f4\u591a\u95ee\u9898\u4fe1\u606f");
            }
            LPQuestionPullReqModel reqModel = new LPQuestionPullReqModel();
            // Requests the next unloaded page, 10 per page. Students send status 1 and all other
            // roles send 15.
            reqModel.page = questionPageLoaded;
            reqModel.countPerPage = 10;
            if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                reqModel.status = 1;
            } else {
                reqModel.status = 15;
            }
            reqModel.number = getLPSDKContext().getCurrentUser().getNumber();
            getLPSDKContext().getRoomServer().requestQuestionPullReq(reqModel);
            // null means the request went out; the reply arrives on the question pull
            // subscription.
            return null;
        }
        return new LPError(-29L, "\u6ca1\u6709\u66f4\u591a\u95ee\u9898\u4fe1\u606f");
    }

    public void requestQuickMuteAllStudentMic(boolean mute) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mute", mute);
            // Receivers read mute in the mute_all_mic case, which accepts a boolean or a number.
            getLPSDKContext().getRoomServer().requestBroadcastSend("mute_all_mic", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode mode) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sent as a bare number, which the receiver reads through the int branch of
            // room_layout.
            JsonPrimitive jsonPrimitive = new JsonPrimitive(mode.getLayoutMode());
            getLPSDKContext().getRoomServer().requestBroadcastSend("room_layout", jsonPrimitive, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestTimerRevoke() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(new Object());
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_revoke", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestTimerStart(LPTimerModel timerModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Only the model's value is sent, while receivers parse the whole broadcast data into
            // LPTimerModel.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(timerModel.value);
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_start", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(-13L,
                            getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public LPError sendBroadCast(String key, Object value, boolean cache) {
        // With no partner broadcast config the custom keys are treated as empty.
        String customKeys = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? ""
                : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
        boolean shouldUseCustomCast = shouldUseCustomCast(key);
        // Keys on the broadcast path must appear in the partner keys, or -25 is returned before
        // the length and rate checks.
        if (!shouldUseCustomCast && !customKeys.contains(key)) {
            return LPError.getNewError(-25L);
        }
        // The JSON text of the value is measured. Example: 1500 characters against the default
        // 1024 returns -26.
        if (LPJsonUtils.toString(value).length() > maxCustomBroadcastLength) {
            return LPError.getNewError(-26L);
        }
        // The rate check runs last and records a timestamp when it passes, so attempts refused
        // earlier do not use up the limit.
        if (isRobot()) {
            return LPError.getNewError(-27L);
        }
        // The custom cast path needs no role; the broadcast path sends only for a teacher or
        // assistant.
        if (shouldUseCustomCast) {
            getLPSDKContext().getRoomServer().requestCustomCastSend(key, LPJsonUtils.toJsonObject(value), cache, true);
        } else if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestBroadcastSend(key, LPJsonUtils.toJsonObject(value), cache, true);
        }
        return null;
    }

    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel lossRateModel) {
        // No role check is made here; any caller can send the uplink loss rate.
        JsonObject jsonObject = LPJsonUtils.toJsonObject(lossRateModel);
        getLPSDKContext().getRoomServer().requestBroadcastSend("presenter_uplink_loss_rate", jsonObject, false, true);
    }

    public LPError sendQuestion(String content) {
        // A question goes out only when this user is not banned from asking and the feature is
        // enabled (value 1). Audition users get error -36 with its own message.
        if (!isQuestionForbidStatus && getLPSDKContext().getPartnerConfig().enableLiveQuestionAnswer == 1) {
            if (getLPSDKContext().isAudition()) {
                return new LPError(-36L, "\u8bd5\u542c\u4e0d\u652f\u6301\u8be5\u529f\u80fd");
            }
            getLPSDKContext().getRoomServer().requestQuestionSend(getLPSDKContext().getCurrentUser(), content);
            return null;
        }
        // A banned user or a disabled feature returns error -36 with a different fixed message.
        return new LPError(-36L, "\u5df2\u88ab\u8001\u5e08\u7981\u6b62\u63d0\u95ee");
    }

    public void sendSpeakInviteRes(int response) {
        // Only during a room-wide ban: a response of 1 clears the own ban flag, and any other
        // response sets it.
        if (isForbidAll()) {
            setForbidMe(response != 1 && isForbidAll());
        }
        getLPSDKContext().getRoomServer().sendSpeakInviteRes(response);
    }

    public boolean submitAnswers(LPAnswerModel answerModel, long timeUsed) {
        // A null model returns false and sends nothing.
        if (answerModel == null) {
            return false;
        }
        LPReRoomAnswerSendModel sendModel = new LPReRoomAnswerSendModel();
        sendModel.commandType = "submit_answer";
        // The answers go back to the user who started the sheet, taken from the model's userId.
        sendModel.toUserId = answerModel.userId;
        sendModel.answers = answerModel.options;
        sendModel.timeUsed = timeUsed;
        getLPSDKContext().getRoomServer()
                .sendAnswerResponse(sendModel, getLPSDKContext().getCurrentUser().getUserId(), sendModel.toUserId);
        return true;
    }

    /**
     * The public, per-key form of the cache request. It uses the same key check and rate limit as
     * sendBroadCast but has no length check, unlike the private batch request used at launch.
     */
    public LPError requestBroadcastCache(String key) {
        String customKeys = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? ""
                : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
        boolean shouldUseCustomCast = shouldUseCustomCast(key);
        if (!shouldUseCustomCast && !customKeys.contains(key)) {
            return LPError.getNewError(-25L);
        }
        if (isRobot()) {
            return LPError.getNewError(-27L);
        }
        // Custom-cast keys are fetched from the custom cache, and the reply arrives through the
        // custom-cast cache subscription rather than handleBroadcastCache.
        if (shouldUseCustomCast) {
            getLPSDKContext().getRoomServer().requestCustomCastCache(key);
        } else {
            getLPSDKContext().getRoomServer().requestBroadcastCache(key);
        }
        return null;
    }
}
