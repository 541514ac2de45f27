/*
 * A pulled page of questions, with the forbid status and category info.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPQuestionPullResModel {
    public boolean forbidStatus;
    public List<LPQuestionPullResItem> list;
    public LPQuestionCategoryModel lpQuestionCategoryModel;
}
