/*
 * Login data: a code and a token.
 */
package com.baijiayun.livecore.models;


public class LPLoginModel {
    public String code;
    public String token;
}
