/*
 * Lists the keys that UI components use to exchange events and shared objects through the router.
 * RouterImpl maps each key to a lazily created BehaviorSubject, and separately to a stored object
 * through getObjectByKey and setObjectByKey. Comments name the UI area that each group of keys
 * belongs to.
 */
package com.baijiayun.groupclassui.global;

public enum EventKey {
    HelpWindow,
    SettingWindow,
    CloseDialog,
    ReEnterDialog,

    DisplayChat,
    DisplayEyeCare,
    DisplayUserList,
    ForbidHandsUp,

    // 分组管理窗口
    DisplayWindowGroupManage,
    DisplayWindowAllDissolve,
    UngroupSelectedList,
    JoiningGroupList,
    GroupDissolveAllEnable,

    BgSingleTapConfirmed,

    // 用于切换选择模式
    SelectModeEnable,
    DrawLineModeEnable,
    GraphMenuEnable,
    GraphDrawEnable,
    LaserDrawEnable,
    GraphBitmapEnable,
    BitmapShapeSelected,
    BitmapShapeLayerSwitch,
    BitmapShapeScale,
    DrawTextEnable,
    BitmapShapeErase,
    BitmapShapeList,

    // 课件不同界面的切换
    CoursewareManageEnable,
    DrawTextSizeEnable,

    // 课件预览相关
    CoursewarePreview,
    CoursewarePreviewPageChangeReq,
    CoursewarePreviewPageChangeRes,

    // 工具箱
    ToolBox,
    OpenBrowserWindow,
    CloseBrowserDialog,
    NetworkTipsDialog,

    // 课件管理界面
    GroupManageLayout,
    CoursewareDocumentDeleteConfirm,
    CoursewareH5DocumentDeleteConfirm,
    CouresewareBitmapShapeConfirm,
    OpenSystemFile,
    UploadStaticPPTPath,
    UploadAnimPPTPath,

    // 画图界面按钮状态发生改变
    DrawTextSend,

    // 画图入参改变
    DrawWidthChange,
    CustomGraphWidthChange,
    GraphEraseMode,
    DrawColorChange,
    DrawColorBgChange,

    CachePaintColorMap,
    IsChangedPaintColor,

    // 文字大小发生改变
    DrawTextSizeChange,

    // 课件视图置顶
    SwitchFullScreenCourseware,
    SwitchMaximumCourseware,

    //当最大化窗口发生改变时
    SetMaximumWindowOn,
    SetMaximumWindowOff,

    // PPT 操作面板
    ClosePPTWindow,
    RepositionPPTWindow,
    PPTWindowBringToFront,

    // 窗口管理
    CloseVideoWindow,
    ResetToolbarStatus,
    MoveVideoWindow,
    StickVideoWindow,
    SyncPlayerView,
    PlayerViewAdd,
    PlayerViewRemove,
    PlayerViewReposition,
    PlayerViewStick,
    SetFullScreenWindowOn,
    SetFullScreenWindowOff,
    /**
     * BaseLayer reads Boolean values from this key's subject to start or tear down room-bound
     * work, and RouterImpl.clear keeps this subject.
     */
    EnterRoomSuccess,
    /**
     * BaseLayer reads this through getObjectByKey and casts it to boolean; when it is unset, it
     * counts as true.
     */
    ReEnterRoomSuccess,
    ChatMessageReceived,

    AllowMediaPermissions,

    ShowVideoMenu,
    HideVideoMenu,
    RepositionVideoMenu,

    // 获取视图列表
    AllDocViewList,
    AllPlayerViewList,
    AllSnippetViewList,

    // 激光笔全屏显示
    LaserLayerFullScreen,

    // 奖杯赠送动画
    ShowAward,
    ShowAwardTransfer,

    /**
     * One of the four keys whose subject survives RouterImpl.clear.
     */
    ReminderBlackboardPage,

    // 提示信息窗口
    ReminderMessage,     // 正常提示信息
    ReminderErrorMessage, // 错误提示信息
    ClearToolbarWindow,

    KickOutConfirm,
    LocalAVState,

    //桌面共享
    DesktopShare,
    SbbOpenWindow,
    SbbCloseAllLocalWindow,
    SbbShowToolBarWindow,
    SbbAddWindow,
    SbbCloseWindow,
    SbbRepositionWindow,
    SbbBringToFront,
    SbbShowName,

    // 上课丢包率通知
    NetWorkLossRateNotify,

    // 抢答器
    Responder,
    ResponderRecord,

    // 小班课计时器
    TeacherTimerWindow,
    StudentTimerWindow,
    // 小班课答题器
    TeacherAnswererWindow,
    StudentAnswererWindow,

    LaserShowState,
    /**
     * ExpressionReportingImpl publishes the report URL as a String on this key once the report
     * status reaches 1.
     */
    OpenExpressionRaportActivity,
    CloseExpressionRaportActivity,
    //互动测试面板
    CloseQuizDialog,
    EditTextShape,
}
