package com.sollario.reader_sdk.component.object.config;

/**
 * The parsed config.json: the publication id the reader opens by default.
 */
public class PSConfig {

    private final String mId;

    public PSConfig(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
