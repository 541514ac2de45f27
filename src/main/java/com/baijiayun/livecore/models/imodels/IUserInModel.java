/*
 * Wraps one user, returned by getUser.
 */
package com.baijiayun.livecore.models.imodels;


public interface IUserInModel {
    IUserModel getUser();
}
