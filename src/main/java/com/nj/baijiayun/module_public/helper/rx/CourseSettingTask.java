/*
 * Loads the "course_setting" key and copies its recorded_response_event value into VideoEndStatus.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.google.gson.annotations.SerializedName;
import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_public.manager.VideoEndStatus;

public class CourseSettingTask extends BaseConfigTask {

    @Override
    protected void onSuccess(Object obj) {
        try {
            // The data arrives as an untyped object, so it is serialized back to JSON and parsed
            // into CourseSettingResponse; if the field is absent the default of 1 remains.
            CourseSettingResponse courseSettingResponse = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(obj), CourseSettingResponse.class);
            VideoEndStatus.getInstance().setVideoEndStatus(courseSettingResponse.recordedResponseEvent);
            AppLogger.debug("CourseSettingTask jsonObject" + courseSettingResponse.recordedResponseEvent);
        } catch (Exception e) {
            AppLogger.debug("CourseSettingTask" + e.getMessage());
        }
    }

    @Override
    public void load() {
        loadByKey("course_setting");
    }

    private static class CourseSettingResponse {
        @SerializedName("recorded_response_event")
        int recordedResponseEvent = 1;
    }
}
