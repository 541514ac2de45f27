/*
 * Star count change from a sender, tagged by interface type Room or Web.
 */
package com.baijiayun.livecore.models;


public class LPDualTeacherStarChangeModel {
    public String from;
    public int count;
    public InterfaceType interfaceType;
    public enum InterfaceType {Room, Web}
}
