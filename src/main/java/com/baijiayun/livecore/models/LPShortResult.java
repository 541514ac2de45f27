/*
 * Generic response wrapper: code, message and a typed data payload.
 */
package com.baijiayun.livecore.models;


public class LPShortResult<T> {
    public int code;
    public String msg;
    public T data;
}
