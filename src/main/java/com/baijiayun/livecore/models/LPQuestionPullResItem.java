/*
 * One question in a pulled page: id, status and its entries.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPQuestionPullResItem {
    public String id;
    public int status;
    public List<LPQuestionPullListItem> itemList;
}
