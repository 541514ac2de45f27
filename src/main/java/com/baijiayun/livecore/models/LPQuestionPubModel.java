/*
 * A published question: id, status, its content items and category info.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPQuestionPubModel {
    public String id;
    public int status;
    public List<LPQuestionPullListItem> content;
    public LPQuestionCategoryModel categoryModel;
}
