/*
 * Read access to an announcement's content and link.
 */
package com.baijiayun.livecore.models.imodels;


public interface IAnnouncementModel {
    String getContent();
    String getLink();
}
