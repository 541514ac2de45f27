/*
 * Maps the room's record value model to three states. A null model and any status other than 1 or
 * 2 count as Stopped, so an unknown status never shows as recording.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.livecore.models.LPCloudRecordModel;

/**
 * State of the room's cloud recording, read from the room's record status (1 recording, 2 paused).
 */
public enum CloudRecordStatus {
    Recording, Paused, Stopped;

    public static CloudRecordStatus getCloudRecordStatus(LPCloudRecordModel.LPRecordValueModel model) {
        if (model == null) {
            return Stopped;
        }
        switch (model.status) {
            case 1:
                return Recording;
            case 2:
                return Paused;
            default:
                return Stopped;
        }
    }
}
