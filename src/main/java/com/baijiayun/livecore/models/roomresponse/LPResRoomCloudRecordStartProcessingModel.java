/*
 * Answer to the cloud-record processing request, holding a single status.
 */
package com.baijiayun.livecore.models.roomresponse;


public class LPResRoomCloudRecordStartProcessingModel extends LPResRoomModel {
    public int status;
}
