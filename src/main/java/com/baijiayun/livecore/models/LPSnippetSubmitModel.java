/*
 * A snippet submission: its id, the submitting user and an active flag.
 */
package com.baijiayun.livecore.models;


public class LPSnippetSubmitModel {
    public String id;
    public LPUserModel from;
    public boolean isActive;
}
