/*
 * Robolectric tests that fetch native modules from the application's ReactInstanceManager by their
 * JS names and call them as the JS side would. One Promise collects resolved values in call order
 * and turns any rejection into a test failure, so results are read by index. Other tests check the
 * intent the reader is started with and how the login and subscription flags map to a UserState.
 */
package com.vallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.lanrenix.ImpresaNetscopeModule;
import com.velvitra.ImpresaElementsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The JS side's calls on the modules the app's host builds. */
@RunWith(RobolectricTestRunner.class)
public class RnModulesTest {

    /**
     * Values are appended in the order promises resolve; each test has a fresh list because JUnit
     * creates a new instance per test.
     */
    private final List<Object> mResolved = new ArrayList<>();

    private final Promise mPromise = new Promise() {
        @Override
        public void resolve(Object value) {
            mResolved.add(value);
        }

        @Override
        public void reject(String code, String message) {
            // A rejection throws, so a module that fails ends the test at the call that failed.
            throw new AssertionError(code + " " + message);
        }
    };

    private ReactInstanceManager host() {
        // The application must be a ReactApplication; its host builds the modules by name.
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Test
    public void modulesResolveTheirValues() {
        ((ImpresaSollarioModule) host().getNativeModule("ImpresaSollario")).multiply(6, 7, mPromise);
        ((ImpresaNetscopeModule) host().getNativeModule("ImpresaNetscope")).multiply(65536, 65536, mPromise);
        ((ImpresaElementsModule) host().getNativeModule("ImpresaElements")).getDeviceName(mPromise);

        assertEquals(42, mResolved.get(0));
        // 65536 × 65536 is 2^32, which wraps to 0 in 32-bit int arithmetic, so the module
        // multiplies as int.
        assertEquals(0, mResolved.get(1));
        assertEquals(Build.MODEL, mResolved.get(2));
        // This module is only checked for being registered; none of its methods are called.
        assertNotNull(host().getNativeModule("ImpresaAtt"));
    }

    @Test
    public void analyticsHitsAndUserAgentGoThroughTheAudienceSdk() {
        ImpresaNetscopeModule netscope = (ImpresaNetscopeModule) host().getNativeModule("ImpresaNetscope");
        // Analytics are set up with a host and script id before any hit is sent.
        netscope.setupAnalytics("hits.example", "script-1");
        netscope.sendActionHit("share");
        netscope.sendPageHit("home");
        netscope.getUserAgent(mPromise);

        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // The user agent starts with the app name followed by "/1.1".
        assertTrue(String.valueOf(mResolved.get(0)).startsWith(appName + "/1.1"));
        List<String> hits = new ArrayList<>();
        // The stub logs each hit under its tag, so the log acts as the record of what was sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GemiusStub")) {
            hits.add(item.msg);
        }
        // Two hits are expected: the action hit first and then the page hit, in the order they
        // were sent.
        assertEquals(2, hits.size());
        // Only the action hit is checked for the configured host.
        assertTrue(hits.get(0).contains("ACTION") && hits.get(0).contains("gA=share") && hits.get(0).contains("hits.example"));
        assertTrue(hits.get(1).contains("FULL_PAGEVIEW") && hits.get(1).contains("gA=home"));
    }

    @Test
    public void loadPublicationSetsTheUserStateAndStartsTheReader() {
        ((ImpresaSollarioModule) host().getNativeModule("ImpresaSollario"))
                .loadPublication("ed-1", 3, "pub-1", "key-1", true, false);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The reader is started directly from the application with the call's arguments as extras.
        assertEquals(SollaRio.class.getName(), intent.getComponent().getClassName());
        assertEquals("ed-1", intent.getStringExtra("editionGuid"));
        assertEquals(3, intent.getIntExtra("pageNumber", -1));
        assertEquals("pub-1", intent.getStringExtra("pubguid"));
        assertEquals("key-1", intent.getStringExtra("apikey"));
        assertTrue(intent.getBooleanExtra("isLoggedIn", false));
        assertFalse(intent.getBooleanExtra("isSubscribed", true));
        // Logged in but not subscribed maps to UNSUBSCRIBED.
        assertEquals(UserState.UNSUBSCRIBED, AppState.INSTANCE.getUserState());
    }

    @Test
    public void userStateChecksLoginBeforeSubscription() {
        AppState.INSTANCE.setUserState(false, true);
        // When not logged in, the subscription flag is ignored and the state is LOGGED_OFF.
        assertEquals(UserState.LOGGED_OFF, AppState.INSTANCE.getUserState());
        AppState.INSTANCE.setUserState(true, true);
        assertEquals(UserState.FULL_ACCESS, AppState.INSTANCE.getUserState());
    }
}
