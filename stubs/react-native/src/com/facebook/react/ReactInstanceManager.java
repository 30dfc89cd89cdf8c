// Stand-in for React Native's com.facebook.react.ReactInstanceManager (the host program is not served by the registry).
// Builds the ReactApplicationContext on the application and the native modules of every listed package,
// as React Native does when it starts; no JavaScript runs.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {

    private final ReactApplicationContext mCurrentReactContext;
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mCurrentReactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(mCurrentReactContext)) {
                mNativeModules.put(module.getName(), module);
            }
        }
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** The native module registered under this name (what the JS side calls NativeModules[name]), or null. */
    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }
}
