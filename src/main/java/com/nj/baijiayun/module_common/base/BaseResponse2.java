package com.nj.baijiayun.module_common.base;

import java.util.List;

/**
 * Second envelope variant: its data is a list of items (read as a List by the callers).
 */
public class BaseResponse2<T> extends BaseResponse<List<T>> {
}
