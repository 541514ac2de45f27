/*
 * A red packet: its id, its amount and the sender.
 */
package com.baijiayun.livecore.models;


public class LPRedPacketModel {
    public String id;
    public int amount;
    public String from;
}
