/*
 * Application subclass that serves as the React Native entry point. It holds one ReactNativeHost
 * for its lifetime and gives that host a fresh list of package instances whenever it asks.
 */
package com.vallarel;

import android.app.Application;

import com.brinerio.ImpresaAttPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.lanrenix.ImpresaNetscopePackage;
import com.velvitra.ImpresaElementsPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: connects the four native-module packages to the React Native host.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Each call builds new package objects, and the host receives them in the order
            // written here.
            return Arrays.<ReactPackage>asList(
                    new ImpresaSollarioPackage(),
                    new ImpresaAttPackage(),
                    new ImpresaNetscopePackage(),
                    new ImpresaElementsPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
