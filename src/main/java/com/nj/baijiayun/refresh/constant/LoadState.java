/*
 * Shared by the layout and its components, which get each change through onStateChanged with the
 * old value and the new one.
 */
package com.nj.baijiayun.refresh.constant;

/**
 * The states a SmartRefreshLayout moves through: pulled, working, finishing, back to None.
 */
public enum LoadState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
