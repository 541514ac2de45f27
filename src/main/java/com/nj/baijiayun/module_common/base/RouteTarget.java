package com.nj.baijiayun.module_common.base;

import androidx.fragment.app.Fragment;

/**
 * A page that can be opened by a router name as a bottom tab (built with its no-argument
 * constructor; reads its title from the "title" argument).
 */
public abstract class RouteTarget extends Fragment {
}
