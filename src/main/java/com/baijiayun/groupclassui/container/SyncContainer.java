/*
 * Stacks drawing, document, browser, video and toolbox layers in one view and keeps their windows
 * in step with the live room and with local UI events sent through the inherited router's keyed
 * subjects. The constructors build only the blackboard layer and the ShapePaint that every drawing
 * surface shares. initView then builds the other layers and runs subscribe, whose init methods
 * register every subscription. Local moves, resizes and state changes are written into shared
 * position lists held by the router (AllDocViewList, AllPlayerViewList, AllSnippetViewList), with
 * coordinates stored as fractions of this view's size, and sent as whole-list update requests.
 * Incoming broadcasts are turned back into pixel positions, maximized and full-screen states, and
 * stacking order for the matching windows.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.layer.DocumentLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackboardListener;
import com.baijiayun.groupclassui.window.blackboard.BlackboardScrollView;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawLineMode;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.answerer.StudentAnswererWindow;
import com.baijiayun.groupclassui.window.toolbox.answerer.TeacherAnswererWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.groupclassui.window.toolbox.quiz.QuizWindow;
import com.baijiayun.groupclassui.window.toolbox.responder.ResponderRobButton;
import com.baijiayun.groupclassui.window.toolbox.responder.ResponderWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardStatus;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.StudentTimerWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Windows are matched by string ids throughout: PPT windows by docId, small blackboard windows by
 * getId(), video windows by the media id that FECompatUtil derives from a user id. Each lookup
 * walks the relevant queue, so these lists are kept small.
 */
public class SyncContainer extends BaseLayer {

    private final String TAG = SyncContainer.class.getCanonicalName();
    /**
     * blackboardLayer is created by the constructors and added first, so it sits under everything.
     * initSyncContainer creates the other layers and adds them in this order, bottom to top:
     * document, browser, small blackboard, laser, video, toolbox.
     */
    private BaseLayer documentLayer;
    private BaseLayer smallBlackboardLayer;
    private BaseLayer blackboardLayer;
    /**
     * Shared by all PPT windows for laser drawing. Several handlers detach it and add it again
     * with addView, which puts it back at the top of this view's children, above the video and
     * toolbox layers.
     */
    private LaserShapeLayer laserShapeLayer;
    private VideoLayer videoLayer;
    private BaseLayer browserLayer;
    private BaseLayer toolBoxLayer;

    /**
     * Filled by addWebPage. The local OpenBrowserWindow path opens a page only while this queue is
     * empty. The full-screen handlers take a window out while it is full screen and put it back
     * afterwards.
     */
    private ConcurrentLinkedQueue<BrowserWindow> browserWindows;

    /**
     * One PPTWindow per created docId. newPPTWindow adds to it; document delete, "remove"
     * broadcasts and onDestroy take windows out. Concurrent queue iterators are weakly consistent,
     * so handlers may add or remove while another loop walks it.
     */
    private ConcurrentLinkedQueue<PPTWindow> pptWindows;

    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;

    /**
     * Keyed by media id. A position update whose window does not exist yet is parked here.
     * handleVideoWindow replays the entry and removes it once a window for that media id is
     * created.
     */
    private ConcurrentHashMap<String, LPPlayerViewUpdateModel> cachedViewPositions;

    /**
     * Layout params taken from the last Media-type video window that was closed. They are reused
     * when a Media stream comes back, so the new window keeps the previous size.
     */
    private FrameLayout.LayoutParams mediaLayoutParams;

    /**
     * The single window that plays a MainScreenShare stream maximized in the video layer. It is
     * reused while the stream stays on, and releaseFullVideoWindow clears it.
     */
    private VideoWindow fullVideoWindow;

    /**
     * The last window passed to SetMaximumWindowOn. It is remembered so that a later Boolean on
     * that key can reset it when it is a PPTWindow.
     */
    private BaseTitledWindow maximumWindow;

    /**
     * Each toolbox window field is null while that tool is not shown. The init methods create a
     * window only when the field is null, so each tool shows at most one window.
     */
    private BaseWindow teacherTimerWindow;

    private BaseWindow studentTimerWindow;

    private BaseWindow teacherAnswererWindow;

    private BaseWindow studentAnswererWindow;

    /**
     * Replaced whenever a quiz or solution arrives. CloseQuizDialog sets it back to null.
     */
    private QuizWindow quizWindow;

    private ResponderRobButton responderRobButton;

    private View responderPrepareView;

    private ResponderWindow responderWindow;

    /**
     * Set by showSmallBlackboardWindow for a teacher when a saved board exists but nobody is
     * publishing. It is used once by the snippet view cache handler to build the ALL_COMMITTED
     * window, then set back to null.
     */
    private LPSnippetPullResModel snippetPullResModel;

    /**
     * Users passed to SbbAddWindow. The SbbShowName handler looks up owner names here by user
     * number.
     */
    private Set<IUserModel> sbbAllUserSet = new HashSet<>();

    /**
     * Drives the responder preparation countdown. cancelResponder disposes it.
     */
    Disposable responderIntervalDisposable;
    /**
     * Moves the rob button to a random spot every two seconds until the user clicks it or the
     * responder ends.
     */
    Disposable responderButtonDisposable;
    /**
     * Pending delayed removal of the rob button after a round ends. A new round disposes it first.
     */
    private Disposable responderButtonDelayDisposable;
    /**
     * These three subscriptions are kept in fields and disposed one by one in onDestroy. They are
     * not added to compositeDisposable.
     */
    private Disposable subscriptionOfDocDel;
    private Disposable subscriptionOfSelectMode;
    private Disposable subscriptionOfDrawLineMode;

    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;

    /**
     * Updated in onRoomStatusChange. The background onDown handler acts only while the room is
     * active.
     */
    private boolean isRoomActive;

    /**
     * Whether the current quizWindow shows a solution. CloseQuizDialog closes the window only when
     * its boolean equals this flag.
     */
    private boolean isQuizSolution;

    /**
     * Set by SetFullScreenWindowOn and cleared by SetFullScreenWindowOff. While it is set,
     * repeated full-on events and remote "stick" broadcasts for PPT windows are ignored.
     */
    private boolean isFullScreenOn = false;

    private boolean isPPTAuthOn = false;

    private boolean isOpenSbb;

    /**
     * True for teachers and assistants from the start. For other users it follows the student PPT
     * auth list. newPPTWindow switches shapePaint to PPTTouchMode when it is true.
     */
    private boolean pptAuth; //拥有授权

    /**
     * Remembers the last drawing-auth value, so a repeated grant does not reset the toolbar again.
     */
    private boolean hasDrawingAuth; //白板授权

    /**
     * Initial color and stroke width of shapePaint, applied before any toolbar event changes them.
     */
    private static final int DEFAULT_SHAPE_COLOR = Color.parseColor("#FF1795FF");
    private static final float DEFAULT_SHAPE_WIDTH = 2;

    /**
     * One instance is handed to the blackboard layer, every PPTWindow and every
     * SmallBlackboardWindow. Changing its mode, color, width or shape type here affects all
     * drawing surfaces at once.
     */
    private ShapePaint shapePaint;
    /**
     * Id of the most recently selected BitmapShape. The layer switch, scale and erase handlers do
     * nothing while it is empty.
     */
    private String bitmapShapeId;

    /**
     * The last shape picked through GraphDrawEnable. GraphMenuEnable restores it, so reopening the
     * shape menu resumes the previous shape.
     */
    private LPConstants.ShapeType lastCustomShapeType = LPConstants.ShapeType.StraightLine;


    /**
     * Every constructor only sets up the blackboard layer. The other layers and all subscriptions
     * exist only after initView.
     */
    public SyncContainer(@NonNull Context context) {
        super(context);
        initBlackboardLayer();
    }

    /**
     * Match-parent params used whenever laserShapeLayer is added back to this view.
     */
    private ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Built in initSyncContainer and fed from onInterceptTouchEvent. It is cleared in onDestroy.
     */
    private GestureDetector gestureDetector;

    /**
     * Makes the one-time replay in handleVideoWindowPosition run once per room session. It is
     * reset when the room goes inactive and on destroy.
     */
    private boolean isFirstCalledHandleVideoWindowPosition = false;

