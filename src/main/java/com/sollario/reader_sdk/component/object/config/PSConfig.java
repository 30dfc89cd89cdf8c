package com.sollario.reader_sdk.component.object.config;

/**
 * The parsed config.json: the publication id the reader opens by default and its name.
 */
public class PSConfig {

    private String mId;
    private String mName;

    public PSConfig() {
    }

    public PSConfig(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
