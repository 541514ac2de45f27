package com.nj.baijiayun.module_common.base;

import java.util.List;

/**
 * Envelope whose data is a list.
 */
public class BaseListResponse<T> extends BaseResponse<List<T>> {
}
