/*
 * Lets JavaScript open the SollaRio activity for an edition and page. loadPublication first
 * records the user's access level in the shared AppState. It then starts the activity with the
 * publication, key, access flags, edition and page passed as intent extras.
 */
package com.vallarel

import android.content.Intent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ImpresaSollarioModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ImpresaSollario"

    @ReactMethod
    fun multiply(a: Int, b: Int, promise: Promise) {
        promise.resolve(a * b)
    }

    @ReactMethod
    fun loadPublication(editionGuid: String, pageNumber: Int, publicationGuid: String, apiKey: String, isLoggedIn: Boolean, isSubscribed: Boolean ) {
        val reactContext = reactApplicationContext
        // AppState is updated before startActivity, so the shared level is already current when
        // the activity is launched.
        AppState.setUserState(isLoggedIn,isSubscribed)
        val intent = Intent(reactContext, SollaRio::class.java).apply {
            // required when starting an Activity from a non-Activity context
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Each extra is stored under a fixed string key, and the receiving activity must use the
        // same keys to read it.
        intent.putExtra("pubguid",publicationGuid)
        intent.putExtra("apikey",apiKey)
        intent.putExtra("isLoggedIn", isLoggedIn)
        intent.putExtra("isSubscribed", isSubscribed)
        intent.putExtra("editionGuid", editionGuid)
        intent.putExtra("pageNumber", pageNumber)
        reactContext.startActivity(intent)
    }
}
