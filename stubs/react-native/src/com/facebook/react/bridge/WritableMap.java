// Stand-in for React Native's com.facebook.react.bridge.WritableMap (the host program is not served by the registry).
package com.facebook.react.bridge;

public interface WritableMap {

    void putString(String key, String value);
}
