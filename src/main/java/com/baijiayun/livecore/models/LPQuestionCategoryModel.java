/*
 * Question category info holding just a total count.
 */
package com.baijiayun.livecore.models;


public class LPQuestionCategoryModel {
    public int total;
}
