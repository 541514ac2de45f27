/*
 * A plain two-value enum, QQ first, with no fields or behaviour.
 */
package com.nj.baijiayun.module_common.constant;

/**
 * The third-party platforms the app shares to and signs in with.
 */
public enum ShareType {
    QQ,
    WX
}
