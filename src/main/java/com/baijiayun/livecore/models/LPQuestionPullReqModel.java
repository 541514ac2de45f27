/*
 * Paged question request: page, page size, status and a number.
 */
package com.baijiayun.livecore.models;


public class LPQuestionPullReqModel {
    public int page;
    public int countPerPage;
    public int status;
    public String number;
}
