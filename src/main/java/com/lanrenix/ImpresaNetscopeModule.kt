/*
 * Connects JavaScript calls to the Gemius audience SDK. setupAnalytics writes the global Config
 * and the AudienceConfig singleton. sendActionHit and sendPageHit each build a fresh AudienceEvent
 * that carries the given value, and those hits rely on the configuration that setupAnalytics
 * wrote. getUserAgent resolves a promise with the SDK's web-view user agent.
 */
package com.lanrenix

import android.content.Context
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.gemius.sdk.Config
import com.gemius.sdk.audience.AudienceConfig
import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent

class ImpresaNetscopeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Calls getName() during construction, so log lines are tagged with the module's
     * JavaScript-facing name.
     */
    val TAG = name;

    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // A labelRes of 0 means there is no string resource, so the raw nonLocalizedLabel is used
        // instead of a localized lookup.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
    }

    override fun getName() = "ImpresaNetscope" ;

    @ReactMethod
    fun multiply(a: Int, b: Int, promise: Promise) {
        promise.resolve(a * b)
    }

    @ReactMethod
    fun setupAnalytics(hitCollectorHost: String?, scriptIdentifier: String?) {
        Log.d(TAG, "Setup");
        Config.setLoggingEnabled(true)
        // Reports the app's label to the SDK together with a fixed version string.
        Config.setAppInfo(this.getApplicationName(reactApplicationContext), "1.1");
        AudienceConfig.getSingleton().setHitCollectorHost(hitCollectorHost);
        AudienceConfig.getSingleton().setScriptIdentifier(scriptIdentifier);
        Log.d(TAG, "getUserAgent: " + Config.getAppInfo())
    }

    @ReactMethod
    fun sendActionHit(value: String?) {
        // A new event is built for each call, so no event state carries over between hits.
        val event = AudienceEvent(reactApplicationContext);
        event.setEventType(BaseEvent.EventType.ACTION);
        event.addExtraParameter("gA",value);
        event.sendEvent();
        Log.d(TAG, "sendActionHit: " + value)
    }

    @ReactMethod
    fun sendPageHit(value: String?) {
        val event = AudienceEvent(reactApplicationContext);
        event.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);
        event.addExtraParameter("gA",value);
        event.sendEvent();
        Log.d(TAG, "sendPageHit: " + value)
    }

    @ReactMethod
    fun getUserAgent(promise: Promise) {
        // The promise is always resolved and never rejected here.
        val userAgent = Config.getUA4WebView(reactApplicationContext)
        promise.resolve(userAgent)
        Log.d(TAG, "getUserAgent: " + userAgent)
    }
}
