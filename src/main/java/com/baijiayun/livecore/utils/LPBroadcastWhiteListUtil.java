/*
 * Builds the broadcast whitelist by pairing each fixed key with the value "*". Each call returns a
 * fresh list, so callers may change it.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.models.LPKVModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast keys that are handed on to the room's subscribers as they are (any value).
 */
public class LPBroadcastWhiteListUtil {

    private static final String[] KEYS = {"custom_webpage", "notice_board", "class_notice"};

    public static List<LPKVModel> getList() {
        List<LPKVModel> list = new ArrayList<>();
        for (String key : KEYS) {
            list.add(new LPKVModel(key, "*"));
        }
        return list;
    }
}