    public SyncContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initBlackboardLayer();
    }

    public SyncContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBlackboardLayer();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SyncContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBlackboardLayer();
    }

    /**
     * Runs before initView, so the blackboard view group becomes this view's first child and stays
     * beneath every later layer. The shared ShapePaint must exist before any PPT or small
     * blackboard window is built, because each one takes it in its constructor.
     */
    private void initBlackboardLayer() {
        blackboardLayer = new BlackboardLayer(getContext());
        addView(blackboardLayer.getViewGroup());
        shapePaint = new ShapePaint(DEFAULT_SHAPE_COLOR, DEFAULT_SHAPE_WIDTH);
        ((BlackboardLayer) blackboardLayer).setShapePaint(shapePaint);
    }

    /**
     * The cast relies on blackboardLayer, which is always built as a BlackboardLayer, also being a
     * BlackboardListener.
     */
    public BlackboardListener getBlackboardLayer() {
        return (BlackboardListener) blackboardLayer;
    }

    /**
     * Returns the very list object stored in the router, not a copy. Handlers edit its entries or
     * remove from it before sending an update, so the stored list changes too. It is null until
     * the first doc view update arrives.
     */
    public List<LPDocViewElementModel> getAllDocList() {
        return (List<LPDocViewElementModel>) router.getObjectByKey(EventKey.AllDocViewList);
    }


    /**
     * Two sources drive the browser window. The local OpenBrowserWindow event covers the user's
     * own toggle, and the web page info broadcast covers everyone except teachers.
     */
    private void initBrowser() {
        browserWindows = new ConcurrentLinkedQueue<>();
        Disposable toolboxBrowserOpen = router.getSubjectByKey(EventKey.OpenBrowserWindow)
                .ofType(Boolean.class)
                .subscribe(isOpen -> {
                    // A local open is ignored while a browser window exists, so repeated clicks do
                    // not stack pages. A local close removes every window and empties the queue.
                    if (isOpen) {
                        if (browserWindows.size() > 0)
                            return;
                        addWebPage();
                    } else {
                        for (BrowserWindow browserWindow : browserWindows) {
                            browserLayer.removeWindow(browserWindow);
                        }
                        browserWindows.clear();
                    }
                });

        Disposable disposable = router.getLiveRoom().getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpWebPageInfoModel -> {
                    // Teachers ignore the broadcast because their own OpenBrowserWindow events
                    // already drive their windows.
                    if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                        return;
                    }
                    if (lpWebPageInfoModel.isOpenStatus()) {
                        addWebPage();
                    } else {
                        for (BrowserWindow browserWindow : browserWindows) {
                            browserLayer.removeWindow(browserWindow);
                        }
                    }
                });

        // Applies the state already known when subscribing, so a user who joins while a page is
        // open sees it at once.
        LPWebPageInfoModel lpWebPageInfoModel = router.getLiveRoom().getToolBoxVM().getWebPageInfo();
        if (lpWebPageInfoModel != null && lpWebPageInfoModel.isOpenStatus()) {
            addWebPage();
        }

        compositeDisposable.add(toolboxBrowserOpen);
        compositeDisposable.add(disposable);
    }

    /**
     * Centered window with the default browser size from dimension resources, added to the browser
     * layer and tracked in browserWindows.
     */
    private void addWebPage() {
        BrowserWindow browserWindow = new BrowserWindow(getContext());
        FrameLayout.LayoutParams browserParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.bjysc_default_browser_width)
                , (int) getResources().getDimension(R.dimen.bjysc_default_browser_height));
        browserParams.gravity = Gravity.CENTER;
        browserLayer.addWindow(browserWindow, browserParams);
        browserWindows.add(browserWindow);
    }

    /**
     * docs collects every document id seen from the all-docs, add and delete streams. It keeps the
     * blackboard scroll from the all-docs stream from being applied again for an id already
     * recorded.
     */
    private void initPPT() {
        ConcurrentLinkedQueue<String> docs = new ConcurrentLinkedQueue<>();

        pptAuth = router.getLiveRoom().isTeacherOrAssistant();

        pptWindows = new ConcurrentLinkedQueue<>();

        // laserShapeLayer is created in initSyncContainer, so initView has to build the layers
        // before subscribe reaches this line.
        laserShapeLayer.setLiveRoom(router.getLiveRoom());

        compositeDisposable.add(router.getLiveRoom().getDocListVM().getObservableOfDocAll().observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomDocAllModel -> {
                    // Only ids not yet in docs are processed, so a repeated all-docs event does
                    // not scroll the blackboard again.
                    for (LPDocumentModel model : lpResRoomDocAllModel.docList) {
                        if (!docs.contains(model.id)) {
                            docs.add(model.id);

                            // Doc "0" is the blackboard; scrollTop is its scroll fraction.
                            if ("0".equals(model.id)) {
                                getBlackboardLayer().scrollTo(model.extraModel.scrollTop);
                                showBlackboardPage(model.extraModel.scrollTop);
                            }
                        }
                    }
                }));

        compositeDisposable.add(router.getLiveRoom().getDocListVM().getObservableOfDocUpdate().observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<LPResRoomDocUpdateModel>) model -> {
                    // The blackboard's scroll fraction travels in the update's extra JSON under
                    // "scrollTop". Both the scroll and the page reminder take the same float.
                    if (model.docUpdateExtraModel != null && model.docId != null && "0".equals(model.docId)) {
                        getBlackboardLayer().scrollTo(model.docUpdateExtraModel.get("scrollTop").getAsFloat());
                        showBlackboardPage(model.docUpdateExtraModel.get("scrollTop").getAsFloat());
                    }
                }));

        // Only records the new id. Windows for documents are created from doc view updates, not
        // from this stream.
        Disposable add = router.getLiveRoom().getDocListVM().getObservableOfDocAdd().observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<LPDocumentModel>) model -> {
                    if (!docs.contains(model.id)) {
                        docs.add(model.id);
                    }
                });

        // An empty id is ignored. The first window whose docId matches is taken out of the layer
        // and the queue, destroyed, and its id dropped from docs.
        subscriptionOfDocDel = router.getLiveRoom().getDocListVM().getObservableOfDocDelete().observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) id -> {
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                    for (PPTWindow window : pptWindows) {
                        if (id.equals(window.getDocId())) {
                            documentLayer.removeWindow(window);
                            pptWindows.remove(window);
                            window.onDestroy();
                            docs.remove(window.getDocId());
                            break;
                        }
                    }
                });

        // Each doc view update carries the full list of document windows, stored under
        // AllDocViewList for the local handlers that edit and resend it. While no PPT window
        // exists, the list is treated as the initial layout: a window is built for each doc the
        // doc list store knows, full=1 wins over max=1, and only the last max=1 window is
        // maximized after the loop. For example, x "0.25" on a 1200 px wide view gives a left
        // margin of 300. The action itself is not applied in that case.
        Disposable disposable3 = router.getLiveRoom().getObservableOfDocViewUpdate().observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.all == null)
                        return;

                    router.setObjectByKey(EventKey.AllDocViewList, model.all);

                    //初始化 PPTWindow
                    if (pptWindows.isEmpty()) {
                        PPTWindow maxPptWindow = null;
                        for (LPDocViewElementModel elementModel : model.all) {
                            if (!checkStoreContainsPPT(elementModel))
                                continue;
                            PPTWindow pptWindow = newPPTWindow(elementModel.docId,
                                    Float.parseFloat(elementModel.x),
                                    Float.parseFloat(elementModel.y),
                                    Float.parseFloat(elementModel.width),
                                    Float.parseFloat(elementModel.height));

                            //after new PPTWindow
                            if (elementModel.full == 1) {
                                pptWindow.maxInFull(true);
                            } else if (elementModel.max == 1) {
                                maxPptWindow = pptWindow;
                            }
                        }
                        if (null != maxPptWindow) maxPptWindow.maxInSync(true);
                        return;
                    }

                    // "add" and "remove" are applied even when this user sent them. The other
                    // actions skip the sender's own echo, because the sender's window already
                    // changed locally.
                    switch (model.action) {
                        case "add": //新增
                            addPPTView(model);
                            break;
                        case "remove":
                            removeAndDestroyPPTView(model.docId);
                            break;
                        case "reposition": //移动课件位置
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;
                            repositionWindow(model);
                            break;
                        case "full":
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;
                            fullscreenWindow(model.docId);
                            break;
                        case "normal":
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;
                            backToNormal(model.docId);
                            break;
                        case "max":
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;
                            maximumWindow(model.docId);
                            break;
                        case "stick":
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;

                            // Remote stacking changes are ignored while a window is full screen
                            // here.
                            if (isFullScreenOn)
                                return;

                            bringToFront(model.docId);
                            break;
                    }

                    // Keeps the laser layer above its siblings after windows are added or
                    // reordered. This line is skipped by the early returns above.
                    laserShapeLayer.bringToFront();
                });

        // Only non-teachers react. Nothing happens once IsChangedPaintColor is true, which keeps a
        // color the user chose. The map's keys are color strings and its values are user numbers.
        // The first key assigned to this user's number is applied to all four tool sources, every
        // PPT view and the blackboard whiteboard.
        Disposable colorDisposable = router.getLiveRoom().getObservableOfAuthPaintColor().observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> {
                    if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
                        return;

                    Object objectByKey = router.getObjectByKey(EventKey.IsChangedPaintColor);

                    if (objectByKey != null && (boolean) objectByKey) {
                        return;
                    }

                    for (String color : map.keySet()) {
                        if (router.getLiveRoom().getCurrentUser().getNumber().equals(map.get(color))) {
                            router.getSubjectByKey(EventKey.DrawColorBgChange).onNext(color);

                            shapePaint.setShapeColor(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Graph, Color.parseColor(color)));
                            shapePaint.setShapeColor(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Text, Color.parseColor(color)));
                            shapePaint.setShapeColor(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Brush, Color.parseColor(color)));
                            shapePaint.setShapeColor(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Marker, Color.parseColor(color)));

                            for (PPTWindow pptWindow : getPPTWindows()) {
                                pptWindow.getPPTView().setPaintColor(Color.parseColor(color));
                            }

                            getBlackboardLayer().getBlackImageWindow().getWhiteboardView().setShapeColor(Color.parseColor(color));
                            break;
                        }
                    }
                });

        // Refreshes the laser toggle and puts the laser layer back on top, since closing a
        // document can leave it detached. It then deletes the closed doc's entry from the shared
        // list and sends "remove" with the remaining entries. The loop breaks right after the
        // removal, so it does not keep iterating a list it just changed. Nothing is sent when the
        // list is null or empty or has no matching entry.
        Disposable closePPTsub = router.getSubjectByKey(EventKey.ClosePPTWindow)
                .ofType(PPTWindow.Tuple.class)
                .subscribe(windowTuple -> {
                    //需要更新工具栏
                    updateToolbarWindow();

                    //删除课件的时候，LeaserLayer可能被移除出去了，需要重新添回
                    if (laserShapeLayer.getParent() != null && laserShapeLayer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) laserShapeLayer.getParent()).removeView(laserShapeLayer);
                    }
                    addView(laserShapeLayer, lp);

                    List<LPDocViewElementModel> elementModels = getAllDocList();
                    if (elementModels == null || elementModels.size() == 0)
                        return;

                    LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                    docViewUpdateModel.docId = windowTuple.docId;
                    docViewUpdateModel.action = "remove";
                    if (router.getObjectByKey(EventKey.AllDocViewList) == null)
                        return;

                    for (LPDocViewElementModel elementModel : elementModels) {
                        if (elementModel.docId.equals(windowTuple.docId)) {
                            elementModels.remove(elementModel);
                            docViewUpdateModel.all = elementModels;
                            router.getLiveRoom().getDocListVM().requestDocViewUpdate(docViewUpdateModel);
                            break;
                        }
                    }
                });

        // throttleLast sends at most one update per second, carrying the latest tuple, during a
        // drag. For "move", the tuple's width and height fields hold the new left and top in
        // pixels. Both actions divide by this view's size, so 300 px on a 1200 px view is stored
        // as "0.25". Only the matching entry is changed before the whole list is sent.
        Disposable repositionPPTsub = router.getSubjectByKey(EventKey.RepositionPPTWindow)
                .ofType(PPTWindow.Tuple.class)
                .filter(tuple -> tuple.docId != null)
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(tuple -> {
                    List<LPDocViewElementModel> elementModels = getAllDocList();
                    if (elementModels == null || elementModels.isEmpty()) return;

                    LPDocViewUpdateModel elementModel = new LPDocViewUpdateModel();
                    elementModel.docId = tuple.docId;
                    elementModel.action = "reposition";

                    if (tuple.action.equals("move")) {
                        for (LPDocViewElementModel doc : elementModels) {
                            if (doc.docId.equals(tuple.docId)) {
                                doc.x = String.valueOf(tuple.width / (float) getWidth());
                                doc.y = String.valueOf(tuple.height / (float) getHeight());

                                elementModel.all = elementModels;
                                router.getLiveRoom().getDocListVM().requestDocViewUpdate(elementModel);
                                return;
                            }
                        }
                    } else if (tuple.action.equals("scale")) {
                        for (LPDocViewElementModel doc : elementModels) {
                            if (doc.docId.equals(tuple.docId)) {
                                doc.width = String.valueOf(tuple.width / (float) getWidth());
                                doc.height = String.valueOf(tuple.height / (float) getHeight());

                                elementModel.all = elementModels;
                                router.getLiveRoom().getDocListVM().requestDocViewUpdate(elementModel);
                                return;
                            }
                        }
                    }
                });

        // Returns every surface to plain viewing. shapePaint goes to Normal mode, PPT title and
        // footer bars reappear and redraw, blackboard scrolling is allowed again, and text
        // boundaries are cleared.
        Disposable resetToolbarSub = router.getSubjectByKey(EventKey.ResetToolbarStatus).ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.Normal);
                    for (PPTWindow window : getPPTWindows()) {
                        window.showTitleFooter();
                        window.getPPTView().invalidateCurrentPage();
                    }

                    ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(true);
                    getBlackboardLayer().getBlackImageWindow().getWhiteboardView().invalidateTextBoundary();
                });

        // Switches the shared paint to select mode and hides PPT title bars. The blackboard may
        // scroll only when the event value is false.
        subscriptionOfSelectMode = router.getSubjectByKey(EventKey.SelectModeEnable).ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.SelectMode);
                    for (PPTWindow window : getPPTWindows()) {
                        window.hideTitleFooter();
                    }

                    ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(!aBoolean);
                });

        // The event value is a list whose first item is a DrawLineMode. NONE is filtered out.
        // Marker mode maps to a marker doodle on the Marker source, and every other mode maps to a
        // plain doodle on the Brush source. Blackboard scrolling stops so strokes are not read as
        // scrolls.
        subscriptionOfDrawLineMode = router.getSubjectByKey(EventKey.DrawLineModeEnable)
                .filter(o -> o instanceof List && ((List) o).get(0) instanceof DrawLineMode)
                .filter(o -> ((List) o).get(0) != DrawLineMode.NONE)
                .subscribe(o -> {
                    DrawLineMode mode = (DrawLineMode) ((List) o).get(0);
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);


                    if (mode == DrawLineMode.MARKER_MODE) {
                        shapePaint.setShapeType(ToolbarWindow.SelectSrc.Marker, LPConstants.ShapeType.MarkerDoodle);
                    } else {
                        shapePaint.setShapeType(ToolbarWindow.SelectSrc.Brush, LPConstants.ShapeType.Doodle);
                    }

                    for (PPTWindow window : getPPTWindows()) {
                        window.hideTitleFooter();
                    }

                    ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(false);
                });

        // Besides entering shape mode, this stores the chosen shape so GraphMenuEnable can bring
        // it back after another tool has been used. The null check guards the blackboard window
        // before it is cast.
        Disposable graphDraw = router.getSubjectByKey(EventKey.GraphDrawEnable).ofType(LPConstants.ShapeType.class)
                .subscribe(shapeType -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
                    shapePaint.setShapeType(ToolbarWindow.SelectSrc.Graph, shapeType);

                    lastCustomShapeType = shapeType;

                    for (PPTWindow window : getPPTWindows()) {
                        window.hideTitleFooter();
                    }

                    if (getBlackboardLayer().getBlackImageWindow() != null) {
                        ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(false);
                    }
                });

        // Doodle widths and shape widths are set separately on the shared paint, through
        // WidthSelectData and through a plain Float.
        Disposable drawWidth = router.getSubjectByKey(EventKey.DrawWidthChange).ofType(ToolbarWindow.WidthSelectData.class)
                .subscribe(selectData -> shapePaint.setDoodleStrokeWidth(selectData));

        Disposable customWidth = router.getSubjectByKey(EventKey.CustomGraphWidthChange).ofType(Float.class)
                .subscribe(width -> shapePaint.setCustomStrokeWidth(width));

        // Only a View payload is accepted. It re-enters shape mode with lastCustomShapeType, for
        // example a rectangle picked earlier, rather than the brush.
        Disposable graphMenu = router.getSubjectByKey(EventKey.GraphMenuEnable)
                .filter(o -> o instanceof View)
                .subscribe(o -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);

                    shapePaint.setShapeType(ToolbarWindow.SelectSrc.Graph, lastCustomShapeType);
                    for (PPTWindow window : getPPTWindows()) {
                        window.hideTitleFooter();
                    }

                    ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(false);
                });

        // Erases the selected shapes on every PPT page, the blackboard and every small blackboard
        // window.
        Disposable graphErase = router.getSubjectByKey(EventKey.GraphEraseMode).ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    for (PPTWindow window : getPPTWindows()) {
                        window.getPPTView().eraseShapes();
                    }

                    getBlackboardLayer().getBlackImageWindow().eraseShapes();

                    for (SmallBlackboardWindow blackboardWindow : smallBlackboardWindows) {
                        blackboardWindow.eraseShapes();
                    }
                });

        Disposable drawColor = router.getSubjectByKey(EventKey.DrawColorChange).ofType(ToolbarWindow.ColorSelectData.class)
                .subscribe(selectData -> shapePaint.setShapeColor(selectData));

        // Only a true payload enters text mode. A false one leaves the current mode unchanged.
        Disposable drawText = router.getSubjectByKey(EventKey.DrawTextEnable)
                .filter(o -> o instanceof Boolean && (boolean) o)
                .subscribe(o -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
                    shapePaint.setShapeType(ToolbarWindow.SelectSrc.Text, LPConstants.ShapeType.Text);

                    for (PPTWindow window : getPPTWindows())
                        window.hideTitleFooter();
                });

        Disposable drawTextSend = router.getSubjectByKey(EventKey.DrawTextSend).ofType(HashMap.class)
                .subscribe(maps -> {
                    // A map with "end" = "true" ends text editing and only redraws the boundaries.
                    // Any other map confirms an edit from beforeText to afterText; the text shape
                    // being edited, on whichever document, takes afterText.
                    if (!Objects.equals(maps.get("end"), "true")) {
                        shapePaint.sendTextConfirmed((String) maps.get("afterText"), null);
                    } else {
                        invalidateTextBoundary();
                    }
                });

        Disposable drawTextSize = router.getSubjectByKey(EventKey.DrawTextSizeChange).ofType(Integer.class)
                .subscribe(size -> shapePaint.setTextSize(size));

        // Images wider than half this view are scaled down with their aspect ratio kept. For
        // example, 1600×900 on a 1200 px view gives width 600, ratio about 1.78 and height 337.
        // The blackboard's current vertical scroll is passed along with the image.
        Disposable graphBitmap = router.getSubjectByKey(EventKey.GraphBitmapEnable).ofType(LPUploadDocModel.class)
                .subscribe(maps -> {
                    //scale
                    int origin = maps.width;
                    float ratio = origin / (float) maps.height;
                    if (origin > getWidth() / 2) {
                        maps.width = getWidth() / 2;
                        maps.height = (int) (maps.width / ratio);
                    }

                    getBlackboardLayer().getBlackImageWindow().getWhiteboardView().sendBitmapShape(maps, getBlackboardLayer().getBlackImageWindow().getView().getScrollY());
                });

        // Every selection replaces the remembered id, so the following layer, scale and erase
        // events act on the latest selected image.
        Disposable sub7 = router.getSubjectByKey(EventKey.BitmapShapeSelected).ofType(BitmapShape.class)
                .subscribe(bitmapShape -> bitmapShapeId = bitmapShape.id);

        Disposable sub8 = router.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).ofType(Integer.class)
                .subscribe(flag -> {
                    if (TextUtils.isEmpty(bitmapShapeId)) return;

                    getBlackboardLayer().getBlackImageWindow().getWhiteboardView().switchBitmapLayer(bitmapShapeId, flag);
                });

        Disposable sub9 = router.getSubjectByKey(EventKey.BitmapShapeScale).ofType(Integer.class)
                .subscribe(scale -> {
                    if (TextUtils.isEmpty(bitmapShapeId)) return;

                    // A scale of 75 gives a ratio of 1.5.
                    float ratio = scale / 50f; //50% -> 100/50f; 0 -> 0/50f
                    getBlackboardLayer().getBlackImageWindow().getWhiteboardView().scaleBitmapShape(bitmapShapeId, ratio);
                });

        Disposable sub12 = router.getSubjectByKey(EventKey.BitmapShapeErase).ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    if (TextUtils.isEmpty(bitmapShapeId)) return;

                    getBlackboardLayer().getBlackImageWindow().eraseBitmapShape(bitmapShapeId);
                });

        // Deletes the document in the room, then reuses the ClosePPTWindow path to update the
        // window list and the laser layer.
        Disposable coursewareDeleteConfirm = router.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).ofType(String.class)
                .subscribe(id -> {
                    router.getLiveRoom().getDocListVM().deleteDocument(id);
                    router.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new PPTWindow.Tuple(id));
                });

        // H5 documents are only closed through ClosePPTWindow, with the tuple flag set. No
        // deleteDocument request is sent here.
        Disposable coursewareH5DocumentDeleteConfirm = router.getSubjectByKey(EventKey.CoursewareH5DocumentDeleteConfirm).ofType(List.class)
                .subscribe(list -> {
                    for (Object o : list) {
                        router.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new PPTWindow.Tuple((String) o, true));
                    }
                });

        Disposable laser = router.getSubjectByKey(EventKey.LaserDrawEnable).ofType(Boolean.class)
                .subscribe(isEnable -> {
                    if (laserShapeLayer != null) {
                        laserShapeLayer.enableDrawLaser(isEnable);
                    }
                });

        // Finds the window for the chosen document. The Boolean sent first goes through the fullOn
        // subscription, which sets isFullScreenOn and hands over the laser layer when it was not
        // already set. The window is then made full screen and raised.
        Disposable subscribe = router.getSubjectByKey(EventKey.SwitchFullScreenCourseware)
                .subscribe(o -> {
                    if (!(o instanceof LPDocListViewModel.DocModel))
                        return;

                    LPDocListViewModel.DocModel docModel = (LPDocListViewModel.DocModel) o;

                    for (PPTWindow pptWindow : getPPTWindows()) {
                        if (docModel.docId.equals(pptWindow.getDocId())) {
                            router.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(false);
                            pptWindow.maxInFull(false);
                            pptWindow.bringToForeground();
                            break;
                        }
                    }
                });

        // The filter ignores repeats until SetFullScreenWindowOff clears the flag. The laser layer
        // is handed to whatever listens on LaserLayerFullScreen. A BrowserWindow payload is also
        // taken out of the browser layer and queue while it is full screen.
        Disposable fullOn = router.getSubjectByKey(EventKey.SetFullScreenWindowOn)
                .filter(o -> !isFullScreenOn)
                .subscribe(o -> {
                    isFullScreenOn = true;

                    router.getSubjectByKey(EventKey.LaserLayerFullScreen).onNext(laserShapeLayer);

                    if (o instanceof BrowserWindow) {
                        browserWindows.remove(o);
                        browserLayer.removeWindow((BrowserWindow) o);
                    }
                });

        // Undoes full screen. The window's view is detached from its current parent. PPT windows
        // go back into the document layer with their own params, and the laser layer is reset to
        // document "0", page 0, and added back on top. Video windows return with their small
        // params. Browser windows return maximized or small and rejoin browserWindows.
        Disposable fullWindowOff = router.getSubjectByKey(EventKey.SetFullScreenWindowOff)
                .ofType(BaseTitledWindow.class)
                .subscribe(window -> {
                    isFullScreenOn = false;
                    //恢复Layer
                    if (laserShapeLayer.getParent() != null && laserShapeLayer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) laserShapeLayer.getParent()).removeView(laserShapeLayer);
                    }

                    if (window.getView() != null && window.getView().getParent() != null) {
                        ((ViewGroup) window.getView().getParent()).removeView(window.getView());
                    }

                    //返回小窗口
                    if (window.getView() != null && window instanceof PPTWindow) {
                        documentLayer.addWindow(window, window.getView().getLayoutParams());
                    }

                    laserShapeLayer.setDocInfo("0", 0);
                    addView(laserShapeLayer, lp);

                    if (window instanceof VideoContainerWindow) {
                        videoLayer.addWindow(window, window.getLayoutParamsSmall());
                    } else if (window instanceof BrowserWindow) {
                        if (window.isMaxInSync()) {
                            browserLayer.addWindow(window);
                        } else {
                            browserLayer.addWindow(window, window.getLayoutParamsSmall());
                        }
                        browserWindows.add((BrowserWindow) window);
                    }
                });

        // Finds the window for the chosen document, announces it through SetMaximumWindowOn with
        // false, then maximizes it.
        Disposable maximumCourseware = router.getSubjectByKey(EventKey.SwitchMaximumCourseware)
                .subscribe(o -> {
                    if (!(o instanceof LPDocListViewModel.DocModel))
                        return;

                    LPDocListViewModel.DocModel docModel = (LPDocListViewModel.DocModel) o;

                    for (PPTWindow pptWindow : getPPTWindows()) {
                        if (docModel.docId.equals(pptWindow.getDocId())) {
                            //pptWindow 恢复（通知服务器）
                            router.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(false);
                            pptWindow.maxInSync(false);
                            break;
                        }
                    }
                });

        // A window payload is remembered and raised. For teachers and assistants, the maximized
        // PPT window's entry gets max=1 and "max" is sent with the full list; small blackboard
        // windows do the same through the snippet list and the toolbox request. A PPT window
        // reporting isReceiveOrder() sends nothing. A Boolean payload instead resets the
        // remembered window when it is a PPTWindow.
        Disposable maximumOn = router.getSubjectByKey(EventKey.SetMaximumWindowOn).subscribe(o -> {
            //需要更新工具栏
            updateToolbarWindow();

            if (o instanceof BaseTitledWindow) {
                maximumWindow = ((BaseTitledWindow) o);
                maximumWindow.bringToForeground();
                if (o instanceof PPTWindow) {
                    if (!router.getLiveRoom().isTeacherOrAssistant())
                        return;

                    PPTWindow window = (PPTWindow) o;
                    String docId = window.getDocId();

                    if (window.isReceiveOrder()) {
                        return;
                    }
                    List<LPDocViewElementModel> allDocList = getAllDocList();
                    LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                    docViewUpdateModel.docId = docId;
                    docViewUpdateModel.action = "max";

                    if (allDocList == null || allDocList.isEmpty())
                        return;

                    for (LPDocViewElementModel elementModel : allDocList) {
                        if (elementModel.docId.equals(docViewUpdateModel.docId)) {
                            elementModel.max = 1;
                            docViewUpdateModel.all = allDocList;
                            router.getLiveRoom().getDocListVM().requestDocViewUpdate(docViewUpdateModel);
                            break;
                        }
                    }
                }

                if (o instanceof SmallBlackboardWindow) {
                    if (!router.getLiveRoom().isTeacherOrAssistant())
                        return;

                    LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                    docViewUpdateModel.docId = maximumWindow.getId();
                    docViewUpdateModel.action = "max";

                    List<LPDocViewElementModel> allDocList = (List<LPDocViewElementModel>) router.getObjectByKey(EventKey.AllSnippetViewList);
                    if (allDocList == null || allDocList.isEmpty())
                        return;

                    for (LPDocViewElementModel elementModel : allDocList) {
                        if (elementModel.docId.equals(docViewUpdateModel.docId)) {
                            elementModel.max = 1;
                            docViewUpdateModel.all = allDocList;
                            router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(docViewUpdateModel);
                            break;
                        }
                    }
                }

            } else if (o instanceof Boolean) {
                if (maximumWindow instanceof PPTWindow) {
                    ((PPTWindow) maximumWindow).resetInSync(false);
                }
            }
        });

        // Only teachers and assistants send stacking changes. The doc's entry is moved to the end
        // of the shared list, the same order in which the initial sync creates windows, and
        // "stick" is sent with that list.
        Disposable pptWindowBringToFront = router.getSubjectByKey(EventKey.PPTWindowBringToFront).ofType(String.class)
                .subscribe(id -> {
                    if (!router.getLiveRoom().isTeacherOrAssistant())
                        return;

                    LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                    docViewUpdateModel.docId = id;
                    docViewUpdateModel.action = "stick";

                    List<LPDocViewElementModel> allDocList = (List<LPDocViewElementModel>) router.getObjectByKey(EventKey.AllDocViewList);
                    if (id == null || allDocList == null || allDocList.isEmpty())
                        return;

                    for (LPDocViewElementModel elementModel : allDocList) {
                        if (elementModel.docId.equals(id)) {
                            allDocList.remove(elementModel);
                            allDocList.add(elementModel);

                            docViewUpdateModel.all = allDocList;
                            router.getLiveRoom().getDocListVM().requestDocViewUpdate(docViewUpdateModel);
                            break;
                        }
                    }
                });


        // The counterpart of maximumOn. The window's entry gets max=0 and "normal" is sent,
        // through the doc list for PPT windows and through the snippet list for small blackboard
        // windows. Students send nothing.
        Disposable maximumOff = router.getSubjectByKey(EventKey.SetMaximumWindowOff)
                .subscribe(o -> {
                    //需要更新工具栏
                    updateToolbarWindow();

                    if (o instanceof PPTWindow) {
                        if (!router.getLiveRoom().isTeacherOrAssistant())
                            return;

                        BaseTitledWindow window = ((BaseTitledWindow) o);
                        String docId = ((PPTWindow) window).getDocId();

                        if (window.isReceiveOrder()) {
                            return;
                        }
                        List<LPDocViewElementModel> allDocList = getAllDocList();
                        LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                        docViewUpdateModel.docId = docId;
                        docViewUpdateModel.action = "normal";

                        if (allDocList == null || allDocList.isEmpty())
                            return;

                        for (LPDocViewElementModel elementModel : allDocList) {
                            if (elementModel.docId.equals(docViewUpdateModel.docId)) {
                                elementModel.max = 0;
                                docViewUpdateModel.all = allDocList;
                                router.getLiveRoom().getDocListVM().requestDocViewUpdate(docViewUpdateModel);
                                break;
                            }
                        }
                    }

                    if (o instanceof SmallBlackboardWindow) {
                        if (!router.getLiveRoom().isTeacherOrAssistant())
                            return;

                        LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                        docViewUpdateModel.docId = ((SmallBlackboardWindow) o).getId();
                        docViewUpdateModel.action = "normal";

                        List<LPDocViewElementModel> allDocList = (List<LPDocViewElementModel>) router.getObjectByKey(EventKey.AllSnippetViewList);
                        if (allDocList == null || allDocList.isEmpty())
                            return;

                        for (LPDocViewElementModel elementModel : allDocList) {
                            if (elementModel.docId.equals(docViewUpdateModel.docId)) {
                                elementModel.max = 0;
                                docViewUpdateModel.all = allDocList;
                                router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(docViewUpdateModel);
                                break;
                            }
                        }
                    }
                });

        // For students only, ids holds the user numbers allowed to control PPT. Being listed shows
        // the auth view on every PPT window and switches the shared paint to PPT touch mode. Being
        // unlisted reverses both.
        Disposable selectPPTAuth = router.getLiveRoom().getDocListVM().getPublishSubjectOfStudentPPTAuth()
                .filter(ids -> router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> {
                    if (ids.contains(router.getLiveRoom().getCurrentUser().getNumber())) {
                        for (PPTWindow window : pptWindows)
                            window.setPPTAuthView(true);

                        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.PPTTouchMode);
                        isPPTAuthOn = true;
                    } else {
                        for (PPTWindow window : pptWindows)
                            window.setPPTAuthView(false);

                        isPPTAuthOn = false;
                        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.Normal);
                    }
                });

        // A repeated grant is skipped. Any other change is recorded and goes through
        // ResetToolbarStatus, so the toolbar starts again in its default state.
        Disposable drawingAuth = router.getLiveRoom().getSpeakQueueVM().getPublishSubjectOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hasAuth -> {
                    if (hasDrawingAuth && hasAuth)
                        return;

                    hasDrawingAuth = hasAuth;
                    //得到权限默认使用画笔
                    router.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                });

        // Runs only when the current user, as a student, leaves the active user list. Their PPT
        // auth view is withdrawn and the toolbar is reset.
        Disposable disposable4 = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .filter(activeUserModel -> activeUserModel.getUser().getNumber().equals(router.getLiveRoom().getCurrentUser().getNumber()) &&
                        activeUserModel.getUser().getType() == LPConstants.LPUserType.Student)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iActiveUserModel -> {
                    for (PPTWindow window : pptWindows)
                        window.setPPTAuthView(false);

                    router.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                });

        // Keeps pptAuth current for non-teachers, so windows created later by newPPTWindow start
        // in the right edit mode.
        compositeDisposable.add(router.getLiveRoom().getDocListVM().getPublishSubjectOfStudentPPTAuth()
                .filter(ids -> !router.getLiveRoom().isTeacherOrAssistant())
                .subscribe(ids -> {
                    pptAuth = ids.contains(router.getLiveRoom().getCurrentUser().getNumber());
                }));

        // Gathered in compositeDisposable so they are disposed with it. The document delete,
        // select mode and line mode subscriptions are kept apart in fields.
        compositeDisposable.add(add);
        compositeDisposable.add(graphDraw);
        compositeDisposable.add(drawWidth);
        compositeDisposable.add(customWidth);
        compositeDisposable.add(graphErase);
        compositeDisposable.add(drawColor);
        compositeDisposable.add(graphMenu);
        compositeDisposable.add(drawText);
        compositeDisposable.add(drawTextSend);
        compositeDisposable.add(drawTextSize);
        compositeDisposable.add(graphBitmap);
        compositeDisposable.add(sub7);
        compositeDisposable.add(sub8);
        compositeDisposable.add(sub9);
        compositeDisposable.add(sub12);
        compositeDisposable.add(coursewareDeleteConfirm);
        compositeDisposable.add(laser);
        compositeDisposable.add(subscribe);
        compositeDisposable.add(maximumOff);
        compositeDisposable.add(maximumOn);
        compositeDisposable.add(maximumCourseware);
        compositeDisposable.add(disposable3);
        compositeDisposable.add(colorDisposable);
        compositeDisposable.add(closePPTsub);
        compositeDisposable.add(repositionPPTsub);
        compositeDisposable.add(pptWindowBringToFront);
        compositeDisposable.add(fullOn);
        compositeDisposable.add(fullWindowOff);
        compositeDisposable.add(resetToolbarSub);
        compositeDisposable.add(selectPPTAuth);
        compositeDisposable.add(drawingAuth);
        compositeDisposable.add(disposable4);
        compositeDisposable.add(coursewareH5DocumentDeleteConfirm);

    }

    /**
     * Builds only the window whose entry matches model.docId, then stops. full=1 wins over max=1.
     * Unlike the initial sync, this path does not check the doc list store.
     */
    private void addPPTView(@NonNull LPDocViewUpdateModel model) {
        for (LPDocViewElementModel elementModel : model.all) {
            if (!elementModel.docId.equals(model.docId))
                continue;

            PPTWindow pptWindow = newPPTWindow(elementModel.docId,
                    Float.parseFloat(elementModel.x),
                    Float.parseFloat(elementModel.y),
                    Float.parseFloat(elementModel.width),
                    Float.parseFloat(elementModel.height));

            //after new PPTWindow
            if (elementModel.full == 1) {
                pptWindow.maxInFull(true);
            } else if (elementModel.max == 1) {
                pptWindow.maxInSync(true);
            }

            break;
        }
    }

    /**
     * Lets the initial sync skip layout entries for documents the local doc list does not hold. It
     * returns false when the store is null or empty or newDoc is null, and entries with a null
     * docId are skipped.
     */
    private boolean checkStoreContainsPPT(LPDocViewElementModel newDoc) {
        List<LPDocListViewModel.DocModel> storeList = router.getLiveRoom().getDocListVM().getDocList();

        if (null == storeList || storeList.size() == 0) {
            return false;
        }

        if (null == newDoc) return false;

        for (LPDocListViewModel.DocModel doc : storeList) {
            if (null == doc.docId) continue;
            if (doc.docId.equals(newDoc.docId)) return true;
        }

        return false;
    }

    /**
     * Destroys each container window, which also needs to tear down its stream, and then empties
     * the queue. A null queue, before initVideo has run, is left alone.
     */
    private void clearVideoWindows() {
        //需要销毁视频流
        if (videoWindows != null) {
            for (VideoContainerWindow videoContainerWindow : videoWindows) {
                videoContainerWindow.onDestroy();
            }
            videoWindows.clear();
        }
    }

    /**
     * Sets up the video side: class end, users leaving, layout broadcasts, local close, add, stick
     * and move events, extra stream publishing and room layout switches.
     */
    private void initVideo() {
        videoWindows = new ConcurrentLinkedQueue<>();

        cachedViewPositions = new ConcurrentHashMap<>();

        // Only status 0 is handled. Toolbox windows are closed, every video window is taken out of
        // the layer and reported through PlayerViewRemove, the queue is emptied, and any screen
        // share window is released.
        Disposable isClassEnd = router
                .getLiveRoom().getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(status -> status == 0)
                .subscribe(status -> {
                    destroyToolBox();
                    for (VideoContainerWindow videoContainerWindow : videoWindows) {
                        videoLayer.removeWindow(videoContainerWindow);
                        router.getSubjectByKey(EventKey.PlayerViewRemove).onNext(videoContainerWindow.getVideoWindow());
                    }

                    videoWindows.clear();

                    releaseFullVideoWindow();
                });

        // Both streams are reduced to a user id. When the room has no teacher user, the local
        // window is removed right away. Only teachers and assistants then take the user's entry
        // out of AllPlayerViewList and send REMOVE with the remaining entries.
        Disposable removeUserSub = router.getLiveRoom().getObservableOfUserOut()
                .mergeWith(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                        .map(activeUserModel -> activeUserModel.user.userId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String userId) -> {
                    //学生退出房间或下台，也需要删除本地缓存（有可能用户断开了，视频流没移除）
                    if (router.getLiveRoom().getTeacherUser() == null) {
                        removeVideoWindow(userId);
                    }
                    //如果只是老师或助教在处理视频窗口
                    if (!router.getLiveRoom().isTeacherOrAssistant())
                        return;
                    List<LPPlayerViewUpdateModel.PlayerPosition> position = (List<LPPlayerViewUpdateModel.PlayerPosition>) router.getObjectByKey(EventKey.AllPlayerViewList);
                    if (position == null || position.isEmpty())
                        return;

                    String mediaId = null;
                    for (LPPlayerViewUpdateModel.PlayerPosition p : position) {
                        if (p.id.equals(userId)) {
                            mediaId = p.mediaId;
                            position.remove(p);
                            break;
                        }
                    }

                    LPPlayerViewUpdateModel playerViewUpdateModel = new LPPlayerViewUpdateModel();
                    playerViewUpdateModel.action = LPConstants.LPPlayerAction.REMOVE;
                    playerViewUpdateModel.id = userId;
                    playerViewUpdateModel.mediaId = mediaId;
                    playerViewUpdateModel.all = position;

                    router.getLiveRoom().requestPlayerViewUpdate(playerViewUpdateModel);
                });

        // Every incoming layout update goes through the one-argument overload, which also runs the
        // first-time replay.
        Disposable playerviewUpdateSub = router.getLiveRoom().getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleVideoWindowPosition);


        // Nothing is sent when the id has no entry. Otherwise the entry is dropped and REMOVE is
        // sent with its media id and the remaining entries.
        Disposable closeVideo = router.getSubjectByKey(EventKey.CloseVideoWindow)
                .ofType(String.class)
                .subscribe(id -> {
                    List<LPPlayerViewUpdateModel.PlayerPosition> playerPositions = (List<LPPlayerViewUpdateModel.PlayerPosition>) router.getObjectByKey(EventKey.AllPlayerViewList);
                    if (playerPositions == null)
                        return;

                    LPPlayerViewUpdateModel updateModel = new LPPlayerViewUpdateModel();
                    updateModel.id = id;
                    updateModel.action = LPConstants.LPPlayerAction.REMOVE;

                    for (LPPlayerViewUpdateModel.PlayerPosition pp : playerPositions) {
                        if (pp.id.equals(id)) {
                            playerPositions.remove(pp);

                            updateModel.mediaId = pp.mediaId;
                            updateModel.all = playerPositions;
                            router.getLiveRoom().requestPlayerViewUpdate(updateModel);
                            break;
                        }
                    }
                });

        // post runs addVideoWindow later from this view's message queue instead of inside the
        // emitting call.
        Disposable addVideo = router.getSubjectByKey(EventKey.PlayerViewAdd)
                .ofType(PlayerViewActionModel.class)
                .subscribe(
                        playerViewActionModel -> {
                            post(() -> {
                                addVideoWindow(playerViewActionModel);
                            });
                        });

        // Moves the window's entry to the end of the shared list, replaced by the new position,
        // and sends STICK with the whole list. When no entry matches, the list goes out unchanged.
        Disposable stick = router.getSubjectByKey(EventKey.StickVideoWindow)
                .ofType(LPPlayerViewUpdateModel.PlayerPosition.class)
                .subscribe(p -> {
                    List<LPPlayerViewUpdateModel.PlayerPosition> ps = (List<LPPlayerViewUpdateModel.PlayerPosition>) router.getObjectByKey(EventKey.AllPlayerViewList);

                    if (ps == null) {
                        return;
                    }

                    for (LPPlayerViewUpdateModel.PlayerPosition pp : ps) {
                        if (pp.id.equals(p.id)) {
                            ps.remove(pp);
                            ps.add(p);
                            break;
                        }
                    }

                    LPPlayerViewUpdateModel playerViewUpdateModel = new LPPlayerViewUpdateModel();
                    playerViewUpdateModel.id = p.id;
                    playerViewUpdateModel.mediaId = p.mediaId;
                    playerViewUpdateModel.action = LPConstants.LPPlayerAction.STICK;
                    playerViewUpdateModel.all = ps;

                    router.getLiveRoom().requestPlayerViewUpdate(playerViewUpdateModel);
                });

        // throttleLast emits on a background scheduler, so observeOn brings the handler back to
        // the main thread before windows are touched. The window is raised locally first, its
        // entry is replaced and moved to the end, and REPOSITION is sent.
        Disposable move = router.getSubjectByKey(EventKey.MoveVideoWindow)
                .ofType(LPPlayerViewUpdateModel.PlayerPosition.class)
                .throttleLast(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> {
                    List<LPPlayerViewUpdateModel.PlayerPosition> ps = (List<LPPlayerViewUpdateModel.PlayerPosition>) router.getObjectByKey(EventKey.AllPlayerViewList);

                    if (ps == null) {
                        return;
                    }

                    bringVideoToFront(p.id);

                    for (LPPlayerViewUpdateModel.PlayerPosition pp : ps) {
                        if (pp.id.equals(p.id)) {
                            ps.remove(pp);
                            ps.add(p);
                            break;
                        }
                    }

                    LPPlayerViewUpdateModel playerViewUpdateModel = new LPPlayerViewUpdateModel();
                    playerViewUpdateModel.id = p.id;
                    playerViewUpdateModel.action = LPConstants.LPPlayerAction.REPOSITION;
                    playerViewUpdateModel.all = ps;

                    router.getLiveRoom().requestPlayerViewUpdate(playerViewUpdateModel);
                });


        // Expands each active-user list into every extra stream it carries. A stream is kept when
        // it belongs to the teacher, or for anyone's stream when the room uses the one-on-one
        // template.
        Observable<IMediaModel> extMediaModelObservable = router.getLiveRoom().getSpeakQueueVM().getObservableOfActiveUsers()
                .flatMap(Observable::fromIterable)
                .filter(activeUsers -> activeUsers.getExtraStreams() != null)
                .flatMap(mediaModel -> Observable.<IMediaModel>fromIterable(mediaModel.getExtraStreams()))
                .filter(extraMediaModel -> extraMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher
                        || router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE);

        // Joins directly published media with those extra streams. Main-camera streams are
        // dropped, because this handler only deals with media files, extra cameras and screen
        // shares.
        Disposable subscribe = router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                .mergeWith(extMediaModelObservable)
                .filter(mediaModel -> mediaModel.getMediaSourceType() != LPConstants.MediaSourceType.MainCamera)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(extMediaModel -> {
                    handleExtStream(extMediaModel);
                });

        // The stored positions are copied, so the loop is not disturbed by changes to the stored
        // list. In gallery mode each entry is processed as a REMOVE with others=true, which closes
        // every window without overwriting AllPlayerViewList. The same update model is reused for
        // each entry.
        Disposable disposable6 = router.getLiveRoom()
                .getObservableOfRoomLayoutSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mode -> {
                    if (router.getObjectByKey(EventKey.AllPlayerViewList) == null)
                        return;

                    List<LPPlayerViewUpdateModel.PlayerPosition> positions = new ArrayList<>((List<LPPlayerViewUpdateModel.PlayerPosition>) router.getObjectByKey(EventKey.AllPlayerViewList));
                    LPPlayerViewUpdateModel updateModel = new LPPlayerViewUpdateModel();

                    if (mode == LPConstants.RoomLayoutMode.GALLERY) {
                        updateModel.action = LPConstants.LPPlayerAction.REMOVE;
                        for (LPPlayerViewUpdateModel.PlayerPosition pp : positions) {
                            updateModel.all = positions;
                            updateModel.id = pp.id;
                            updateModel.mediaId = pp.mediaId;
                            handleVideoWindowPosition(updateModel, true);
                        }
                    }

                });

        compositeDisposable.add(disposable6);
        compositeDisposable.add(isClassEnd);
        compositeDisposable.add(removeUserSub);
        compositeDisposable.add(playerviewUpdateSub);
        compositeDisposable.add(addVideo);
        compositeDisposable.add(closeVideo);
        compositeDisposable.add(stick);
        compositeDisposable.add(move);
        compositeDisposable.add(subscribe);
    }

    /**
     * On the first update of a session, the positions of the other entries in its list are
     * replayed as REPOSITION updates carrying the same sender. Entries whose id ends in "0", and
     * the update's own id, are skipped.
     */
    private void handleVideoWindowPosition(LPPlayerViewUpdateModel lpPlayerViewUpdateModel) {
        handleVideoWindowPosition(lpPlayerViewUpdateModel, false);

        if (isFirstCalledHandleVideoWindowPosition) {
            return;
        }

        isFirstCalledHandleVideoWindowPosition = true;
        //新建窗口的时候，事件中只有自己的的窗口信息，所以需要在第一次新建时，同步加上其他窗口的位置
        for (LPPlayerViewUpdateModel.PlayerPosition p : lpPlayerViewUpdateModel.all) {
            if (p.id.endsWith("0") || lpPlayerViewUpdateModel.id.equals(p.id)) continue;

            LPPlayerViewUpdateModel newP = new LPPlayerViewUpdateModel();
            newP.all = lpPlayerViewUpdateModel.all;
            newP.id = p.id;
            newP.action = LPConstants.LPPlayerAction.REPOSITION;
            newP.from = lpPlayerViewUpdateModel.from;
            newP.mediaId = p.mediaId;

            handleVideoWindowPosition(newP, false);
        }

    }

    /**
     * REPOSITION, ADD and STICK from this user are ignored, as are updates with an empty list. An
     * update whose window does not exist yet is parked in cachedViewPositions by media id until
     * handleVideoWindow creates the window. After a handled action, the list is stored as
     * AllPlayerViewList unless others is true. The early returns above skip that store.
     */
    private void handleVideoWindowPosition(LPPlayerViewUpdateModel lpPlayerViewUpdateModel, boolean others) {
        LPConstants.LPPlayerAction actionCode = lpPlayerViewUpdateModel.action;
        if (actionCode == null) {
            LPLogger.e(TAG, "player_view_update: not found player_view_update action....");
            return;
        } else {
            switch (actionCode) {
                case REPOSITION:
                case ADD:
                    if (router.getLiveRoom().getCurrentUser().getUserId().equals(lpPlayerViewUpdateModel.from))
                        return;

                    if (lpPlayerViewUpdateModel.all == null || lpPlayerViewUpdateModel.all.size() == 0)
                        return;

                    if (!repositionVideoWindow(lpPlayerViewUpdateModel)) {
                        String mediaId = FECompatUtil.getMediaIdFromFEUserId(lpPlayerViewUpdateModel.id);
                        cachedViewPositions.put(mediaId, lpPlayerViewUpdateModel);
                    }
                    break;
                case STICK:
                    if (router.getLiveRoom().getCurrentUser().getUserId().equals(lpPlayerViewUpdateModel.from))
                        return;

                    if (lpPlayerViewUpdateModel.all == null || lpPlayerViewUpdateModel.all.size() == 0)
                        return;

                    bringVideoToFront(lpPlayerViewUpdateModel.id);
                    break;
                case REMOVE:
                    removeVideoWindow(lpPlayerViewUpdateModel.id);
                    break;
                case MAX:

                    if (!maximumVideoWindow(lpPlayerViewUpdateModel)) {
                        String mediaId = FECompatUtil.getMediaIdFromFEUserId(lpPlayerViewUpdateModel.id);
                        cachedViewPositions.put(mediaId, lpPlayerViewUpdateModel);
                    }
                    break;
                case FULL:
                    if (!fulledVideoWindow(lpPlayerViewUpdateModel)) {
                        String mediaId = FECompatUtil.getMediaIdFromFEUserId(lpPlayerViewUpdateModel.id);
                        cachedViewPositions.put(mediaId, lpPlayerViewUpdateModel);
                    }
                    break;
                case NORMAL:
                    if (!normalVideoWindow(lpPlayerViewUpdateModel)) {
                        String mediaId = FECompatUtil.getMediaIdFromFEUserId(lpPlayerViewUpdateModel.id);
                        cachedViewPositions.put(mediaId, lpPlayerViewUpdateModel);
                    }
                    break;
            }
        }

        //更新room中的视频位置数据
        if (!others) {
            router.setObjectByKey(EventKey.AllPlayerViewList, lpPlayerViewUpdateModel.all);
        }
    }

    /**
     * Converts the user id to a media id and handles the first window with that id. The window
     * leaves full screen before it is taken out of the layer and queue, and PlayerViewRemove
     * announces its VideoWindow.
     */
    private void removeVideoWindow(@NonNull String userId) {
        String mediaId = FECompatUtil.getMediaIdFromFEUserId(userId);
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            VideoWindow window = videoContainerWindow.getVideoWindow();
            if (mediaId.equals(window.getMediaId())) {
                if (videoContainerWindow.isMaxInFull()) {
                    videoContainerWindow.resetInFull();
                }
                videoLayer.removeWindow(videoContainerWindow);
                videoWindows.remove(videoContainerWindow);
                router.getSubjectByKey(EventKey.PlayerViewRemove).onNext(window);
                break;
            }
        }
    }


    /**
     * Returns false when the update has no entry for its id or no live window has that media id,
     * and the caller then parks the update. A synced maximized state is reset first, so a window
     * is never maximized and full screen at the same time.
     */
    private boolean fulledVideoWindow(LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition position = getCurrentUpdatedPosition(model);
        if (position == null) {
            return false;
        }

        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
            VideoWindow videoWindow = videoContainerWindow.getVideoWindow();
            if (mediaId.equals(videoWindow.getMediaId()) &&
                    !videoWindow.isDestroyed()) {

                if (videoContainerWindow.isMaxInSync()) {
                    videoContainerWindow.resetInSync();
                }

                bringVideoToFront(model.id);
                videoContainerWindow.maxInFull();
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors fulledVideoWindow. Full screen is left before the window is maximized in sync, and
     * false means the update could not be applied yet.
     */
    private boolean maximumVideoWindow(LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition position = getCurrentUpdatedPosition(model);
        if (position == null) {
            return false;
        }

        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
            VideoWindow videoWindow = videoContainerWindow.getVideoWindow();
            if (mediaId.equals(videoWindow.getMediaId()) &&
                    !videoWindow.isDestroyed()) {

                if (videoContainerWindow.isMaxInFull()) {
                    videoContainerWindow.resetInFull();
                }

                bringVideoToFront(model.id);
                videoContainerWindow.maxInSync();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears both full and maximized states, then applies the entry's fractional frame. For
     * example, x "0.5" and width "0.25" on a 1280 px view give a left of 640 and a width of 320.
     * An entry still flagged max=1 is maximized again; otherwise the window is raised.
     */
    private boolean normalVideoWindow(LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition p = getCurrentUpdatedPosition(model);
        if (p == null) {
            return false;
        }

        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
            VideoWindow window = videoContainerWindow.getVideoWindow();
            if (mediaId.equals(window.getMediaId()) &&
                    !window.isDestroyed()) {

                if (videoContainerWindow.isMaxInFull()) {
                    videoContainerWindow.resetInFull();
                }

                if (videoContainerWindow.isMaxInSync()) {
                    videoContainerWindow.resetInSync();
                }

                videoContainerWindow.moveTo(Math.round(getWidth() * Float.parseFloat(p.x)), Math.round(getHeight() * Float.parseFloat(p.y)));
                videoContainerWindow.scaleTo(Math.round(getWidth() * Float.parseFloat(p.width)), Math.round(getHeight() * Float.parseFloat(p.height)));

                if (p.max == 1) {
                    maximumVideoWindow(model);
                } else {
                    bringVideoToFront(model.id);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * No break, so when an id appears more than once the last entry wins. Returns null when none
     * matches.
     */
    private LPPlayerViewUpdateModel.PlayerPosition getCurrentUpdatedPosition(@NonNull LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition currentUpdatedPosition = null;
        for (LPPlayerViewUpdateModel.PlayerPosition pp : model.all) {
            if (pp.id.equals(model.id)) {
                currentUpdatedPosition = pp;
            }
        }
        return currentUpdatedPosition;
    }

    /**
     * Brings the window's full and maximized states in line with the entry's flags, and changes
     * only those that differ. It then moves and resizes the window from the entry's fractions and
     * raises it. Returns false when the entry or a live window is missing.
     */
    private boolean repositionVideoWindow(@NonNull LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition p = getCurrentUpdatedPosition(model);
        if (p == null) {
            return false;
        }

        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
            VideoWindow window = videoContainerWindow.getVideoWindow();
            if (mediaId.equals(window.getMediaId()) &&
                    !window.isDestroyed()) {

                if (videoContainerWindow.isMaxInFull() && p.full == 0) {
                    videoContainerWindow.resetInFull();
                } else if (!videoContainerWindow.isMaxInFull() && p.full == 1) {
                    videoContainerWindow.maxInFull();
                }

                if (videoContainerWindow.isMaxInSync() && p.max == 0) {
                    videoContainerWindow.resetInSync();
                } else if (!videoContainerWindow.isMaxInSync() && p.max == 1) {
                    videoContainerWindow.maxInSync();
                }

                videoContainerWindow.moveTo(Math.round(getWidth() * Float.parseFloat(p.x)), Math.round(getHeight() * Float.parseFloat(p.y)));
                videoContainerWindow.scaleTo(Math.round(getWidth() * Float.parseFloat(p.width)), Math.round(getHeight() * Float.parseFloat(p.height)));


                bringVideoToFront(model.id);
                return true;
            }
        }

        return false;
    }


    /**
     * Only the window named by model.docId is moved and resized. x "0.1" on a 1000 px wide view
     * moves it to left 100.
     */
    private void repositionWindow(@NonNull LPDocViewUpdateModel model) {
        LPDocViewElementModel elementModel = null;
        for (LPDocViewElementModel m : model.all) {
            if (model.docId.equals(m.docId)) {
                elementModel = m;
                break;
            }
        }
        if (elementModel == null) {
            return;
        }

        for (PPTWindow pptWindow : pptWindows) {
            if (elementModel.docId.equals(pptWindow.getDocId())) {
                pptWindow.moveTo(Math.round(Float.parseFloat(elementModel.x) * getWidth()), Math.round(Float.parseFloat(elementModel.y) * getHeight()));
                pptWindow.scaleTo(Math.round(Float.parseFloat(elementModel.width) * getWidth()), Math.round(Float.parseFloat(elementModel.height) * getHeight()));
                break;
            }
        }
    }

    /**
     * Synced maximized and full-screen states are reset before the view is detached from whatever
     * parent holds it. The window is then dropped from the queue, destroyed, and the toolbar's
     * laser toggle is refreshed.
     */
    private void removeAndDestroyPPTView(@NonNull String id) {
        for (PPTWindow pptWindow : pptWindows) {
            if (id.equals(pptWindow.getDocId())) {
                if (pptWindow.isMaxInSync()) {
                    pptWindow.resetInSync();
                }
                if (pptWindow.isMaxInFull()) {
                    pptWindow.resetInFull();
                }
                ViewGroup parent = pptWindow.getParentViewGroup();
                if (parent != null) {
                    parent.removeView(pptWindow.getView());
                }
                pptWindows.remove(pptWindow);
                pptWindow.onDestroy();

                updateToolbarWindow();

                break;
            }
        }
    }

    /**
     * Does nothing when the window is already full screen or no window has that docId.
     */
    private void fullscreenWindow(@NonNull String id) {
        for (PPTWindow pptWindow : pptWindows) {
            if (id.equals(pptWindow.getDocId())) {
                if (!pptWindow.isMaxInFull()) {
                    pptWindow.maxInFull(true);
                }
                break;
            }
        }
    }

    /**
     * A full-screen window leaves full screen first, so it ends up maximized only.
     */
    private void maximumWindow(@NonNull String id) {
        for (PPTWindow pptWindow : pptWindows) {
            if (id.equals(pptWindow.getDocId())) {
                if (pptWindow.isMaxInFull()) {
                    pptWindow.resetInFull(true);
                }
                if (!pptWindow.isMaxInSync()) {
                    pptWindow.maxInSync(true);
                }
                break;
            }
        }
    }

    /**
     * When a window is both maximized and full screen, only the maximized state is reset.
     */
    private void backToNormal(@NonNull String id) {
        for (PPTWindow pptWindow : pptWindows) {
            if (id.equals(pptWindow.getDocId())) {
                if (pptWindow.isMaxInSync()) {
                    pptWindow.resetInSync(true);
                } else if (pptWindow.isMaxInFull()) {
                    pptWindow.resetInFull(true);
                }
                break;
            }
        }
    }

    /**
     * No break, so every window with that docId is raised.
     */
    private void bringToFront(@NonNull String id) {
        for (PPTWindow pptWindow : pptWindows) {
            if (id.equals(pptWindow.getDocId())) {
                pptWindow.bringToForeground();
            }
        }
    }

    /**
     * Redraws the current page of every PPT window, the blackboard's text boundary and every small
     * blackboard window. It depends on startSbbObservable having created smallBlackboardWindows.
     */
    public void invalidateTextBoundary() {
        for (PPTWindow pptWindow : getPPTWindows()) {
            pptWindow.getPPTView().invalidateCurrentPage();
        }
        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().invalidateTextBoundary();

        for (SmallBlackboardWindow blackboardWindow : smallBlackboardWindows) {
            blackboardWindow.invalidateTextBoundary();
        }

    }

    /**
     * Returns early when no window has the media id. Otherwise the matching live window is raised
     * and given media-overlay z-order, and every other window that has overlay order loses it, so
     * only one video sits in front.
     */
    private void bringVideoToFront(@NonNull String id) {
        String mediaId = FECompatUtil.getMediaIdFromFEUserId(id);

        boolean has = false;
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            if (videoContainerWindow.getVideoWindow().getMediaId().equals(mediaId)) {
                has = true;
            }
        }

        if (!has) {
            return;
        }


        for (VideoContainerWindow w : videoWindows) {
            VideoWindow videoWindow = w.getVideoWindow();
            if (mediaId.equals(videoWindow.getMediaId()) && !videoWindow.isDestroyed()) {
                w.bringToForeground();
                if (!w.getVideoWindow().isOverlay()) {
                    videoWindow.setZOrderMediaOverlay(true);
                }
            } else if (w.getVideoWindow().isOverlay()) {
                videoWindow.setZOrderMediaOverlay(false);
            }
        }
    }


    /**
     * Fractions are turned into pixels by truncation. A width ratio of 0.5 and an x ratio of 0.1
     * on an 800 px view give a width of 400 and a left margin of 80. The window is queued before
     * it is added to the document layer.
     */
    private PPTWindow newPPTWindow(String docId, float xRatio, float yRatio, float widthRatio, float heightRatio) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (getWidth() * widthRatio), (int) (getHeight() * heightRatio));
        param.topMargin = (int) (getHeight() * yRatio);
        param.leftMargin = (int) (getWidth() * xRatio);

        if (pptAuth) {
            shapePaint.setPPtEditMode(LPConstants.PPTEditMode.PPTTouchMode);
        }

        PPTWindow window = new PPTWindow(getContext(), docId, shapePaint, router.getLiveRoom().getCurrentUser().getType());
        window.setWindowLayoutParams(param);
        pptWindows.add(window);
        documentLayer.addWindow(window, param);

        return window;
    }

    /**
     * Returns the live queue, not a copy. Its weakly consistent iterator lets callers loop while
     * handlers add or remove windows.
     */
    public ConcurrentLinkedQueue<PPTWindow> getPPTWindows() {
        return pptWindows;
    }

    /**
     * The order matters: the blackboard view first, then the other layers, then the subscriptions,
     * because initPPT already uses laserShapeLayer.
     */
    public void initView() {
        ((BlackboardLayer) blackboardLayer).initView();
        initSyncContainer();
        subscribe();
    }

    /**
     * super.onDestroy runs first. The three separately held subscriptions are disposed, then
     * windows and layers are destroyed and references cleared. addVideoWindow checks router for
     * null because posted work can still run after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LPRxUtils.dispose(subscriptionOfDocDel);
        LPRxUtils.dispose(subscriptionOfSelectMode);
        LPRxUtils.dispose(subscriptionOfDrawLineMode);

        if (laserShapeLayer != null)
            laserShapeLayer.onDestroy();

        laserShapeLayer = null;

        if (pptWindows != null) {
            for (PPTWindow window : pptWindows) {
                window.onDestroy();
            }
            pptWindows.clear();
        }

        clearVideoWindows();

        router = null;

        gestureDetector = null;

        if (documentLayer != null)
            documentLayer.onDestroy();
        documentLayer = null;

        videoLayer = null;

        if (smallBlackboardWindows != null) {
            for (SmallBlackboardWindow blackboardWindow : smallBlackboardWindows) {
                blackboardWindow.onDestroy();
            }
            smallBlackboardWindows.clear();
        }

        if (sbbAllUserSet != null) {
            sbbAllUserSet.clear();
        }

        destroyToolBox();

        isFirstCalledHandleVideoWindowPosition = false;
    }

    /**
     * The addView order below sets the z-order of the layers. The laser layer goes in as full-size
     * match-parent, between the small blackboard layer and the video layer.
     */
    private void initSyncContainer() {
        documentLayer = new DocumentLayer(getContext());
        smallBlackboardLayer = new BaseLayer(getContext());
        browserLayer = new BaseLayer(getContext());
        videoLayer = new VideoLayer(getContext());
        laserShapeLayer = new LaserShapeLayer(getContext());
        toolBoxLayer = new BaseLayer(getContext());

        laserShapeLayer.bringToFront();

        addView(documentLayer.getViewGroup());
        addView(browserLayer.getViewGroup());
        addView(smallBlackboardLayer.getViewGroup());
        addView(laserShapeLayer, lp);
        addView(videoLayer.getViewGroup());
        addView(toolBoxLayer.getViewGroup());


        // onDown returns false, so the detector never consumes a gesture. When the room is active
        // and text mode is on, a tap on the background is announced through BgSingleTapConfirmed
        // and every text boundary is redrawn.
        GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Object book = router.getSubjectByKey(EventKey.DrawTextEnable).getValue();
                boolean isEnable = book instanceof Boolean && (boolean) book;
                if (isRoomActive && isEnable) {
                    if (router != null) {
                        router.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
                        for (PPTWindow pptWindow : getPPTWindows()) {
                            pptWindow.getPPTView().invalidateCurrentPage();
                        }

                        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().invalidateTextBoundary();
                    }
                }

                return false;
            }

        };
        gestureDetector = new GestureDetector(getContext(), onGestureListener);

        // Fills the laser info with the position of the page being shown. A full-screen PPT window
        // always wins. Once isFull is set, a maximized window later in the loop no longer
        // overwrites the info. With no such window, the info is left as it was.
        laserShapeLayer.setOnChangeLaserShapeListener(info -> {
            if (pptWindows == null) return;

            for (PPTWindow pptWindow : getPPTWindows()) {
                if (pptWindow.isMaxInFull()) {
                    info.isFull = true;
                    pptWindow.getPPTView().getPPTPagePositionInfo(info);
                } else if (pptWindow.isMaxInSync() && !info.isFull) {
                    pptWindow.getPPTView().getPPTPagePositionInfo(info);
                }
            }
        });
    }

    /**
     * Only watches touches for the gesture detector. The result of super is returned, so children
     * still receive every event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Closes both timers and both answerers, clears browserWindows, stops the responder countdown
     * and movement, and takes the rob button off the toolbox layer.
     */
    private void destroyToolBox() {
        destroyTeacherTimer();
        destroyStudentTimer();
        destroyTeacherAnswerer();
        destroyStudentAnswerer();

        if (browserWindows != null) {
            browserWindows.clear();
        }

        cancelResponder();
        if (responderRobButton != null) {
            toolBoxLayer.removeView(responderRobButton);
        }
    }

    /**
     * Room timer start opens the student or the teacher window depending on role. A revoke closes
     * only the student window. The local TeacherTimerWindow event opens a blank teacher window or
     * closes it.
     */
    private void initTimer() {
        compositeDisposable.add(
                router.getLiveRoom().getToolBoxVM()
                        .getObservableOfTimerStart()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(timerModel -> {
                            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                                initStudentTimer(timerModel);
                            } else {
                                initTeacherTimer(timerModel);
                            }
                        }));

        compositeDisposable.add(
                router.getLiveRoom().getToolBoxVM()
                        .getObservableOfTimerRevoke()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(timerModel -> {
                            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                                destroyStudentTimer();
                            }
                        }));


        Disposable toolboxTeacherTimer = router.getSubjectByKey(EventKey.TeacherTimerWindow)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isShow -> {
                    if (isShow) {
                        initTeacherTimer(null);
                    } else {
                        destroyTeacherTimer();
                    }
                });
        compositeDisposable.add(toolboxTeacherTimer);
    }

    /**
     * Does nothing while a teacher timer is shown. A null model gives an empty timer window. It is
     * centered at 320×200 dp.
     */
    private void initTeacherTimer(LPTimerModel timerModel) {
        if (teacherTimerWindow == null) {
            if (timerModel == null) {
                teacherTimerWindow = new TeacherTimerWindow(getContext());
            } else {
                teacherTimerWindow = new TeacherTimerWindow(getContext(), timerModel);
            }
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 320), DisplayUtils.dip2px(getContext(), 200));
            params.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(teacherTimerWindow, params);
        }
    }

    private void destroyTeacherTimer() {
        if (teacherTimerWindow != null) {
            toolBoxLayer.removeWindow(teacherTimerWindow);
            teacherTimerWindow.onDestroy();
            teacherTimerWindow = null;
        }
    }

    /**
     * Same pattern as the teacher timer, but always with the room's model and a 160 dp height.
     */
    private void initStudentTimer(LPTimerModel timerModel) {
        if (studentTimerWindow == null) {
            studentTimerWindow = new StudentTimerWindow(getContext(), timerModel);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 320), DisplayUtils.dip2px(getContext(), 160));
            params.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(studentTimerWindow, params);
        }
    }

    private void destroyStudentTimer() {
        if (studentTimerWindow != null) {
            toolBoxLayer.removeWindow(studentTimerWindow);
            studentTimerWindow.onDestroy();
            studentTimerWindow = null;
        }
    }

    /**
     * A false StudentAnswererWindow event closes the student window. Answer start opens the window
     * for the user's role. The local TeacherAnswererWindow event opens a blank teacher window or
     * closes it.
     */
    private void initAnswerer() {
        Disposable subject = router.getSubjectByKey(EventKey.StudentAnswererWindow)
                .ofType(Boolean.class).subscribe(show -> {
                    if (!show) {
                        destroyStudentAnswerer();
                    }
                });

        Disposable subject1 = router
                .getLiveRoom().getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answerModel -> {
                    if (!router.getLiveRoom().isTeacherOrAssistant()) {
                        initStudentAnswerer(answerModel);
                    } else {
                        initTeacherAnswerer(answerModel);
                    }
                });

        Disposable subject2 = router.getSubjectByKey(EventKey.TeacherAnswererWindow)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    if (show) {
                        initTeacherAnswerer(null);
                    } else {
                        destroyTeacherAnswerer();
                    }
                });
        compositeDisposable.add(subject);
        compositeDisposable.add(subject1);
        compositeDisposable.add(subject2);
    }

    /**
     * Created only when none is shown. The width comes from a dimension resource and the height
     * wraps the content, centered.
     */
    private void initTeacherAnswerer(LPAnswerModel answerModel) {
        if (teacherAnswererWindow == null) {
            if (answerModel == null) {
                teacherAnswererWindow = new TeacherAnswererWindow(getContext());
            } else {
                teacherAnswererWindow = new TeacherAnswererWindow(getContext(), answerModel);
            }
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.bjysc_default_answer_teacher_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(teacherAnswererWindow, params);
        }
    }

    private void destroyTeacherAnswerer() {
        if (teacherAnswererWindow != null) {
            toolBoxLayer.removeWindow(teacherAnswererWindow);
            teacherAnswererWindow.onDestroy();
            teacherAnswererWindow = null;
        }
    }

    private void initStudentAnswerer(LPAnswerModel answerModel) {
        if (studentAnswererWindow == null) {
            studentAnswererWindow = new StudentAnswererWindow(getContext(), answerModel);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.bjysc_default_answer_student_width)
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(studentAnswererWindow, params);
        }
    }

    private void destroyStudentAnswerer() {
        if (studentAnswererWindow != null) {
            toolBoxLayer.removeWindow(studentAnswererWindow);
            studentAnswererWindow.onDestroy();
            studentAnswererWindow = null;
        }
    }

    /**
     * When the room stops, the replay flag is reset, the screen share window released, every layer
     * except the blackboard removed and destroyed, the toolbox closed and the laser layer detached
     * and destroyed. isRoomActive changes only after that teardown.
     */
    @Override
    protected void onRoomStatusChange(boolean isActive) {
        super.onRoomStatusChange(isActive);

        if (!isActive) {
            isFirstCalledHandleVideoWindowPosition = false;
            releaseFullVideoWindow();
            removeAndDestroy(documentLayer);
            removeAndDestroy(smallBlackboardLayer);
            removeAndDestroy(browserLayer);
            removeAndDestroy(videoLayer);
            removeAndDestroy(toolBoxLayer);

            destroyToolBox();

            if (laserShapeLayer != null) {
                removeView(laserShapeLayer);
                laserShapeLayer.onDestroy();
            }
        }

        this.isRoomActive = isActive;
    }

    /**
     * router is null after onDestroy, and this method runs from a posted action, so it returns
     * early then. Nothing happens when the list is empty, when a window for the media id already
     * exists, or when the list has no entry for it. Group colors skip the group with id 0. A frame
     * that fails to parse falls back to 400×300 px centered on the measured size. The window is
     * queued before bringVideoToFront so that lookup finds it.
     */
    private void addVideoWindow(PlayerViewActionModel model) {
        if (router == null) return;

        LPPlayerViewUpdateModel viewPosition = model.getLpPlayerViewUpdateModel();
        String mediaId = FECompatUtil.getMediaIdFromFEUserId(viewPosition.id);

        if (viewPosition.all.isEmpty())
            return;

        boolean has = false;
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            if (videoContainerWindow.getVideoWindow().getMediaId().equals(mediaId)) {
                has = true;
            }
        }

        if (has) {
            return;
        }

        VideoWindow videoWindow = model.getVideoContainerWindow();
        videoWindow.setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
        VideoContainerWindow videoContainerWindow = new VideoContainerWindow(getContext(), videoWindow);

        List<LPGroupItem> groupList = router.getLiveRoom().getOnlineUserVM().getGroupList();
        if (groupList != null && groupList.size() > 0) { // 添加成员 分组标识颜色
            for (LPGroupItem group : groupList) {
                if (group.id == 0) {
                    continue;
                }
                for (LPUserModel user : group.userModelList) {
                    if (TextUtils.equals(user.number, model.userNum) && null != group.groupItemModel) {
                        videoContainerWindow.getVideoWindow().setGroupColor(group.groupItemModel.color);
                        break;
                    }
                }
            }
        }

        int idx = -1;
        for (int n = 0; n < viewPosition.all.size(); n++) {
            String mediaId1 = FECompatUtil.getMediaIdFromFEUserId(viewPosition.all.get(n).id);
            if (mediaId.equals(mediaId1)) {
                idx = n;
                break;
            }
        }

        if (idx == -1) {
            return;
        }

        FrameLayout.LayoutParams params;
        try {
            int w = Math.round(getWidth() * Float.parseFloat(viewPosition.all.get(idx).width));
            int h = Math.round(getHeight() * Float.parseFloat(viewPosition.all.get(idx).height));
            params = new FrameLayout.LayoutParams(w, h);
            params.leftMargin = Math.round(getWidth() * Float.parseFloat(viewPosition.all.get(idx).x));
            params.topMargin = Math.round(getHeight() * Float.parseFloat(viewPosition.all.get(idx).y));
        } catch (Exception e) {
            params = new FrameLayout.LayoutParams(400, 300);
            params.leftMargin = getMeasuredWidth() / 2 - 200;
            params.topMargin = getMeasuredHeight() / 2 - 150;
        }

        videoWindows.add(videoContainerWindow);

        bringVideoToFront(viewPosition.id);

        videoLayer.addWindow(videoContainerWindow, params);

        if (viewPosition.all.get(idx).max == 1) {
            maximumVideoWindow(viewPosition);
        }

        if (viewPosition.all.get(idx).full == 1) {
            fulledVideoWindow(viewPosition);
        }
    }

    /**
     * For a media file: video on gives a window; audio only shows the music icon and plays the
     * audio; both off hide the icon and remove the window. Extra cameras and extra screen shares
     * always go through handleVideoWindow. The main screen share uses the single fullVideoWindow,
     * created maximized or reused, and is released when both tracks are off.
     */
    private void handleExtStream(IMediaModel mediaModel) {
        switch (mediaModel.getMediaSourceType()) {
            case Media:
                if (mediaModel.isAudioOn() || mediaModel.isVideoOn()) {
                    if (mediaModel.isVideoOn()) {
                        handleVideoWindow(mediaModel);
                    } else {
                        videoLayer.showMusicPlayIcon();
                        router.getLiveRoom().getPlayer().playAudio(mediaModel.getMediaId());
                    }
                } else {
                    videoLayer.hideMusicPlayIcon();
                    handleVideoWindow(mediaModel);
                }
                break;
            case ExtCamera:
            case ExtScreenShare:
                handleVideoWindow(mediaModel);
                break;
            case MainScreenShare:
                if (mediaModel.isAudioOn() || mediaModel.isVideoOn()) {
                    if (mediaModel.isVideoOn()) {
                        VideoWindow videoWindow = fullVideoWindow;
                        if (videoWindow != null) {
                            videoWindow.setMediaModel(mediaModel);
                            videoWindow.playRemoteStream();
                            if (
                                    router.getLiveRoom().getSmallClassTemplateType()
                                            ==
                                            LPConstants.SmallClassTemplateType.ONEONONE
                            ) {
                                videoWindow.setBottomVisibility(View.GONE);
                                videoWindow.setAwardTvVisibility(View.GONE);
                            }
                        } else {
                            videoWindow = new VideoWindow(getContext());
                            videoWindow.setMediaModel(mediaModel);

                            if (
                                    router.getLiveRoom().getSmallClassTemplateType()
                                            ==
                                            LPConstants.SmallClassTemplateType.ONEONONE
                            ) {
                                videoWindow.setBottomVisibility(View.GONE);
                                videoWindow.setAwardTvVisibility(View.GONE);
                            } else {
                                videoWindow.setBottomVisibility(View.INVISIBLE);
                            }
                            videoWindow.moveTo(videoLayer);
                            videoWindow.maximize();
                            videoWindow.playRemoteStream();

                            fullVideoWindow = videoWindow;
                        }
                    }
                } else {
                    releaseFullVideoWindow();
                }
                break;
        }
    }

    /**
     * Releases the window only when its view is attached. A detached window is left in the field.
     */
    public void releaseFullVideoWindow() {
        if (fullVideoWindow != null && fullVideoWindow.getParentViewGroup() != null) {
            fullVideoWindow.getParentViewGroup().removeView(fullVideoWindow.getView());
            fullVideoWindow.onDestroy();
            fullVideoWindow = null;
        }
    }

    /**
     * Looks up the window by media id. With video on, an existing window gets the new model and
     * plays; otherwise a new one is sized at 70% of the measured height, with 16:9 width when the
     * configured resolution height is at least 720 and 4:3 otherwise. For example, on a 1000×600
     * view, h=420 and w=746, so it is centered with left 127 and top 90. With audio only, nothing
     * changes. With both off, the window is removed and destroyed, and a media file's params are
     * kept for next time.
     */
    private void handleVideoWindow(IMediaModel mediaModel) {
        VideoContainerWindow findVideoWindow = null;
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            VideoWindow videoWindow = videoContainerWindow.getVideoWindow();
            if (videoWindow.getMediaId().equals(mediaModel.getMediaId())) {
                findVideoWindow = videoContainerWindow;
                break;
            }
        }

        if (mediaModel.isAudioOn() || mediaModel.isVideoOn()) {
            if (mediaModel.isVideoOn()) {
                videoLayer.hideMusicPlayIcon();
                if (findVideoWindow != null) {
                    findVideoWindow.setMediaModel(mediaModel);
                    findVideoWindow.getVideoWindow().playRemoteStream();
                    if (
                            router.getLiveRoom().getSmallClassTemplateType()
                                    ==
                                    LPConstants.SmallClassTemplateType.ONEONONE
                    ) {
                        findVideoWindow.getVideoWindow().setBottomVisibility(View.GONE);
                        findVideoWindow.getVideoWindow().setAwardTvVisibility(View.GONE);
                    }
                } else {
                    VideoWindow videoWindow = new VideoWindow(getContext());
                    VideoContainerWindow videoContainerWindow = new VideoContainerWindow(getContext(), videoWindow, true);
                    videoContainerWindow.setMediaModel(mediaModel);

                    if (
                            router.getLiveRoom().getSmallClassTemplateType()
                                    ==
                                    LPConstants.SmallClassTemplateType.ONEONONE
                    ) {
                        videoContainerWindow.getVideoWindow().setBottomVisibility(View.GONE);
                        videoContainerWindow.getVideoWindow().setAwardTvVisibility(View.GONE);
                    } else {
                        videoContainerWindow.getVideoWindow().setBottomVisibility(View.INVISIBLE);
                    }

                    int width = this.getMeasuredWidth();
                    int height = this.getMeasuredHeight();

                    int typicalResolutionHei = LPConstants.LPResolutionType._720.getResolutionHeight();

                    int smallResolutionHei =
                            router.getLiveRoom().getPartnerConfig().smallCourseResolution != null
                                    ?
                                    router.getLiveRoom().getPartnerConfig().smallCourseResolution.height
                                    : typicalResolutionHei;

                    boolean isRatio169 = smallResolutionHei >= 720;

                    float videoRatio = isRatio169 ? (16 / 9f) : (4 / 3f);

                    // A zero measured size, before layout, falls back to match-parent for both
                    // sides.
                    int h = height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (0.7 * height);
                    int w = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (videoRatio * h);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
                    if (mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media) {
                        if (mediaLayoutParams != null) {
                            params = mediaLayoutParams;
                        }
                    }

                    // Centering runs only after measurement. It also overwrites the margins of
                    // reused media params.
                    if (height != 0) {
                        params.leftMargin = (int) (width * 0.5 - w / 2);
                        params.topMargin = (int) (height * 0.5 - h / 2);
                    }

                    videoLayer.addWindow(videoContainerWindow, params);
                    videoContainerWindow.getVideoWindow().playRemoteStreamClose();
                    videoContainerWindow.getVideoWindow().playRemoteStream();
                    videoWindows.add(videoContainerWindow);

                    // Replays any position that arrived before this window existed, then drops it
                    // from the cache.
                    if (cachedViewPositions.containsKey(mediaModel.getMediaId())) {
                        handleVideoWindowPosition(cachedViewPositions.get(mediaModel.getMediaId()));
                        cachedViewPositions.remove(mediaModel.getMediaId());
                    }
                }
            }
        } else {
            if (findVideoWindow != null) {
                videoLayer.removeWindow(findVideoWindow);
                videoWindows.remove(findVideoWindow);
                if (mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media) {
                    mediaLayoutParams = (FrameLayout.LayoutParams) findVideoWindow.getView().getLayoutParams();
                }
                findVideoWindow.getVideoWindow().playRemoteStreamClose();
                findVideoWindow.onDestroy();
            } else {
                // With no window to close, the stream is closed directly on the room's player.
                router.getLiveRoom().getPlayer().playAVClose(mediaModel.getMediaId());
            }
        }
    }

    /**
     * Non-teachers ask at once for the current state of the board with id "0". A teacher's
     * SbbOpenWindow request, sent only while no window exists, asks for up to 10 entries from the
     * start and lists every active user's number except the teacher's.
     */
    private void startSbbObservable() {
        smallBlackboardWindows = new ConcurrentLinkedQueue<>();

        if (!router.getLiveRoom().isTeacher()) {
            LPSnippetPullReqModel pullReqModel = new LPSnippetPullReqModel("0");//定死id为0
            router.getLiveRoom().getToolBoxVM().requestSnippetPullReq(pullReqModel);
        }

        Disposable sub0 = router.getSubjectByKey(EventKey.SbbOpenWindow).subscribe(o -> {
            isOpenSbb = true;

            if (smallBlackboardWindows.isEmpty() && router.getLiveRoom().isTeacher()) {
                LPSnippetPullReqModel reqModel = new LPSnippetPullReqModel("0");
                reqModel.count = 10;
                reqModel.cursor = "";
                List<IUserModel> models = router.getLiveRoom().getOnlineUserVM().getActiveUserList();
                List<String> activeUserId = new ArrayList<>();
                for (int i = 0; i < models.size(); i++) {
                    if (!router.getLiveRoom().getTeacherUser().equals(models.get(i))) {
                        activeUserId.add(models.get(i).getNumber());
                    }
                }
                reqModel.activedUser = activeUserId.toArray(new String[0]);

                router.getLiveRoom().getToolBoxVM().requestSnippetPullReq(reqModel);
            }
        });

        // Pull results are shown only when no window exists yet, so a later result does not add a
        // second board.
        Disposable sub1 = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (smallBlackboardWindows.isEmpty()) {
                        showSmallBlackboardWindow(model);
                    }
                });

        // "add", "remove" and "rename" are applied even for this user's own changes. The other
        // actions skip the sender's echo, because the sender's window already changed.
        Disposable sub2 = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetViewUpdate().observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    switch (model.action) {
                        case "add":
                            addSmallBlackboardView(model);
                            break;
                        case "remove":
                            removeAndDestroyBlackboardView(model.docId);
                            break;
                        case "stick":
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;
                            sbbBringToFront(model.docId);
                            break;
                        case "normal":
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;

                            sbbBackToNormal(model.docId);
                            break;
                        case "max":
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;

                            sbbMaximumWindow(model.docId);
                            break;
                        case "full":
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;

                            sbbFullscreenWindow(model.docId);
                            break;
                        case "reposition":
                            if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId))
                                return;

                            sbbRepositionWindow(model);
                            break;
                        case "rename":
                            showSbbWindowName(model);
                            break;
                    }
                });

        // Stores the snippet layout list, then builds a PUBLISH_TO_ALL window for each entry that
        // has no window yet, using its fractional frame and full or max flags. has records whether
        // an "s_0" entry exists. For a teacher who opened the tool with a pending pull result,
        // users whose board is already shown are dropped from the submitted list, the
        // ALL_COMMITTED window is built, and the pending result is cleared.
        Disposable sbb3 = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetViewUpdateCache().observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    router.setObjectByKey(EventKey.AllSnippetViewList, model.all);
                    boolean has = false;

                    for (LPDocViewElementModel elementModel : model.all) {
                        if (elementModel.docId.equals("s_0"))
                            has = true;

                        boolean storeContainsBdId = false;
                        for (SmallBlackboardWindow blackboardWindow : smallBlackboardWindows) {
                            if (elementModel.docId.equals(blackboardWindow.getId())) {
                                storeContainsBdId = true;
                                break;
                            }
                        }

                        if (!storeContainsBdId) {
                            SmallBlackboardWindow blackboardWindow = initSmallBlackboardView(true, elementModel.docId,
                                    Float.parseFloat(elementModel.x),
                                    Float.parseFloat(elementModel.y),
                                    Float.parseFloat(elementModel.width),
                                    Float.parseFloat(elementModel.height));

                            LPSnippetPullResModel snippetPullResModel = new LPSnippetPullResModel();
                            snippetPullResModel.id = elementModel.docId;
                            blackboardWindow.initStatus(snippetPullResModel, SmallBlackboardStatus.PUBLISH_TO_ALL);

                            if (elementModel.full == 1) {
                                blackboardWindow.maxInFull();
                            } else if (elementModel.max == 1) {
                                blackboardWindow.maxInSync();
                            }

                            smallBlackboardWindows.add(blackboardWindow);
                        }
                    }

                    if (isOpenSbb && router.getLiveRoom().isTeacher()) {
                        if (snippetPullResModel != null && snippetPullResModel.userSubmittedList != null) {
                            SmallBlackboardWindow blackboardWindow;
                            for (SmallBlackboardWindow window : smallBlackboardWindows) {
                                for (IUserModel userModel : snippetPullResModel.userSubmittedList) {
                                    if (userModel.getNumber().equals(window.getId())) {
                                        // Breaks right after the removal, so the inner loop does
                                        // not keep iterating a list it just changed.
                                        snippetPullResModel.userSubmittedList.remove(userModel);
                                        break;
                                    }
                                }
                            }
                            snippetPullResModel.isTeacherInPublishStatus = has;
                            blackboardWindow = initSmallBlackboardView(snippetPullResModel.id);
                            blackboardWindow.cursor = Utils.getLastUserNumber(snippetPullResModel);
                            blackboardWindow.initStatus(snippetPullResModel, SmallBlackboardStatus.ALL_COMMITTED);
                            smallBlackboardWindows.add(blackboardWindow);
                            snippetPullResModel = null;
                        }
                    }

                    showSbbWindowName(model);
                });

        // Adds nothing when a user already has an entry. A new entry starts at 0,0 with the
        // default size as a fraction. A 400 px default width on a 1600 px view is stored as
        // "0.25". The user is kept for name lookups and "add" is sent with the full list.
        Disposable sub3 = router.getSubjectByKey(EventKey.SbbAddWindow)
                .ofType(IUserModel.class)
                .subscribe(userModel -> {
                    List<LPDocViewElementModel> allDocList = (List<LPDocViewElementModel>) router.getObjectByKey(EventKey.AllSnippetViewList);
                    if (allDocList == null) {
                        allDocList = new ArrayList<>();
                    }

                    for (LPDocViewElementModel elementModel : allDocList) {
                        if (elementModel.docId.equals(userModel.getNumber())) {
                            return;
                        }
                    }

                    LPDocViewUpdateModel viewUpdateModel = new LPDocViewUpdateModel();
                    viewUpdateModel.docId = userModel.getNumber();
                    viewUpdateModel.action = "add";

                    LPDocViewElementModel model = new LPDocViewElementModel();
                    model.docId = userModel.getNumber();
                    model.full = 0;
                    model.height = String.valueOf(getResources().getDimension(R.dimen.bjysc_default_sbb_height) / (float) getHeight());
                    model.width = String.valueOf(getResources().getDimension(R.dimen.bjysc_default_sbb_width) / (float) getWidth());
                    model.max = 0;
                    model.x = "0";
                    model.y = "0";
                    model.name = "";
                    allDocList.add(model);

                    viewUpdateModel.all = allDocList;
                    sbbAllUserSet.add(userModel);
                    router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(viewUpdateModel);
                });

        // Always removes the local window. Only a broadcasting close also drops the entry from the
        // snippet list and sends "remove" with the rest.
        Disposable sub4 = router.getSubjectByKey(EventKey.SbbCloseWindow)
                .ofType(SbbCloseWindowEvent.class)
                .subscribe(event -> {
                    removeAndDestroyBlackboardView(event.layer);
                    LPLogger.d("yjm", "sbbCloseWindow " + event.layer + ", broadcast=" + event.shouldSendBroadcast);

                    //remove sbb
                    if (event.shouldSendBroadcast) {
                        LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                        docViewUpdateModel.docId = event.layer;
                        docViewUpdateModel.action = "remove";
                        if (router.getObjectByKey(EventKey.AllSnippetViewList) == null)
                            return;

                        List<LPDocViewElementModel> allDocList = (List<LPDocViewElementModel>) router.getObjectByKey(EventKey.AllSnippetViewList);
                        for (LPDocViewElementModel elementModel : allDocList) {
                            if (elementModel.docId.equals(event.layer)) {
                                allDocList.remove(elementModel);
                                docViewUpdateModel.all = allDocList;
                                router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(docViewUpdateModel);
                                break;
                            }
                        }
                    }
                });

        // Throttled to one request per second, like the PPT version. "move" stores the left and
        // top pixels carried in width and height as fractions, and "scale" stores width and
        // height.
        Disposable sbbRepositionWindow = router.getSubjectByKey(EventKey.SbbRepositionWindow)
                .ofType(PPTWindow.Tuple.class)
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(tuple -> {
                    LPDocViewUpdateModel elementModel = new LPDocViewUpdateModel();
                    elementModel.docId = tuple.docId;
                    elementModel.action = "reposition";

                    List<LPDocViewElementModel> allDocList = (List<LPDocViewElementModel>) router.getObjectByKey(EventKey.AllSnippetViewList);
                    if (tuple.docId == null || allDocList == null || allDocList.isEmpty())
                        return;

                    if (tuple.action.equals("move")) {
                        for (LPDocViewElementModel doc : allDocList) {
                            if (doc.docId.equals(tuple.docId)) {
                                doc.x = String.valueOf(tuple.width / (float) getWidth());
                                doc.y = String.valueOf(tuple.height / (float) getHeight());

                                elementModel.all = allDocList;
                                router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(elementModel);
                                break;
                            }
                        }
                    } else if (tuple.action.equals("scale")) {
                        for (LPDocViewElementModel doc : allDocList) {
                            if (doc.docId.equals(tuple.docId)) {
                                doc.width = String.valueOf(tuple.width / (float) getWidth());
                                doc.height = String.valueOf(tuple.height / (float) getHeight());

                                elementModel.all = allDocList;
                                router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(elementModel);
                                break;
                            }
                        }
                    }

                });

        // Teachers and assistants only. The entry moves to the end of the snippet list and "stick"
        // is sent with that list.
        Disposable sbbBringToFront = router.getSubjectByKey(EventKey.SbbBringToFront)
                .ofType(String.class)
                .subscribe(id -> {
                    if (!router.getLiveRoom().isTeacherOrAssistant())
                        return;

                    LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                    docViewUpdateModel.docId = id;
                    docViewUpdateModel.action = "stick";

                    List<LPDocViewElementModel> allDocList = (List<LPDocViewElementModel>) router.getObjectByKey(EventKey.AllSnippetViewList);
                    if (id == null || allDocList == null || allDocList.isEmpty())
                        return;

                    for (LPDocViewElementModel elementModel : allDocList) {
                        if (elementModel.docId.equals(id)) {
                            allDocList.remove(elementModel);
                            allDocList.add(elementModel);

                            docViewUpdateModel.all = allDocList;
                            router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(docViewUpdateModel);
                            break;
                        }
                    }
                });

        // Teachers and assistants only. The entry's name becomes the owner's name from
        // sbbAllUserSet when the window shows owner names, and is cleared otherwise. "rename" is
        // then sent with the full list.
        Disposable sub5 = router.getSubjectByKey(EventKey.SbbShowName)
                .ofType(SmallBlackboardWindow.class)
                .subscribe(window -> {
                    if (!router.getLiveRoom().isTeacherOrAssistant())
                        return;

                    LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                    docViewUpdateModel.docId = window.getId();
                    docViewUpdateModel.action = "rename";

                    List<LPDocViewElementModel> allDocList = (List<LPDocViewElementModel>) router.getObjectByKey(EventKey.AllSnippetViewList);
                    if (allDocList == null || allDocList.isEmpty())
                        return;

                    for (LPDocViewElementModel elementModel : allDocList) {
                        if (elementModel.docId.equals(docViewUpdateModel.docId)) {
                            if (window.shouldShowOwnerName()) {
                                for (IUserModel userModel : sbbAllUserSet) {
                                    LPLogger.e("yjm", "userModel= " + userModel.getNumber() + ", elementModel.docId=" + elementModel.docId);
                                    if (userModel.getNumber().equals(elementModel.docId)) {
                                        elementModel.name = userModel.getName();
                                        break;
                                    }
                                }
                            } else {
                                elementModel.name = "";
                            }

                            docViewUpdateModel.all = allDocList;
                            router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(docViewUpdateModel);
                            break;
                        }
                    }
                });

        // Non-teachers turn a publish (operate 1) into a pull result that is active now for their
        // own board. timeStart is in seconds, to go with the published duration.
        Disposable snippetPublishSubscription = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(snippetPublishModel -> {
                    if (snippetPublishModel.operate != 1)  //仅处理发布
                        return;

                    if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
                        return;

                    LPSnippetPullResModel snippetPullResModel = new LPSnippetPullResModel();
                    snippetPullResModel.isActive = true;
                    snippetPullResModel.duration = snippetPublishModel.duration;
                    snippetPullResModel.timeStart = System.currentTimeMillis() / 1000;
                    snippetPullResModel.id = router.getLiveRoom().getCurrentUser().getNumber();
                    showSmallBlackboardWindow(snippetPullResModel);
                });

        compositeDisposable.add(sub1);
        compositeDisposable.add(sub2);
        compositeDisposable.add(sbbRepositionWindow);
        compositeDisposable.add(sbbBringToFront);
        compositeDisposable.add(sub4);
        compositeDisposable.add(sub3);
        compositeDisposable.add(snippetPublishSubscription);
        compositeDisposable.add(sub5);
        compositeDisposable.add(sub0);
        compositeDisposable.add(sbb3);
    }

    /**
     * Only non-teachers see quizzes. Each start, resumable result or solution opens a fresh quiz
     * window, and quiz end is passed to the open window.
     */
    private void initQuiz() {
        Disposable subject = router
                .getLiveRoom().getQuizVM().getObservableOfQuizStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
                        onQuizArrived(model, false);
                    }

                });

        Disposable subject1 = router
                .getLiveRoom().getQuizVM().getObservableOfQuizRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
                        if (model != null && model.data != null) {
                            // A result reopens the quiz only when it has a quiz id, no answer has
                            // been recorded and the quiz has not ended.
                            String quizId = model.data.has("quiz_id") ? model.data.get("quiz_id").getAsString() : "";
                            boolean isEmptyClickInfo = !model.data.has("solution") || model.data.getAsJsonObject("solution").entrySet().isEmpty() || model.data.getAsJsonObject("solution").isJsonNull();
                            boolean isEnd = model.data.get("end_flag").getAsInt() == 1;

                            if (!TextUtils.isEmpty(quizId) && isEmptyClickInfo && !isEnd) {
                                onQuizArrived(model, false);
                            }
                        }
                    }

                });

        Disposable subject2 = router
                .getLiveRoom().getQuizVM().getObservableOfQuizEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
                        onQuizEndArrived(model);
                    }
                });

        Disposable subject3 = router
                .getLiveRoom().getQuizVM().getObservableOfQuizSolution()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
                        onQuizArrived(model, true);
                    }
                });

        Disposable subject4 = router.getSubjectByKey(EventKey.CloseQuizDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(open -> {
                    // The XOR is true when the event's flag differs from the shown window's kind.
                    // For example, false with a solution window shown returns here, while true
                    // closes it.
                    if ((boolean) open ^ isQuizSolution)
                        return;

                    if (quizWindow != null) {
                        if (toolBoxLayer != null)
                            toolBoxLayer.removeWindow(quizWindow);
                        quizWindow.onDestroy();
                        quizWindow = null;
                    }
                });


        compositeDisposable.add(subject);
        compositeDisposable.add(subject1);
        compositeDisposable.add(subject2);
        compositeDisposable.add(subject3);
        compositeDisposable.add(subject4);
    }

    /**
     * Fixed quiz size from pixel-size dimension resources, centered in the toolbox layer.
     */
    private FrameLayout.LayoutParams getQuizParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_quiz_width),
                getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_quiz_height));
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Any quiz already shown is taken off and destroyed before the new one is built, so only one
     * quiz window is ever open.
     */
    private void onQuizArrived(LPJsonModel model, boolean isQuizSolution) {
        this.isQuizSolution = isQuizSolution;
        if (quizWindow != null) {
            if (toolBoxLayer != null)
                toolBoxLayer.removeWindow(quizWindow);
            quizWindow.onDestroy();
        }
        quizWindow = new QuizWindow(getContext(), isQuizSolution, model);
        if (toolBoxLayer != null)
            toolBoxLayer.addWindow(quizWindow, getQuizParams());
    }

    private void onQuizEndArrived(LPJsonModel model) {
        if (quizWindow != null)
            quizWindow.onEndArrived(model);
    }

    /**
     * Runs only once the room exists. The snippet list is reset to an empty list before
     * startSbbObservable, so the SbbAddWindow handler has a list to append to.
     */
    private void subscribe() {
        LPLogger.e("wtf", "SyncContainer subscribe");
        if (router.getLiveRoom() != null) {
            initPPT();
            initBrowser();
            initVideo();
            initTimer();
            initAnswerer();
            initQuiz();

            router.setObjectByKey(EventKey.AllSnippetViewList, new ArrayList<LPDocViewElementModel>());

            startSbbObservable();
            startResponderObservable();
        }

    }

    /**
     * 判断课件所有是否最大化或阁楼 来更新图标
     */
    private void updateToolbarWindow() {
        //学生不用更新
        if (!router.getLiveRoom().isTeacherOrAssistant())
            return;

        // Students send nothing. With no PPT windows nothing is sent either, and the last laser
        // toggle state stays.
        if (pptWindows == null || pptWindows.size() == 0)
            return;

        // b stays true only when no PPT window is maximized or full screen, and that value is what
        // LaserShowState receives.
        boolean b = true;
        for (PPTWindow window : pptWindows) {
            if (window.isMaxInFull() || window.isMaxInSync()) {
                b = false;
                break;
            }
        }

        if (!b) {
            router.getSubjectByKey(EventKey.LaserShowState).onNext(false);
        } else {
            router.getSubjectByKey(EventKey.LaserShowState).onNext(true);
        }
    }

    /**
     * The local Responder toggle reaches only teachers. A revoked round clears the countdown and
     * button and shows a reminder. Otherwise, students see whether they won or lost, or a
     * nobody-answered notice, and the button goes away three seconds later.
     */
    private void startResponderObservable() {
        Disposable subject = router.getSubjectByKey(EventKey.Responder)
                .ofType(Boolean.class)
                .filter(aBoolean -> router.getLiveRoom().isTeacher())
                .subscribe(show -> showResponderWindow(show));
        Disposable subject1 = router.getLiveRoom().getToolBoxVM()
                .getObservableOfAnswerRacerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.isRevoke) {
                        cancelResponder();
                        toolBoxLayer.removeView(responderRobButton);

                        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.responder_cancel));
                    } else {
                        if (!router.getLiveRoom().isTeacherOrAssistant()) {
                            if (model.winner != null) {
                                // The winner is compared with the current user object through
                                // equals.
                                if (model.winner.equals(router.getLiveRoom().getCurrentUser())) {
                                    responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.ROBED);
                                } else {
                                    responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.ROB_FAIL);
                                }
                            } else {
                                router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.responder_nobody_rob_student));
                            }

                            responderButtonDelayDisposable = Observable.just("").delay(3, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(s -> {
                                        toolBoxLayer.removeView(responderRobButton);
                                    });
                            compositeDisposable.add(responderButtonDelayDisposable);

                            cancelResponder();
                        }
                    }
                });


        // Disposes the previous round's delayed removal, so it cannot take away the button reused
        // by this round. Teachers get the responder window in publishing state. Students get a
        // countdown first when prepareTime is positive, and otherwise the button at once.
        Disposable subject2 = router.getLiveRoom().getToolBoxVM()
                .getObservableOfAnswerRacerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    LPRxUtils.dispose(responderButtonDelayDisposable);

                    if (router.getLiveRoom().isTeacherOrAssistant()) {
                        showResponderWindow(true);
                        responderWindow.changeStatus(ResponderWindow.ResponderStatus.PUBLISHING, "");
                    } else {
                        if (model.prepareTime > 0) {
                            showResponderPrepare(model.prepareTime);
                        } else {
                            showResponderButton();
                        }
                    }
                });

        // Teachers and assistants only. A destroyed responder or answerer closes the local window.
        // A destroyed timer closes it only when another user destroyed it.
        Disposable subject3 = router.getLiveRoom().getToolBoxVM().getObservableOfComponentDestroy()
                .filter(lpComponentDestroyModel -> router.getLiveRoom().isTeacherOrAssistant())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpComponentDestroyModel -> {
                    if (LPConstants.ComponentType.Responder.getComponentType().equals(lpComponentDestroyModel.value.component)) {
                        showResponderWindow(false);
                    } else if (LPConstants.ComponentType.Answerer.getComponentType().equals(lpComponentDestroyModel.value.component)) {
                        destroyTeacherAnswerer();
                    } else if (LPConstants.ComponentType.Timer.getComponentType().equals(lpComponentDestroyModel.value.component)) {
                        if (!TextUtils.equals(router.getLiveRoom().getCurrentUser().getUserId(), lpComponentDestroyModel.userId)) {
                            destroyTeacherTimer();
                        }
                    }
                });

        // Finds the video window of the awarded user by number, updates a positive count, and sets
        // the animation's end point to the center of that window on screen. ShowAward is sent even
        // when no window matches, with the end point left unset.
        Disposable subject4 = router.getSubjectByKey(EventKey.ShowAwardTransfer).ofType(NotifyAwardModel.class)
                .subscribe(
                        notifyAwardModel -> {
                            VideoContainerWindow videoContainerWindow = null;
                            for (VideoContainerWindow window : videoWindows) {
                                IUserModel user = window.getVideoWindow().getUserModel();
                                if (user != null && user.getNumber().equals(notifyAwardModel.userModel.getNumber())) {
                                    videoContainerWindow = window;
                                    break;
                                }
                            }

                            if (videoContainerWindow != null) {
                                if (notifyAwardModel.awardCount > 0) {
                                    videoContainerWindow.getVideoWindow().setAwardCount(notifyAwardModel.awardCount);
                                }

                                int[] location = new int[2];
                                videoContainerWindow.getView().getLocationOnScreen(location);
                                location[0] = location[0] + videoContainerWindow.getView().getMeasuredWidth() / 2;
                                location[1] = location[1] + videoContainerWindow.getView().getMeasuredHeight() / 2;

                                notifyAwardModel.endPointLocation = location;
                            }

                            router.getSubjectByKey(EventKey.ShowAward).onNext(notifyAwardModel);
                        }
                );

        compositeDisposable.add(subject4);
        compositeDisposable.add(subject2);
        compositeDisposable.add(subject1);
        compositeDisposable.add(subject3);
        compositeDisposable.add(subject);
    }

    /**
     * Size in dp, turned into pixels when the button is placed.
     */
    private static final int ROB_BUTTON_SIZE = 80;

    /**
     * The button is created once and reused. When it is not attached, it goes to a random spot
     * chosen so it fits. For example, a 1000 px wide layer and a 160 px button give a left margin
     * from 0 to 839. An unmeasured layer defers placement with post. A click is throttled to one
     * per second, locks the button, sends participation and stops its movement. An interval moves
     * it every two seconds.
     */
    private void showResponderButton() {
        if (responderRobButton == null) {
            responderRobButton = new ResponderRobButton(getContext());
            responderRobButton.setDefaultSize(ROB_BUTTON_SIZE);
        }

        if (responderRobButton.getParent() == null) {
            int buttonSize = DisplayUtils.dip2px(getContext(), ROB_BUTTON_SIZE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Random rand = new Random();

            final FrameLayout parent = toolBoxLayer;
            if (parent.getWidth() == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        params.leftMargin = rand.nextInt(parent.getWidth() - buttonSize);
                        params.topMargin = rand.nextInt(parent.getHeight() - buttonSize);
                        toolBoxLayer.addView(responderRobButton, params);
                    }
                });
            } else {
                params.leftMargin = rand.nextInt(parent.getWidth() - buttonSize);
                params.topMargin = rand.nextInt(parent.getHeight() - buttonSize);
                toolBoxLayer.addView(responderRobButton, params);
            }

        }

        responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.NORMAL);
        Disposable subscribe = RxView.clicks(responderRobButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.READY_TO_SUBMIT);
                    responderRobButton.setClickable(false);
                    router.getLiveRoom().getToolBoxVM().requestAnswerRacerParticipate(router.getLiveRoom().getCurrentUser());
                    LPRxUtils.dispose(responderButtonDisposable);
                });
        compositeDisposable.add(subscribe);

        responderButtonDisposable =
                Observable.interval(2, 2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            if (responderRobButton == null) {
                                LPRxUtils.dispose(responderButtonDisposable);
                            } else {
                                responderRobButton.changePositionRandom(toolBoxLayer);
                            }
                        });
        compositeDisposable.add(responderButtonDisposable);
    }

    /**
     * The tip view is reused and added again centered. take(countDown + 1) emits 0 up to
     * countDown, so a countdown of 3 shows 3, 2, 1, 0. At the last tick the tip is removed and the
     * button shown.
     */
    private void showResponderPrepare(int countDown) {
        if (responderPrepareView == null) {
            responderPrepareView = LayoutInflater.from(getContext()).inflate(R.layout.layout_responder_student_prepare_tip, null);
        }

        if (responderPrepareView.getParent() != null) {
            this.toolBoxLayer.removeView(responderPrepareView);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        toolBoxLayer.addView(responderPrepareView, params);

        responderIntervalDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDown + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (aLong == countDown) {
                        toolBoxLayer.removeView(responderPrepareView);
                        showResponderButton();
                    }
                    QueryPlus.with(responderPrepareView).id(R.id.responder_student_counting_down)
                            .text(String.valueOf(countDown - aLong));
                });
        compositeDisposable.add(responderIntervalDisposable);
    }

    /**
     * Removes the tip and stops the countdown and the button's movement. The button itself is left
     * for the callers to remove.
     */
    private void cancelResponder() {
        if (responderPrepareView != null && responderPrepareView.getParent() != null) {
            toolBoxLayer.removeView(responderPrepareView);
        }

        LPRxUtils.dispose(responderIntervalDisposable);
        LPRxUtils.dispose(responderButtonDisposable);
    }

    /**
     * Forwards the blackboard scroll fraction to ReminderBlackboardPage.
     */
    private void showBlackboardPage(float height) {
        router.getSubjectByKey(EventKey.ReminderBlackboardPage).onNext(height);
    }

    /**
     * Builds only the window named by the update's docId, marks it active and published to all,
     * and applies full before max.
     */
    private void addSmallBlackboardView(@NonNull LPDocViewUpdateModel elementModel) {
        for (LPDocViewElementModel viewElementModel : elementModel.all) {
            if (!viewElementModel.docId.equals(elementModel.docId))
                continue;

            SmallBlackboardWindow blackboardWindow = initSmallBlackboardView(true, viewElementModel.docId
                    , Float.parseFloat(viewElementModel.x),
                    Float.parseFloat(viewElementModel.y),
                    Float.parseFloat(viewElementModel.width),
                    Float.parseFloat(viewElementModel.height));

            LPSnippetPullResModel snippetPullResModel = new LPSnippetPullResModel();
            snippetPullResModel.id = elementModel.docId;
            snippetPullResModel.isActive = true;
            blackboardWindow.initStatus(snippetPullResModel, SmallBlackboardStatus.PUBLISH_TO_ALL);

            if (viewElementModel.full == 1) {
                blackboardWindow.maxInFull();
            } else if (viewElementModel.max == 1) {
                blackboardWindow.maxInSync();
            }

            smallBlackboardWindows.add(blackboardWindow);

            break;
        }
    }

    /**
     * model.id is replaced by "0" for the teacher or the student's own number, and modelId keeps
     * the incoming id. While a board is active, the teacher gets a review window. A student who
     * has already submitted gets nothing; otherwise the student gets a writing window and a
     * participation request unless already a participant. While inactive, a teacher with no saved
     * board opens a publish window only after opening the tool. A saved board, or any student,
     * leads to a layout cache request.
     */
    private void showSmallBlackboardWindow(LPSnippetPullResModel model) {
        boolean isTeacher = router.getLiveRoom().isTeacher();
        String modelId = model.id;
        model.id = isTeacher ? "0" : router.getLiveRoom().getCurrentUser().getNumber();

        if (model.isActive) { //有人正在发布
            if (isTeacher) { //老师
                SmallBlackboardWindow blackboardWindow = initSmallBlackboardView(model.id);
                blackboardWindow.cursor = Utils.getLastUserNumber(model);
                smallBlackboardWindows.add(blackboardWindow);
                blackboardWindow.initStatus(model, SmallBlackboardStatus.TEACHER_REVIEW);
            } else {
                String number = router.getLiveRoom().getCurrentUser().getNumber();
                boolean isSubmit = false;
                boolean isParticipate = false;

                if (model.userSubmittedList != null) {
                    for (IUserModel userModel : model.userSubmittedList) {
                        if (userModel.getNumber().equals(number)) {
                            isSubmit = true;
                            break;
                        }
                    }
                }

                if (!isSubmit && model.userParticipatedList != null) {
                    for (IUserModel userModel : model.userParticipatedList) {
                        if (userModel.getNumber().equals(number)) {
                            isParticipate = true;
                            break;
                        }
                    }
                }

                if (isSubmit)
                    return;

                SmallBlackboardWindow blackboardWindow = initSmallBlackboardView(model.id);
                smallBlackboardWindows.add(blackboardWindow);
                blackboardWindow.initStatus(model, SmallBlackboardStatus.STUDENT_WRITING);
                if (!isParticipate) {
                    LPSnippetSubmitModel lpSnippetSubmitModel = new LPSnippetSubmitModel();
                    lpSnippetSubmitModel.id = "0";
                    lpSnippetSubmitModel.from = (LPUserModel) router.getLiveRoom().getCurrentUser();
                    lpSnippetSubmitModel.isActive = true;
                    router.getLiveRoom().getToolBoxVM().requestSnippetParticipate(lpSnippetSubmitModel);
                }
            }
        } else {
            if (isTeacher) { //1.有人曾经创建了小黑板并保存过了 2.没人发布
                if (TextUtils.isEmpty(modelId)) { //没人发布
                    if (isOpenSbb) {
                        SmallBlackboardWindow blackboardWindow = initSmallBlackboardView(model.id);
                        blackboardWindow.cursor = Utils.getLastUserNumber(model);
                        smallBlackboardWindows.add(blackboardWindow);
                        blackboardWindow.initStatus(model, SmallBlackboardStatus.TEACHER_TO_PUBLISH);
                    }
                } else { //有人曾经发布过并保存过了,当前没人发布
                    this.snippetPullResModel = model;
                    router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdateCache();
                }
            } else {
                router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdateCache();
            }
        }
    }

    /**
     * Finds the entry for the update's docId and shows its name on the matching window. Nothing
     * happens when either is missing.
     */
    private void showSbbWindowName(LPDocViewUpdateModel model) {
        LPDocViewElementModel elementModel = null;
        for (LPDocViewElementModel m : model.all) {
            if (model.docId.equals(m.docId)) {
                elementModel = m;
                break;
            }
        }

        if (elementModel == null)
            return;


        for (SmallBlackboardWindow blackboardWindow : smallBlackboardWindows) {
            if (elementModel.docId.equals(blackboardWindow.getId())) {
                blackboardWindow.showWindowOwnerName(elementModel);
                return;
            }
        }

    }

    /**
     * When a window is both maximized and full screen, only the maximized state is reset.
     */
    private void sbbBackToNormal(@NonNull String id) {
        for (SmallBlackboardWindow blackboardWindow : smallBlackboardWindows) {
            if (id.equals(blackboardWindow.getId())) {
                if (blackboardWindow.isMaxInSync()) {
                    blackboardWindow.resetInSync();
                } else if (blackboardWindow.isMaxInFull()) {
                    blackboardWindow.resetInFull();
                }
                break;
            }
        }
    }

    /**
     * No break, so every window with the id is raised.
     */
    private void sbbBringToFront(@NonNull String id) {
        for (SmallBlackboardWindow blackboardWindow : smallBlackboardWindows) {
            if (id.equals(blackboardWindow.getId())) {
                blackboardWindow.bringToForeground();
            }
        }
    }

    /**
     * Leaves full screen before maximizing, and skips maximizing when it is already done.
     */
    private void sbbMaximumWindow(@NonNull String id) {
        for (SmallBlackboardWindow pptWindow : smallBlackboardWindows) {
            if (id.equals(pptWindow.getId())) {
                if (pptWindow.isMaxInFull()) {
                    pptWindow.resetInFull();
                }
                if (!pptWindow.isMaxInSync()) {
                    pptWindow.maxInSync();
                }
                break;
            }
        }
    }

    /**
     * Does nothing when the window is already full screen.
     */
    private void sbbFullscreenWindow(@NonNull String id) {
        for (SmallBlackboardWindow pptWindow : smallBlackboardWindows) {
            if (id.equals(pptWindow.getId())) {
                if (!pptWindow.isMaxInFull()) {
                    pptWindow.maxInFull();
                }
                break;
            }
        }
    }

    /**
     * Moves and resizes only the window named by model.docId. Fractions multiplied by this view's
     * size are rounded to pixels.
     */
    private void sbbRepositionWindow(@NonNull LPDocViewUpdateModel model) {
        LPDocViewElementModel elementModel = null;
        for (LPDocViewElementModel m : model.all) {
            if (model.docId.equals(m.docId)) {
                elementModel = m;
                break;
            }
        }
        if (elementModel == null) {
            return;
        }

        for (SmallBlackboardWindow blackboardWindow : smallBlackboardWindows) {
            if (elementModel.docId.equals(blackboardWindow.getId())) {
                blackboardWindow.moveTo(Math.round(Float.parseFloat(elementModel.x) * getWidth()), Math.round(Float.parseFloat(elementModel.y) * getHeight()));
                blackboardWindow.scaleTo(Math.round(Float.parseFloat(elementModel.width) * getWidth()), Math.round(Float.parseFloat(elementModel.height) * getHeight()));
                break;
            }
        }
    }

    /**
     * The explicit iterator removes the window from the queue while walking it. Only the first
     * match is destroyed.
     */
    private void removeAndDestroyBlackboardView(@NonNull String id) {
        Iterator<SmallBlackboardWindow> it = smallBlackboardWindows.iterator();
        while (it.hasNext()) {
            SmallBlackboardWindow w = it.next();
            LPLogger.d(TAG, "removeAndDestroyBlackboardView " + w.getId() + ", toRemove=" + id);
            if (id.equals(w.getId())) {
                it.remove();
                w.onDestroy();
                break;
            }
        }
    }

    /**
     * Centers a default-size window. On a 1600×900 view with an 800×450 default, x and y both
     * become 0.25, width 0.5 and height 0.5.
     */
    private SmallBlackboardWindow initSmallBlackboardView(String id) {
        float wRatio = getResources().getDimension(R.dimen.bjysc_default_sbb_width) / (float) getWidth();
        float hRatio = getResources().getDimension(R.dimen.bjysc_default_sbb_height) / (float) getHeight();

        return initSmallBlackboardView(false, id, (getWidth() - (getResources().getDimension(R.dimen.bjysc_default_sbb_width))) / 2 / (float) getWidth(),
                (getHeight() - (getResources().getDimension(R.dimen.bjysc_default_sbb_height))) / 2 / (float) getHeight(),
                wRatio, hRatio);
    }

    /**
     * Fractions are turned into pixels by truncation. The window is bound to its layer id and
     * added to the small blackboard layer. Callers add it to smallBlackboardWindows themselves.
     */
    private SmallBlackboardWindow initSmallBlackboardView(boolean isPull, String id, float xRatio, float yRatio, float widthRatio, float heightRatio) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (getWidth() * widthRatio), (int) (getHeight() * heightRatio));
        param.topMargin = (int) (getHeight() * yRatio);
        param.leftMargin = (int) (getWidth() * xRatio);


        SmallBlackboardWindow blackboardWindow = new SmallBlackboardWindow(getContext(), shapePaint, isPull, true);
        blackboardWindow.setCurrentLayer(id);
        blackboardWindow.setWindowLayoutParams(param);
        smallBlackboardLayer.addWindow(blackboardWindow, param);

        return blackboardWindow;
    }

    /**
     * Shows one centered 480×240 dp responder window, or removes and destroys the current one. A
     * repeated show with a window present does nothing.
     */
    private void showResponderWindow(boolean show) {
        if (show) {
            if (responderWindow == null) {
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 480), DisplayUtils.dip2px(getContext(), 240));
                params.gravity = Gravity.CENTER;
                responderWindow = new ResponderWindow(getContext());
                toolBoxLayer.addWindow(responderWindow, params);
            }
        } else {
            if (responderWindow != null) {
                toolBoxLayer.removeWindow(responderWindow);
                responderWindow.onDestroy();
                responderWindow = null;
            }
        }
    }

}
