/*
 * A debug command: a user's audio/video switch or a link switch, chosen by type.
 */
package com.baijiayun.livecore.viewmodels.debug;


public class DebugEvent {
    public String name;
    public boolean videoOn;
    public boolean audioOn;
    public Type type;
    public enum Type {TYPE_DEBUG_AV_SWITCH, TYPE_DEBUG_LINK_SWITCH}
}
