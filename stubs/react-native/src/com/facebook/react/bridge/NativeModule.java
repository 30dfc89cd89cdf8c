// Stand-in for React Native's com.facebook.react.bridge.NativeModule (the host program is not served by the registry).
package com.facebook.react.bridge;

public interface NativeModule {

    /** The name the JS side finds this module by. */
    String getName();
}
