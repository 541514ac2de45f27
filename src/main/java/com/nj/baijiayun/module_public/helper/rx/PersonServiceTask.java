/*
 * Loads the "common_setting" key, stores the whole value as JSON in ConfigManager and extracts its
 * customer_service_link field as the customer-service link.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.google.gson.annotations.SerializedName;
import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

public class PersonServiceTask extends BaseConfigTask {

    @Override
    protected void onSuccess(Object obj) {
        try {
            AppLogger.debug("PersonServiceTask jsonObject" + obj);
            // Serializing once lets the same JSON text serve as the stored common setting and as
            // the input parsed into PersonServiceResponse; a missing field leaves the link null.
            String json = GsonHolder.getGson().toJson(obj);
            PersonServiceResponse personServiceResponse = GsonHolder.getGson().fromJson(json, PersonServiceResponse.class);
            ConfigManager.getInstance().setCommonSetting(json);
            ConfigManager.getInstance().setCustomerServiceLink(personServiceResponse.customerServiceLink);
        } catch (Exception e) {
            AppLogger.debug("PersonServiceTask" + e.getMessage());
            // If the failure came after setCommonSetting, the common setting already holds the new
            // JSON while the link is reset.
            ConfigManager.getInstance().setCustomerServiceLink("");
        }
    }

    @Override
    public void load() {
        loadByKey("common_setting");
    }

    private static class PersonServiceResponse {
        @SerializedName("customer_service_link")
        String customerServiceLink;
    }
}
