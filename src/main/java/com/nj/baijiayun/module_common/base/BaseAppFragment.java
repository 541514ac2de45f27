package com.nj.baijiayun.module_common.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's page fragments.
 */
public class BaseAppFragment extends Fragment {
}
