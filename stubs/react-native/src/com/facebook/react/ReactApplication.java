// Stand-in for React Native's com.facebook.react.ReactApplication (the host program is not served by the registry).
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
