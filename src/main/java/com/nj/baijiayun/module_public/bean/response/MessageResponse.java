/*
 * List response of PublicMessageReadBean items that can total the unread counts of all its
 * entries.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseListResponse;
import com.nj.baijiayun.module_public.bean.PublicMessageReadBean;

import java.util.List;

public class MessageResponse extends BaseListResponse<PublicMessageReadBean> {
    /**
     * Sums getNotReadCount over every item, so counts of 2 and 3 give 5; null or empty data gives
     * 0 without looping.
     */
    public int getUnReadCount() {
        List<PublicMessageReadBean> data = getData();
        if (data == null || data.size() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            count += data.get(i).getNotReadCount();
        }
        return count;
    }
}
