/*
 * A plain data holder filled from JSON; its only logic is isSuccess.
 */
package com.nj.baijiayun.module_common.base;

/**
 * The back-end's JSON envelope: a status code (200 = success), a message and the data.
 */
public class BaseResponse<T> {
    public static final int SUCCESS = 200;
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Only 200 counts as success: 401, or a code missing from the JSON and left at 0, gives
        // false.
        return code == SUCCESS;
    }
}
