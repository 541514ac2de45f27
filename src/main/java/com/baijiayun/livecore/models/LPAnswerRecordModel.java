/*
 * One answer record: a name and that person's list of answer strings.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPAnswerRecordModel {
    public String name;
    public List<String> answer;
}
