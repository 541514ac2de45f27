/*
 * Signal that divides the room's users into groups.
 */
package com.baijiayun.livecore.models;

import java.util.Map;

public class LPDivideGroupModel {
    /** group id → the user numbers in it; empty dissolves all groups */
    public Map<String, Object> groups;
}
