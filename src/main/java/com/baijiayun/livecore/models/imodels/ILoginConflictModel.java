/*
 * Reports the end type involved in a login conflict.
 */
package com.baijiayun.livecore.models.imodels;


public interface ILoginConflictModel {
    String getConflictEndType();
}
