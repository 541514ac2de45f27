/*
 * Signal that a component was destroyed, naming the user and, inside value, the component.
 */
package com.baijiayun.livecore.models;


public class LPComponentDestroyModel {
    /** the user who destroyed the component */
    @com.google.gson.annotations.SerializedName("user_id")
    public String userId;
    public ValueBean value;
    public static class ValueBean {
    public String component;
    }
}
