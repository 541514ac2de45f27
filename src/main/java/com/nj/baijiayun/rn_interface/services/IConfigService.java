/*
 * Declares read-only configuration for the RN pages: JSON config by type, named integer constants
 * and the eye-protection flag.
 */
package com.nj.baijiayun.rn_interface.services;

import android.content.Context;

import java.util.Map;

/**
 * App configuration for the RN pages.
 */
public interface IConfigService {

    void init(Context context);

    /**
     * The config of one type as JSON, or null for an unknown type.
     */
    String getConfig(String type);

    Map<String, Integer> getConstants();

    boolean isProtectEyesOpen();
}
