// Stand-in for the Gemius audience analytics SDK's com.gemius.sdk.Config (not served by the registry).
package com.gemius.sdk;

import android.content.Context;
import android.os.Build;

public class Config {

    private static boolean sLoggingEnabled;
    private static String sAppName;
    private static String sAppVersion;

    public static void setLoggingEnabled(boolean enabled) {
        sLoggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return sLoggingEnabled;
    }

    public static void setAppInfo(String name, String version) {
        sAppName = name;
        sAppVersion = version;
    }

    /** "name/version" as given to setAppInfo. */
    public static String getAppInfo() {
        return sAppName + "/" + sAppVersion;
    }

    /** A user agent built from the app info and the device. */
    public static String getUA4WebView(Context context) {
        return getAppInfo() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
