/*
 * Lazily created, process-wide singleton holding string key/value pairs that JS writes through
 * setInfo and reads through getInfo. putInfo overwrites any existing value for the same key, and
 * getInfos returns the live map itself.
 */
package com.nj.baijiyun.rnroot.bridge;

import java.util.HashMap;

public class BridgeInfoStore {

    private static volatile BridgeInfoStore instance;

    private HashMap<String, String> infos = new HashMap<>();


    private BridgeInfoStore() {

    }

    public static BridgeInfoStore getInstance() {
        if (instance == null) {
            synchronized (BridgeInfoStore.class) {
                if (instance == null) {
                    instance = new BridgeInfoStore();
                }
            }
        }

        return instance;
    }

    public HashMap<String, String> getInfos() {
        return infos;
    }

    public void putInfo(String key, String value) {
        infos.put(key, value);
    }
}
