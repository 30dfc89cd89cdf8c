package com.sollario.reader_sdk.component.object.config;

/**
 * Settings shared by every menu row.
 */
public class PSConfigMenuSettings {

    public int dividerColor;
}
