/*
 * Read access to a gift's name.
 */
package com.baijiayun.livecore.models.imodels;


public interface IGiftModel {
    String getGiftName();
}
