// Stand-in for React Native's com.facebook.react.bridge.JavaOnlyMap (the host program is not served by the registry):
// the plain Java WritableMap that Arguments.createMap() returns here.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {

    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
