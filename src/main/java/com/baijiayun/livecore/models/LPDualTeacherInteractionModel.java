/*
 * Interaction signal between dual-teacher rooms: from, to and a type string.
 */
package com.baijiayun.livecore.models;


public class LPDualTeacherInteractionModel {
    public String from;
    public String to;
    public String type;
}
