// Stand-in for React Native's com.facebook.react.bridge.Promise (the host program is not served by the registry).
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);
}
