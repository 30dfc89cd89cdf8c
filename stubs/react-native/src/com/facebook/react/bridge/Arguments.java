// Stand-in for React Native's com.facebook.react.bridge.Arguments (the host program is not served by the registry).
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
