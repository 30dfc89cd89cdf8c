// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule (the host program is not served by the registry).
// Marker for interfaces whose calls go to the JS side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
