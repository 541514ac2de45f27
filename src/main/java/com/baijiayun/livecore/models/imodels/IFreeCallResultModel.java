/*
 * Outcome of a free call, as a success flag.
 */
package com.baijiayun.livecore.models.imodels;


public interface IFreeCallResultModel {
    boolean isSuccess();
}
