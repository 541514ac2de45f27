/*
 * Answer sheet holding its option list and a duration.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPAnswerSheetModel {
    public List<LPAnswerSheetOptionModel> options;
    public long duration;
}
