package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.component.object.config.PSConfig;

/**
 * Holds the config.json the host loaded.
 */
public class PSConfigManager {

    private PSConfig mConfig;

    public PSConfig getConfig() {
        return mConfig;
    }

    public void setConfig(PSConfig config) {
        mConfig = config;
    }

    /**
     * The publication id named in config.json, or null before it is set.
     */
    public String getUniqueId() {
        return mConfig != null ? mConfig.getId() : null;
    }
}
