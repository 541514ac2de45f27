package com.nj.baijiayun.refresh.api;

/**
 * The view pulled down above the content to refresh.
 */
public interface RefreshHeader extends RefreshInternal {
}
