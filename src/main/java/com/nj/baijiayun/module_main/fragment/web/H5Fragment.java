package com.nj.baijiayun.module_main.fragment.web;

import com.nj.baijiayun.module_public.temple.TempleFragment;

/**
 * Bottom-tab page showing a web address (arguments "url", "title", "lazyLoad").
 */
public class H5Fragment extends TempleFragment {
}
